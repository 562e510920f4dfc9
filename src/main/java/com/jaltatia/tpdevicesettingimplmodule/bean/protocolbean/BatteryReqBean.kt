/*
 * Request body nesting a BatteryInfoReqBean under battery_info; unlike the reply beans, this field
 * is non-null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BatteryReqBean (
    @SerializedName("battery_info")
    val batteryInfo: BatteryInfoReqBean
)
