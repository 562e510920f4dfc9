/*
 * Parsed park settings whose fields are all nullable strings, with snake_case JSON keys mapped to
 * camelCase properties.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespNVRChannelParkDetailBean(
    val enabled: String?,
    @SerializedName("park_time")
    val parkTime: String?,
    @SerializedName("action_mode")
    val actionMode: String?,
    @SerializedName("action_id")
    val actionId: String?
)
