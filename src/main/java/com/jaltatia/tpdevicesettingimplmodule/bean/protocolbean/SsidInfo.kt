/*
 * Pairs a required ssid with an optional password; Gson leaves the password out when it is null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SsidInfo(
    @SerializedName("ssid")
    val ssid: String,
    @SerializedName("password")
    var password: String? = null,
)
