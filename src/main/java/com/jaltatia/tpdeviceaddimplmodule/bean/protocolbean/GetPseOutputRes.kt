/*
 * Maps pse_out_current to an Int and pse_out_power to a Float, and both default to zero.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetPseOutputRes(
    @SerializedName("pse_out_current")
    val pseOutCurrent : Int = 0,
    @SerializedName("pse_out_power")
    val pseOutPower : Float = 0f,
)
