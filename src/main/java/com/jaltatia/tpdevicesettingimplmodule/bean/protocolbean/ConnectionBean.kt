package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so an empty instance is valid. Only errorCode is numeric, and the
 * measurements stay strings.
 */
data class ConnectionBean(
    @c_2("link_type") val linkType: String? = null,
    @c_2("rssi") val rssi: String? = null,
    @c_2("downstream_rssi") val downstreamRssi: String? = null,
    @c_2("ssid") val ssid: String? = null,
    @c_2("rssi_percent") val rssiPercent: String? = null,
    @c_2("package_loss_rate") val packageLossRate: String? = null,
    @c_2("latency") val latency: String? = null,
    @c_2("error_code") val errorCode: Int? = null
)
