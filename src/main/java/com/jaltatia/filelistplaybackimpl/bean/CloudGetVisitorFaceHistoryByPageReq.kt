package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

// 请求体
data class CloudGetVisitorFaceHistoryByPageReq (
    @SerializedName("deviceId")
    val deviceId: String,

    @SerializedName("channelId")
    val channelId: Int,

    @SerializedName("watchedVisitorId")
    val watchedVisitorId: String? = null,

    @SerializedName("startTimestamp")
    val startTimestamp: String,

    @SerializedName("endTimestamp")
    val endTimestamp: String,

    @SerializedName("limit")
    val limit: Int,
)
