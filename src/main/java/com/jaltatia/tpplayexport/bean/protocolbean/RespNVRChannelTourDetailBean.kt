/*
 * Tour details parsed from JSON: an id, a preset count, and lists of preset ids, times and speeds,
 * all nullable and defaulting to null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespNVRChannelTourDetailBean(
    @SerializedName("tour_id") val id: String? = null,
    @SerializedName("preset_count") val presetCount: String? = null,
    @SerializedName("preset_id") val presetId: List<String>? = null,
    @SerializedName("time") val time: List<String>? = null,
    @SerializedName("speed") val speed: List<String>? = null
)
