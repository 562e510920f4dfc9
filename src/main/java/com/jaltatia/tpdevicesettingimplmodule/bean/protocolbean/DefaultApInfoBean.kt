/*
 * Holds key, ssid and channel as nullable strings, none of them required.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DefaultApInfoBean(
    val key: String? = null,
    val ssid: String? = null,
    val channel: String? = null
)
