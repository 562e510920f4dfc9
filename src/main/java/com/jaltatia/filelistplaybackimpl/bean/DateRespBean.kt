package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * date is null when the key is absent; both counts bind to snake_case keys.
 */
data class DateRespBean(
    val date: ArrayList<String>? = null, //日期列表
    @JsonFieldName("total_num") val totalNum: Int,
    @JsonFieldName("rest_num") val restNum: Int,
)
