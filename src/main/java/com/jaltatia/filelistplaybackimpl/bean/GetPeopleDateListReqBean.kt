package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both dates are required; peopleID defaults to null and may be left out.
 */
data class GetPeopleDateListReqBean(
    @c_2("start_date")
    val startDate: String,
    @c_2("end_date")
    val endDate: String,
    @c_2("people_id")
    val peopleID:String? = null
)
