package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same shape as GetParkInfo: a required, mutable String channel ID.
 */
data class GetTourInfo(
    @c_2("chn_id")
    var channelId: String
)
