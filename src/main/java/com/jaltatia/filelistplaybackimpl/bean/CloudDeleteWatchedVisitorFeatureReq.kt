package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

import java.util.ArrayList

/**
 * All fields are required; facePicInfo is tagged with the key "facePictureInfo".
 */
data class CloudDeleteWatchedVisitorFeatureReq(
    @c_2("deviceId")
    val deviceId: String,
    @c_2("channelId")
    val channelId: Int,
    @c_2("facePictureInfo")
    val facePicInfo: ArrayList<FacePictureInfo>
)
