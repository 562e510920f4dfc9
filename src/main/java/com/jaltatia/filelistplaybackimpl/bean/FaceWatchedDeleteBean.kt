/*
 * Wraps a delete request body under the JSON key "delete".
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedDeleteBean(
    @SerializedName("delete")
    val faceDeleteBean: FaceWatchedDeleteReqBean
)
