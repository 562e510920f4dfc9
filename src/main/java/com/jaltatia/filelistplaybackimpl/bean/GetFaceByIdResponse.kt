/*
 * Gson maps the JSON keys error_code and face_gallery onto this response. The gallery maps string
 * keys to face beans and is null when no gallery was set.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class GetFaceByIdResponse(
    @SerializedName("error_code") val errorCode: Int,
    @SerializedName("face_gallery") val faceGallery: Map<String, FaceRespBean>? = null
)
