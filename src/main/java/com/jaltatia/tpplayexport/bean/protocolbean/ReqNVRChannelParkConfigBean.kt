package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * parkTime is the only non-nullable field and must always be supplied.
 */
data class ReqNVRChannelParkConfigBean (
    val enabled: String?,
    @c_2("chn_id")
    val channelId: String?,
    @c_2("action_id")
    val actionId: String?,
    @c_2("action_mode")
    val actionMode: String?,
    @c_2("park_time")
    val parkTime: String
)
