package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only day may be omitted; totalNum must always be given.
 */
data class LatestDayRespBean constructor (
    val day: String? = null,
    @c_2("total_num")
    val totalNum: Int
)
