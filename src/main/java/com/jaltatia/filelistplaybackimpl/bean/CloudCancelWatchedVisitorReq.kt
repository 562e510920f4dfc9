package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

import java.util.ArrayList

/**
 * Tagged counterpart of CloudCancelWatchedVisitorListReq; each tag matches its property name.
 */
data class CloudCancelWatchedVisitorReq(
    @c_2("deviceId")
    val deviceId: String,
    @c_2("channelId")
    val channelId: Int,
    @c_2("visitorIdList")
    val visitorIdList: ArrayList<String>
)
