package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is a nullable String, including the time and id fields, so callers must null-check
 * and parse before use.
 */
data class RespNVRChannelParkDetailBean(
    val enabled: String?,
    @c_2("park_time")
    val parkTime: String?,
    @c_2("action_mode")
    val actionMode: String?,
    @c_2("action_id")
    val actionId: String?
)
