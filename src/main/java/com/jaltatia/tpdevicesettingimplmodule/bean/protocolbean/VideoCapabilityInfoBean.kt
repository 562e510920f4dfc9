/*
 * Lists the values a video capability entry allows: encode types, frame rates, bitrates, bitrate
 * types, resolutions, qualities and a digital quality range.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every list defaults to null, so callers must handle each field the response leaves out.
 */
data class VideoCapabilityInfoBean(
    @SerializedName("encode_types")
    val encodeTypes : ArrayList<String>? = null,
    @SerializedName("frame_rates")
    val frameRates: ArrayList<Int>? = null,
    val bitrates: ArrayList<Long>? = null,
    @SerializedName("bitrate_types")
    val bitrateTypes: ArrayList<String>? = null,
    val resolutions: ArrayList<String>? = null,
    val qualitys: ArrayList<Int>? = null,
    @SerializedName("digital_quality_range")
    val digitalQualityRange: ArrayList<Int>? = null
)
