/*
 * Gson-mapped status bean with "ssid" and "signal" fields, which default to an empty string and 0.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WlanWds2GStatus(
    @SerializedName("ssid")
    val ssid: String = "",
    @SerializedName("signal")
    val signal: Int = 0,
)
