package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is a nullable String, so even time and id values arrive as text and may be absent.
 */
data class RawParkConfigBean(
    val enabled: String?,
    @c_2("park_time")
    val parkTime: String?,
    @c_2("action_mode")
    val actionMode: String?,
    @c_2("action_id")
    val actionId: String?
)
