package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so a caller may leave any one unset.
 */
data class ReqNVRChannelPtzTourDetailBean(
    @c_2("chn_id")
    val channelId: String?,
    @c_2("tour_id")
    val tourId: String?,
    @c_2("preset_id")
    val presetIds: List<String>?,
    val time: List<String>?,
    val speed: List<String>?
)
