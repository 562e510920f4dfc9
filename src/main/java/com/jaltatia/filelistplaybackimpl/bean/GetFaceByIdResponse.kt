package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * faceGallery defaults to null, so callers must handle a missing gallery along with errorCode.
 */
data class GetFaceByIdResponse(
    @c_2("error_code") val errorCode: Int,
    @c_2("face_gallery") val faceGallery: Map<String, FaceRespBean>? = null
)
