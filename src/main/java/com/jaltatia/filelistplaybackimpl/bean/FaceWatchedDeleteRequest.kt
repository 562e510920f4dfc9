package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Outermost layer: method, then the wrapper, then the request fields.
 */
data class FaceWatchedDeleteRequest(
    val method: String,
    @c_2("facealbum")
    val faceDeleteBean: FaceWatchedDeleteBean
)
