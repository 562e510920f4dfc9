/*
 * Media list reply decoded by Gson, with one array per field; each array is nullable because Gson
 * leaves a property null when its key is missing.
 */
package com.jaltatia.deviceinfoliststorage

import com.google.gson.annotations.SerializedName

data class MediaListResponse(
    @SerializedName("start_time")
    val startTime: Array<String>?,
    @SerializedName("end_time")
    val endTime: Array<String>?,
    val size: IntArray?,
    @SerializedName("event_type")
    val eventType: IntArray?,
    @SerializedName("file_id")
    val fileID: Array<String>?,
    val channel: IntArray?
)
