package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same shape as GetNormalOutputRes; missing values read as zero.
 */
data class GetPseOutputRes(
    @c_2("pse_out_current")
    val pseOutCurrent : Int = 0,
    @c_2("pse_out_power")
    val pseOutPower : Float = 0f,
)
