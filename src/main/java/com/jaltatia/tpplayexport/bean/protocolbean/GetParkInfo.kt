package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * channelId is a required mutable String here, unlike the Int in GetNVRChannelTourStatus.
 */
data class GetParkInfo(
    @c_2("chn_id")
    var channelId: String
)
