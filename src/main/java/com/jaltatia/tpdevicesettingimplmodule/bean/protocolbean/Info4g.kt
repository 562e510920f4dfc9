/*
 * Holds one 4G link status record parsed with Gson. Every value is a nullable string, and
 * SerializedName maps snake_case keys such as rx_speed onto camelCase properties.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON leave their property null.
 */
data class Info4g(
    val band: String?,
    val ci: String?,
    val isp: String?,
    val lac: String?,
    @SerializedName("network_mode")
    val networkMode: String?,
    val rsrp: String?,
    val rsrq: String?,
    @SerializedName("rx_speed")
    val rxSpeed: String?,
    @SerializedName("rx_traffic")
    val rxTraffic: String?,
    @SerializedName("signal_info")
    val signalInfo: String?,
    @SerializedName("sim_status")
    val simStatus: String?,
    val snr: String?,
    @SerializedName("tx_speed")
    val txSpeed: String?,
    @SerializedName("tx_traffic")
    val txTraffic: String?
)
