/*
 * Gson model of a video listing: three optional string lists for start times, end times and
 * thumbnail paths, with required total and remaining counts.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PeopleVideoRespBean(
    @SerializedName("start_time")
    val startTime: ArrayList<String>? = null,
    @SerializedName("end_time")
    val endTime: ArrayList<String>? = null,
    @SerializedName("thumbnail_path")
    val thumbnailPath: ArrayList<String>? = null,
    @SerializedName("total_num")
    val totalNum: Int,
    @SerializedName("rest_num")
    val restNum: Int
)
