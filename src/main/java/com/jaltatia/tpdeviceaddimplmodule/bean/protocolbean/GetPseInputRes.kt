package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * pseInputVoltage has no default, and data-class equality compares this array by reference, not
 * contents.
 */
data class GetPseInputRes(
    @c_2("pse_input_voltage")
    val pseInputVoltage : IntArray,
    @c_2("pse_input_protocol")
    val pseInputProtocol : Int = 0
)
