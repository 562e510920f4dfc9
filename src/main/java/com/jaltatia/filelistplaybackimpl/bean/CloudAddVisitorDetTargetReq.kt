/*
 * Request body pairing one device channel with a list of visitor notification configurations,
 * serialized with Gson under fixed JSON keys.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CloudAddVisitorDetTargetReq(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("channelId")
    val channelId: Int,
    @SerializedName("visitorList")
    val visitorList: ArrayList<VisitorNotifyConfigBean>
)
