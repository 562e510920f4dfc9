/*
 * Request body that asks for the low power section, with method "get" by default.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class ReqGetLowPower(
    @SerializedName("method")
    val method: String = "get",

    @SerializedName("low_power")
    val lowPower: ReqLowPowerBean = ReqLowPowerBean()
)
