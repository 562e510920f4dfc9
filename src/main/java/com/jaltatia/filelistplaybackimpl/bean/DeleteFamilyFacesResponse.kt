package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * The singular key stranger_face_id maps to a list, which may be null.
 */
data class DeleteFamilyFacesResponse(
    @JsonFieldName("error_code") val errorCode: Int,
    @JsonFieldName("stranger_face_id") val strangerFaceIds: List<String>? = null
)
