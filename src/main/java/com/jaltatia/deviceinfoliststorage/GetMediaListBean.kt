/*
 * Carries the filters and paging window of a media list query, which Gson serializes under the
 * snake_case keys in the annotations.
 */
package com.jaltatia.deviceinfoliststorage

import com.google.gson.annotations.SerializedName

/**
 * The generated equals and hashCode compare the IntArray properties by reference, not by content.
 */
data class GetMediaListBean(
    val channel: IntArray,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTIme: String,
    @SerializedName("event_type")
    val eventType: IntArray,

    @SerializedName("media_type")
    val mediaType: IntArray,
    @SerializedName("start_index")
    val startIndex: Int,
    @SerializedName("max_num")
    val maxNum: Int,
)
