/*
 * Maps the JSON "ssid" field into ssid, whose constructor default is an empty string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WlanHost2g(
    @SerializedName("ssid")
    val ssid: String = ""
)
