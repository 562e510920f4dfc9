package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Middle layer of the delete request, holding the request fields.
 */
data class FaceWatchedDeleteBean(
    @c_2("delete")
    val faceDeleteBean: FaceWatchedDeleteReqBean
)
