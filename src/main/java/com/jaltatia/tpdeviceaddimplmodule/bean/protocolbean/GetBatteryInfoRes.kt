/*
 * Maps the battery_voltage key to an Int, while temperature matches its JSON key by property name.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetBatteryInfoRes(
    @SerializedName("battery_voltage")
    val batteryVoltage : Int = 0,
    val temperature : Float = 0f,
)
