/*
 * Request pairing a method name with an optional body that Gson writes under facealbum.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedSetCommandRequest(
    val method: String,
    @SerializedName("facealbum")
    val setCommentReqBean: FaceWatchedSetCommentReqBean? = null
)
