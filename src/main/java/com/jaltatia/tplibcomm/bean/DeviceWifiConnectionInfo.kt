package com.jaltatia.tplibcomm.bean

/**
 * Wi-Fi link of a device channel: networkType is 1 for a Wi-Fi connection, 0 otherwise; rssi and
 * downstreamRssi are the device's up- and downstream signal values.
 */
data class DeviceWifiConnectionInfo(
    val networkType: Int = 0,
    val ssid: String = "",
    val rssi: Int = 0,
    val downstreamRssi: Int = 0
)
