package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Middle layer between BatteryInfoResponse.batteryInfo and batteryStatus. Either level may be
 * null.
 */
data class BatteryInfos(
    @c_2("battery_info")
    val batteryStatus: BatteryInfoStatus? = null
)
