/*
 * Gson model carrying the "get_battery_info" field as a nullable string.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BatteryInfo(
    @SerializedName("get_battery_info")
    val getBatteryInfo: String? = null
)
