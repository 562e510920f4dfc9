/*
 * Request body that names a device channel and a watched visitor, and changes that visitor's cover
 * from the old picture id to the new one.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class CloudSetWatchedVisitorCoverReq(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("channelId")
    val channelId: Int, // 0
    @SerializedName("watchedVisitorId")
    val visitorId: String,
    @SerializedName("pictureId")
    val newCoverId: String,
    @SerializedName("oldPictureId")
    val oldCoverId: String
)
