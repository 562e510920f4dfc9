/*
 * Gson response where family_face parses as a list of string-keyed FaceRespBean maps; absent
 * fields stay null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceGalleryRespBean(
    @SerializedName("family_face")
    val familyFace: ArrayList<Map<String,FaceRespBean>>? = null,
    @SerializedName("face_gallery")
    val faceGallery: FaceGallerySwitch? = null

)
