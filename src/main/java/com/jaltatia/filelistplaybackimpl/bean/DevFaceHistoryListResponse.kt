/*
 * Gson-mapped response carrying an error code, a remaining count read from rest_num, and optional
 * face media.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevFaceHistoryListResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("rest_num")
    val restNum: Int,
    @SerializedName("face_media")
    val faceMedia: FaceMediaRespBean? = null
)
