/*
 * Holds picture query parameters, with each property mapped to a snake_case JSON key for Gson.
 * Only startTime and endTime must be given, and every other field defaults to null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class GetPictureByPeopleIDReqBean(
    @SerializedName("request_id")
    val requestId: String? = null,
    @SerializedName("people_id")
    val peopleId: String? = null,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("start_index")
    val startIndex: String? = null,
    @SerializedName("max_num")
    val maxNum: String? = null,
    @SerializedName("max_cnt")
    val maxCnt: String? = null
)
