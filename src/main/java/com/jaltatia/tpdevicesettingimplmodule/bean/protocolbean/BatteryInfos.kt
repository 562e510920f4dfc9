/*
 * Middle layer of the reply, mapping battery_info to a BatteryInfoStatus that is null when the key
 * is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BatteryInfos(
    @SerializedName("battery_info")
    val batteryStatus: BatteryInfoStatus? = null
)
