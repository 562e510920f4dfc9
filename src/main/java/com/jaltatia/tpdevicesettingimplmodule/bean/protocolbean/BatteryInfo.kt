/*
 * Holds battery readings parsed by Gson, with every field nullable and list fields read from
 * snake_case keys, and converts them into a BatteryInfoBean whose values are never null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tpdevicesettingimplmodule.bean.BatteryInfoBean

import com.google.gson.annotations.SerializedName

data class BatteryInfo(

    val type: Int? = null,
    val status: Int? = null,
    @SerializedName("insert_status")
    val insertStatus: ArrayList<Int>? = null,
    @SerializedName("illegal_status")
    val illegalStatus: ArrayList<Int>? = null,
    @SerializedName("overrun_status")
    val overrunStatus: ArrayList<Int>? = null,
    val percent: ArrayList<Float>? = null,
    val temp: ArrayList<Int>? = null,
    @SerializedName("input_watt")
    val inputWatt: Float? = null,
    @SerializedName("output_watt")
    val outputWatt: Float? = null,
    @SerializedName("env_temp")
    val envTemp: Int? = null
) {
    /**
     * Replaces each missing value with a default: scalars become 0 and lists become empty
     * primitive arrays. The exception is percent, which becomes a one-element array holding 0f, so
     * a null percent gives size 1 while a null temp gives size 0.
     */
    fun transferToBatteryInfoBean() =
        BatteryInfoBean(
            type = type ?: 0,
            status = status ?: 0,
            insertStatus = insertStatus?.run { toIntArray() } ?: IntArray(0),
            illegalStatus = illegalStatus?.run { toIntArray() } ?: IntArray(0),
            overrunStatus = overrunStatus?.run { toIntArray() } ?: IntArray(0),
            percent = percent?.run { toFloatArray() } ?: floatArrayOf(0f),
            temp = temp?.run { toIntArray() } ?: IntArray(0),
            inputWatt = inputWatt ?: 0f,
            outputWatt = outputWatt ?: 0f,
            envTemp = envTemp ?: 0
        )
}
