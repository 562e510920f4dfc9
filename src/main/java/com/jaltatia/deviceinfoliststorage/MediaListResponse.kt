package com.jaltatia.deviceinfoliststorage

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field may be null, so check each array before reading it.
 */
data class MediaListResponse(
    @c_2("start_time")
    val startTime: Array<String>?,
    @c_2("end_time")
    val endTime: Array<String>?,
    val size: IntArray?,
    @c_2("event_type")
    val eventType: IntArray?,
    @c_2("file_id")
    val fileID: Array<String>?,
    val channel: IntArray?
)
