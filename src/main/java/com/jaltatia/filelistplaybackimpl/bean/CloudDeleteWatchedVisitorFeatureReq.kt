/*
 * Gson request body of device id, channel number and face-picture entries, the list serialized
 * under key facePictureInfo.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CloudDeleteWatchedVisitorFeatureReq(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("channelId")
    val channelId: Int,
    @SerializedName("facePictureInfo")
    val facePicInfo: ArrayList<FacePictureInfo>
)
