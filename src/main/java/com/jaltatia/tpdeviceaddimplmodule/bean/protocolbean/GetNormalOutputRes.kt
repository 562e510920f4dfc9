package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Current is a whole number while power keeps fractions; both default to zero.
 */
data class GetNormalOutputRes(
    @c_2("out_current")
    val outCurrent : Int = 0,
    @c_2("out_power")
    val outPower : Float = 0f,
)
