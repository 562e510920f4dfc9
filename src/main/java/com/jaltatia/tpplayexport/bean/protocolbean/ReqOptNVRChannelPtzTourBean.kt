package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so nothing here requires a channel, tour or operation value to be set.
 */
data class ReqOptNVRChannelPtzTourBean(
    @c_2("chn_id")
    val channelId: String?,
    @c_2("tour_id")
    val tourId: String?,
    @c_2("opt_type")
    val optType: String?
)
