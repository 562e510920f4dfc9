package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * batteryInfo defaults to null, so callers must handle a reply with no battery data.
 */
data class BatteryInfoResponse(
        @c_2("battery")
        val batteryInfo: BatteryInfos? = null
)
