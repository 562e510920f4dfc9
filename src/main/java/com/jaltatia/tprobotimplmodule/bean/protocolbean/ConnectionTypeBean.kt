/*
 * Holds an ssid and rssi pair, both kept as nullable strings.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class ConnectionTypeBean(
    var ssid: String? = null,
    var rssi: String? = null
)
