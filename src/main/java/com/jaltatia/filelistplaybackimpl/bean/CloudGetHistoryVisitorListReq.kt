package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All four fields are required; sequenceId is a String, not a number.
 */
data class CloudGetHistoryVisitorListReq(
    @c_2("deviceId")
    val deviceId: String,
    @c_2("channelId")
    val channelId: Int,
    @c_2("limit")
    val limit: Int,
    @c_2("sequenceId")
    val sequenceId: String
)
