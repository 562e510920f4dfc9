package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields default to null. Nothing here ties the lengths of presetId, time and speed to each
 * other or to presetCount.
 */
data class RespNVRChannelTourDetailBean(
    @c_2("tour_id") val id: String? = null,
    @c_2("preset_count") val presetCount: String? = null,
    @c_2("preset_id") val presetId: List<String>? = null,
    @c_2("time") val time: List<String>? = null,
    @c_2("speed") val speed: List<String>? = null
)
