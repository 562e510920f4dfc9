package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * channelId is mutable and nullable, so it can be set after construction.
 */
data class GetNVRChannelTourStatus(
    @c_2("chn_id")
    var channelId: Int? = null
)
