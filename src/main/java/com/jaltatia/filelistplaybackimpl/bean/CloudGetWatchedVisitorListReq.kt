package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * 请求关注访客列表接口
 */
data class CloudGetWatchedVisitorListReq(
    @SerializedName("deviceId")
    val deviceId: String,

    @SerializedName("channelId")
    val channelId: Int,
)
