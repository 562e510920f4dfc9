package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Middle layer between BatteryInfoResponse.batteryInfo and batteryStatus. Either level may be
 * null.
 */
data class BatteryInfos(
    @c_2("battery_info")
    val batteryStatus: BatteryInfoStatus? = null
)
