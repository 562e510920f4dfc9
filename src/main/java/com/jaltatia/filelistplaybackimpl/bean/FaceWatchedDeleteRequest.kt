/*
 * Top-level delete request: a method name plus the body nested under "facealbum".
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedDeleteRequest(
    val method: String,
    @SerializedName("facealbum")
    val faceDeleteBean: FaceWatchedDeleteBean
)
