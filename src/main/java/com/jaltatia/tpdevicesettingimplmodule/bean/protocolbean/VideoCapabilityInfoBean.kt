package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2
import java.util.ArrayList

/**
 * Every list defaults to null, so an absent field differs from an empty list. Bitrates hold Long
 * values, while frame rates and qualities hold Int.
 */
data class VideoCapabilityInfoBean(
    @c_2("encode_types")
    val encodeTypes : ArrayList<String>? = null,
    @c_2("frame_rates")
    val frameRates: ArrayList<Int>? = null,
    val bitrates: ArrayList<Long>? = null,
    @c_2("bitrate_types")
    val bitrateTypes: ArrayList<String>? = null,
    val resolutions: ArrayList<String>? = null,
    val qualitys: ArrayList<Int>? = null,
    @c_2("digital_quality_range")
    val digitalQualityRange: ArrayList<Int>? = null
)
