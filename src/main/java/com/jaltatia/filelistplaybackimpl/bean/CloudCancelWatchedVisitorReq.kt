/*
 * Request naming the visitor ids to stop watching on one device channel.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CloudCancelWatchedVisitorReq(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("channelId")
    val channelId: Int,
    @SerializedName("visitorIdList")
    val visitorIdList: ArrayList<String>
)
