/*
 * Holds one wireless band's settings as Gson reads them from JSON, with flags and encryption kept
 * as strings defaulting to "0".
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

class RouterBandWifiInfoEntity(
    @SerializedName("bs_enable")
    val wlanBsEnable: String = "0",
    @SerializedName(
            value = "enable",
            alternate = arrayOf("wifi_enable")
    )
    val enable: String = "0",
    @SerializedName("encryption")
    val encryption: String = "0",
    @SerializedName("ssid")
    val ssid: String = "",
    @SerializedName("key")
    val key: String = ""
)
