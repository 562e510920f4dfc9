/*
 * Request body with method "do" that carries a low power wakeup value.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class ReqLowPowerWakeup(
    @SerializedName("method")
    val method: String = "do",

    @SerializedName("low_power")
    val lowPower: ReqLowPowerWakeupEntity = ReqLowPowerWakeupEntity()
)
