/*
 * Holds a mutable, nullable list of strings named support, null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MsgPushCapability(
    var support: List<String>? = null
)
