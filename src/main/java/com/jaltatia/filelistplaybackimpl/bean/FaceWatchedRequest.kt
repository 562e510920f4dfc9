/*
 * Pairs a method name with a FaceWatchedReqBean, nested under JSON key facealbum.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedRequest(
    val method: String,
    @SerializedName("facealbum")
    val faceWatched:FaceWatchedReqBean
)
