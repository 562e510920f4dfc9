/*
 * Carries a device visitor request for Gson: a required method string plus optional gallery, album
 * and capability payloads.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevVisitorRequest(
    val method: String,
    @SerializedName("face_gallery")
    val faceGallery: FaceGalleryReqBean? = null,
    @SerializedName("people_gallery")
    val peopleGallery: PeopleGalleryReqBean? = null,
    val facealbum: Map<String, GetPictureByPeopleIDReqBean>? = null,
    @SerializedName("people_album")
    val peopleAlbum: PeopleCaptureReqBean? = null,
    @SerializedName("ai_enhance_capability")
    val aiEnhanceCapability: Map<String, String>? = null
)
