/*
 * Gson-mapped face list response with an error code, an optional face gallery, and stranger faces
 * as a list of string-keyed maps.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DevFaceListResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("face_gallery")
    val faceGallery: FaceGalleryRespBean? = null,
    @SerializedName("strange_face")
    val strangeFace: ArrayList<Map<String, FaceRespBean>>? = null
)
