package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

import java.util.ArrayList

/**
 * Property devSubType is tagged deviceType, and facePicInfo is tagged facePictureInfo.
 */
data class CloudAddWatchedVisitorFeatureReq(
    @c_2("deviceId")
    val deviceId: String,
    @c_2("channelId")
    val channelId: Int,
    @c_2("watchedVisitorId")
    val watchedVisitorId: String,
    @c_2("deviceType")
    val devSubType: String,
    @c_2("facePictureInfo")
    val facePicInfo: ArrayList<FeaturePicInfo>
)
