/*
 * Holds one optional flag, codelessTrackEnabled, which defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AppConfigBean(
    val codelessTrackEnabled: Boolean? = null
)
