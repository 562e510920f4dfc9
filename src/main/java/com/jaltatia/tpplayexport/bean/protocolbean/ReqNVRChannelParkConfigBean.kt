/*
 * Gson request body mapping channel park settings to the snake_case keys chn_id, action_id,
 * action_mode and park_time.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqNVRChannelParkConfigBean (
    val enabled: String?,
    @SerializedName("chn_id")
    val channelId: String?,
    @SerializedName("action_id")
    val actionId: String?,
    @SerializedName("action_mode")
    val actionMode: String?,
    @SerializedName("park_time")
    val parkTime: String
)
