package com.jaltatia.deviceinfoliststorage

import com.google.gson.annotations.SerializedName as c_2

/**
 * Array fields make the generated equals and hashCode compare arrays by reference, not content.
 */
data class GetMediaListBean(
    val channel: IntArray,
    @c_2("user_id")
    val userId: Int,
    @c_2("start_time")
    val startTime: String,
    @c_2("end_time")
    val endTIme: String,
    @c_2("event_type")
    val eventType: IntArray,

    @c_2("media_type")
    val mediaType: IntArray,
    @c_2("start_index")
    val startIndex: Int,
    @c_2("max_num")
    val maxNum: Int,
)
