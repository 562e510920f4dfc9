/*
 * Top of the reply: the battery key holds a BatteryInfos, which holds a BatteryInfoStatus.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BatteryInfoResponse(
        @SerializedName("battery")
        val batteryInfo: BatteryInfos? = null
)
