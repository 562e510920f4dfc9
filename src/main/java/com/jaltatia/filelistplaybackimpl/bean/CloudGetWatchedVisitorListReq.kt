package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 请求关注访客列表接口
 */
data class CloudGetWatchedVisitorListReq(
    @c_2("deviceId")
    val deviceId: String,

    @c_2("channelId")
    val channelId: Int,
)
