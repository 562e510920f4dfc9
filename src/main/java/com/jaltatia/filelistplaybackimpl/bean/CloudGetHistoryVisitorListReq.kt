/*
 * Gson request body with device id, channel number, a limit count and a sequenceId string, all
 * non-null, so every key is always written.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class CloudGetHistoryVisitorListReq(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("channelId")
    val channelId: Int,
    @SerializedName("limit")
    val limit: Int,
    @SerializedName("sequenceId")
    val sequenceId: String
)
