package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both indices default to null, so an instance built with no arguments sets neither bound.
 */
data class GetFaceReqBean(
    @c_2("start_index") val startIndex: Int? = null,
    @c_2("end_index") val endIndex: Int? = null
)
