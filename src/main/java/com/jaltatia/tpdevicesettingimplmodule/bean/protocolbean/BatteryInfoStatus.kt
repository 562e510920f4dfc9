package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike BatteryInfo, the status lists here hold Strings and envTemp is a Float, so one cannot be
 * copied straight into the other.
 */
data class BatteryInfoStatus (
    val status: Int? = null,
    val type: Int? = null,
    @c_2("insert_status") val insertStatusList: List<String>? = null,
    @c_2("illegal_status") val illegalStatusList: List<String>? = null,
    @c_2("overrun_status") val overrunStatusList: List<String>? = null,
    @c_2("percent") val percentList: List<Float>? = null,
    @c_2("temp") val tempList: List<Int>? = null,
    @c_2("input_watt") val inputWatt: Float? = null,
    @c_2("output_watt") val outputWatt: Float? = null,
    @c_2("env_temp") val envTemp: Float? = null
)
