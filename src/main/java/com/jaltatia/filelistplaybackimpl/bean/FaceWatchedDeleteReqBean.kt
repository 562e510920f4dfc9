package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is a nullable string with a null default.
 */
data class FaceWatchedDeleteReqBean(
    @c_2("for")
    val module: String? = null,

    @c_2("del_people")
    val delType: String? = null,

    @c_2("concerned_id")
    val faceId: String? = null,

    @c_2("pic_order")
    val picOrder: String? = null
)
