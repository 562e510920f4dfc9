package com.jaltatia.tpplayexport.bean.protocolbean

import i5.c_2

/**
 * Same shape as GetParkInfo: a required, mutable String channel ID.
 */
data class GetTourInfo(
    @c_2("chn_id")
    var channelId: String
)
