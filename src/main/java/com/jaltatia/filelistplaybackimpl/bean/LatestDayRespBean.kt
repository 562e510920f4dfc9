/*
 * Holds a day string and its total count, which Gson reads from the JSON key total_num.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class LatestDayRespBean constructor (
    val day: String? = null,
    @SerializedName("total_num")
    val totalNum: Int
)
