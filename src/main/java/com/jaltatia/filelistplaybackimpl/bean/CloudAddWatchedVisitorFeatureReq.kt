/*
 * Request body that attaches face pictures to an existing watched visitor, identified by device,
 * channel and visitor id.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The Kotlin property devSubType is written under the JSON key "deviceType", and facePicInfo under
 * "facePictureInfo".
 */
data class CloudAddWatchedVisitorFeatureReq(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("channelId")
    val channelId: Int,
    @SerializedName("watchedVisitorId")
    val watchedVisitorId: String,
    @SerializedName("deviceType")
    val devSubType: String,
    @SerializedName("facePictureInfo")
    val facePicInfo: ArrayList<FeaturePicInfo>
)
