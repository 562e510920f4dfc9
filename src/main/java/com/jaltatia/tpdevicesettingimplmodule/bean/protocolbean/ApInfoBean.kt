/*
 * Four nullable String fields, each defaulting to null when left unset.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ApInfoBean(
    val ap: String? = null,
    val ssid: String? = null,
    val status: String? = null,
    val key: String? = null
)
