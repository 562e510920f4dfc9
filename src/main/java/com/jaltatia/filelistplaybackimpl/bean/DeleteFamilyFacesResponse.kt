/*
 * Gson maps "error_code" to errorCode, and the optional "stranger_face_id" list may be null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DeleteFamilyFacesResponse(
    @SerializedName("error_code") val errorCode: Int,
    @SerializedName("stranger_face_id") val strangerFaceIds: List<String>? = null
)
