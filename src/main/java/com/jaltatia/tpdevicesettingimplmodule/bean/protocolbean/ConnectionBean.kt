/*
 * Carries a connection status record: link type, signal readings, SSID, loss rate and latency, all
 * as strings, plus an integer error code.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes each JSON key, so renaming a property keeps its wire name; the numeric
 * readings stay text and are not parsed here.
 */
data class ConnectionBean(
    @SerializedName("link_type") val linkType: String? = null,
    @SerializedName("rssi") val rssi: String? = null,
    @SerializedName("downstream_rssi") val downstreamRssi: String? = null,
    @SerializedName("ssid") val ssid: String? = null,
    @SerializedName("rssi_percent") val rssiPercent: String? = null,
    @SerializedName("package_loss_rate") val packageLossRate: String? = null,
    @SerializedName("latency") val latency: String? = null,
    @SerializedName("error_code") val errorCode: Int? = null
)
