package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only startTime and endTime lack defaults; paging values, including both maxNum and maxCnt, are
 * Strings.
 */
data class GetPictureByPeopleIDReqBean(
    @c_2("request_id")
    val requestId: String? = null,
    @c_2("people_id")
    val peopleId: String? = null,
    @c_2("start_time")
    val startTime: String,
    @c_2("end_time")
    val endTime: String,
    @c_2("start_index")
    val startIndex: String? = null,
    @c_2("max_num")
    val maxNum: String? = null,
    @c_2("max_cnt")
    val maxCnt: String? = null
)
