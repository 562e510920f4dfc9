/*
 * Battery readings nested under battery_info inside BatteryInfos; every field is nullable, so
 * absent keys stay null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BatteryInfoStatus (
    val status: Int? = null,
    val type: Int? = null,
    @SerializedName("insert_status") val insertStatusList: List<String>? = null,
    @SerializedName("illegal_status") val illegalStatusList: List<String>? = null,
    @SerializedName("overrun_status") val overrunStatusList: List<String>? = null,
    @SerializedName("percent") val percentList: List<Float>? = null,
    @SerializedName("temp") val tempList: List<Int>? = null,
    @SerializedName("input_watt") val inputWatt: Float? = null,
    @SerializedName("output_watt") val outputWatt: Float? = null,
    @SerializedName("env_temp") val envTemp: Float? = null
)
