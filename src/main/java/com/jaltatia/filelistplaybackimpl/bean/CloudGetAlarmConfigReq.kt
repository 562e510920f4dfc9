package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both deviceId and channelId are required, with no default values.
 */
data class CloudGetAlarmConfigReq(
    @c_2("deviceId")
    val deviceId: String,
    @c_2("channelId")
    val channelId: Int
)
