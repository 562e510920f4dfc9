/*
 * Holds a default access point's key, SSID and channel, each as a nullable string.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class DefaultAp(
    val key: String? = null,
    val ssid: String? = null,
    val channel: String? = null
)
