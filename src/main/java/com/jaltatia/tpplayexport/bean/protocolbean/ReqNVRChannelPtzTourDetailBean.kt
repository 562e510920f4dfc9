/*
 * Gson request body holding channel and tour ids plus preset_id, time and speed string lists.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqNVRChannelPtzTourDetailBean(
    @SerializedName("chn_id")
    val channelId: String?,
    @SerializedName("tour_id")
    val tourId: String?,
    @SerializedName("preset_id")
    val presetIds: List<String>?,
    val time: List<String>?,
    val speed: List<String>?
)
