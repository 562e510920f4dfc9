package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

// 请求体
data class CloudGetVisitorFaceHistoryByPageReq (
    @c_2("deviceId")
    val deviceId: String,

    @c_2("channelId")
    val channelId: Int,

    @c_2("watchedVisitorId")
    val watchedVisitorId: String? = null,

    @c_2("startTimestamp")
    val startTimestamp: String,

    @c_2("endTimestamp")
    val endTimestamp: String,

    @c_2("limit")
    val limit: Int,
)
