/*
 * Mutable Wi-Fi state of one host band; every field has a default, so it can be built empty.
 */
package com.jaltatia.tplibcomm.bean

data class RouterHostWifiInfo(
    var bsEnabled: Boolean = false,
    var enabled: Boolean = false,
    var encryption: Boolean = false,
    var ssid: String = "-",
    var key: String = "-",
    var band: String = "",
    var networkType: Int = 0
)
