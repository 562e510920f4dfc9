/*
 * Holds a date list, null by default, with counts Gson reads from "total_num" and "rest_num".
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DateRespBean(
    val date: ArrayList<String>? = null, //日期列表
    @SerializedName("total_num") val totalNum: Int,
    @SerializedName("rest_num") val restNum: Int,
)
