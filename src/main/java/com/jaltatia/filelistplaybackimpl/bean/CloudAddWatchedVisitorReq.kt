/*
 * Request body that creates a watched visitor on a device channel from a list of face entries plus
 * a free-text comment.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The timestamp is a Long, and devSubType is serialized under the JSON key "deviceType".
 */
data class CloudAddWatchedVisitorReq (
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("channelId")
    val channelId: Int,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("deviceType")
    val devSubType: String,
    @SerializedName("faceInfoList")
    val faceInfoList: ArrayList<FaceInfo>
)
