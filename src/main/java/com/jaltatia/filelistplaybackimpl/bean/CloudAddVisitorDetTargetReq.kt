package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

import java.util.ArrayList

/**
 * Names one device channel and the list of visitors it carries.
 */
data class CloudAddVisitorDetTargetReq(
    @c_2("deviceId")
    val deviceId: String,
    @c_2("channelId")
    val channelId: Int,
    @c_2("visitorList")
    val visitorList: ArrayList<VisitorNotifyConfigBean>
)
