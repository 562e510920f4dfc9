/*
 * Immutable pair of a share id and a sub-device string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SharedPushShareInfo(
    val shareId: String,
    val subDevice: String
)
