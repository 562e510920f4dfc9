package com.jaltatia.tpplayexport.bean.protocolbean

import i5.c_2

/**
 * channelId is a required mutable String here, unlike the Int in GetNVRChannelTourStatus.
 */
data class GetParkInfo(
    @c_2("chn_id")
    var channelId: String
)
