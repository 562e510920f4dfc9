/*
 * Gson writes these fields under snake_case JSON keys, and people_id defaults to null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class GetPeopleDateListReqBean(
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("people_id")
    val peopleID:String? = null
)
