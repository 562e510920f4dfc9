/*
 * Gson model pairing optional "battery_info" data with an optional battery setting object.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BatteryBean(
    @SerializedName("battery_info")
    val batteryInfo: BatteryInfo? = null,
    val setting: BatterySetting? = null,
)
