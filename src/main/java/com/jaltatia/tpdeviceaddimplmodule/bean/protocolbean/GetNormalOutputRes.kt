/*
 * Maps out_current to an Int and out_power to a Float, and both default to zero.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetNormalOutputRes(
    @SerializedName("out_current")
    val outCurrent : Int = 0,
    @SerializedName("out_power")
    val outPower : Float = 0f,
)
