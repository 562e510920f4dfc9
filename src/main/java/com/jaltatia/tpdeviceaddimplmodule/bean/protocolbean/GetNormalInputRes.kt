package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to 0, so a missing input voltage reads as zero.
 */
data class GetNormalInputRes(
    @c_2("input_voltage")
    val inputVoltage : Int = 0
)
