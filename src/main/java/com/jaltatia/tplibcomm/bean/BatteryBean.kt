/*
 * Gson-mapped battery reply with info under battery_info and optional settings.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class BatteryBean(
    @SerializedName("battery_info")
    val batteryInfo: BatteryInfo? = null,
    val setting: BatterySetting? = null
)
