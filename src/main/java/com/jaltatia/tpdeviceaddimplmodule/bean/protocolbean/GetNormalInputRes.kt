/*
 * Reads the input_voltage JSON key into an Int that defaults to zero.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetNormalInputRes(
    @SerializedName("input_voltage")
    val inputVoltage : Int = 0
)
