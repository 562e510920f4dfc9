/*
 * Gson model carrying a single string under the "check_battery_info_valid" key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BatteryDoBean(
    @SerializedName("check_battery_info_valid")
    val checkBatteryInfoValid: String = "null"
)
