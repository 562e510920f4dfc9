/*
 * Gson payload whose three face sections use snake_case keys; every field defaults to null, and
 * default Gson settings leave null fields out of the JSON.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceGalleryReqBean(
    @SerializedName("get_family_face")
    val getFamilyFace: GetFaceReqBean? = null,
    @SerializedName("get_strange_face")
    val getStrangeFace: GetFaceReqBean? = null,
    @SerializedName("get_face_video_list")
    val getFaceVideoList: GetFaceVideoList? = null,
    val name: String? = null,
    val table: String? = null
)
