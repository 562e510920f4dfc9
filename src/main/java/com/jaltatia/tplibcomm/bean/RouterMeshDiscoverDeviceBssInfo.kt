/*
 * Deepest level of the discovery tree: one signal strength reading for each BSSID and band.
 */
package com.jaltatia.tplibcomm.bean

data class RouterMeshDiscoverDeviceBssInfo(
        val rssi: Int,
        val bssid: String,
        val band: Int
)
