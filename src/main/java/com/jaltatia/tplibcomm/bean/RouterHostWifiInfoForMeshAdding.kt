/*
 * Describes a network found during mesh adding; device alone has no default and cannot be
 * reassigned.
 */
package com.jaltatia.tplibcomm.bean

data class RouterHostWifiInfoForMeshAdding(
        var isEncrypted: Boolean = false,
        var ssid: String = "-",
        var rssi: Int = 0,
        var band: String = "",
        var capAlMac: String = "",
        val device: DeviceForMeshAdding
)
