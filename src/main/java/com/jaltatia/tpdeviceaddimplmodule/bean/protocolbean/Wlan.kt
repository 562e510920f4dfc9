/*
 * Gson model for the "wlan" object, which holds its nullable "default_ap" entry.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class Wlan(
    @SerializedName("default_ap") val defaultAp: DefaultAp?
)
