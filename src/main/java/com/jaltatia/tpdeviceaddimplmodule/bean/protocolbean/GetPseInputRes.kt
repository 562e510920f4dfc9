/*
 * Reads pse_input_voltage as an IntArray that has no default, and pse_input_protocol as an Int
 * that defaults to zero.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetPseInputRes(
    @SerializedName("pse_input_voltage")
    val pseInputVoltage : IntArray,
    @SerializedName("pse_input_protocol")
    val pseInputProtocol : Int = 0
)
