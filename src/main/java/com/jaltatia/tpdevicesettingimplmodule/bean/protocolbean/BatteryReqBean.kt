package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the response beans, batteryInfo here is required and non-null.
 */
data class BatteryReqBean (
    @c_2("battery_info")
    val batteryInfo: BatteryInfoReqBean
)
