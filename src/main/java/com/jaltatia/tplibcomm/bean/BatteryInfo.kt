/*
 * Holds one set of battery readings parsed by Gson; every field is nullable and defaults to null,
 * so a key missing from the JSON stays null.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * SerializedName maps snake_case JSON keys, such as insert_status or env_temp, onto the camelCase
 * properties; the other fields match their keys directly.
 */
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
)
