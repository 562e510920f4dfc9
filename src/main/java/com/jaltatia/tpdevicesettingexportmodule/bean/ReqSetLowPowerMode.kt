/*
 * Request body with method "set" that carries a LowPowerEntity under low_power.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class ReqSetLowPowerMode(
    @SerializedName("method")
    val method: String = "set",

    @SerializedName("low_power")
    val lowPower: LowPowerEntity = LowPowerEntity()
)
