/*
 * Holds one radio's band settings as booleans; radioId has no default, so every caller must pass
 * it.
 */
package com.jaltatia.tplibcomm.bean

data class RouterCustomBandInfo(
    val bandGameEnable: Boolean = false,
    val bandGuestEnable: Boolean = false,
    val wifiEnable: Boolean = false,
    val encryption: Boolean = false,
    val radioId: Int,
    val ssid: String = "-",
    val key: String = "-",
    val band: String = "",
)
