package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

import java.util.ArrayList

/**
 * Property devSubType is tagged deviceType; timestamp is a Long, and comment is non-nullable.
 */
data class CloudAddWatchedVisitorReq (
    @c_2("deviceId")
    val deviceId: String,
    @c_2("channelId")
    val channelId: Int,
    @c_2("timestamp")
    val timestamp: Long,
    @c_2("comment")
    val comment: String,
    @c_2("deviceType")
    val devSubType: String,
    @c_2("faceInfoList")
    val faceInfoList: ArrayList<FaceInfo>
)
