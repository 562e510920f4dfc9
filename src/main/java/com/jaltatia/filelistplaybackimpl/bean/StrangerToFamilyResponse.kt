/*
 * Reply model with an error code and an optional list of face_sec_name strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class StrangerToFamilyResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("face_sec_name")
    val faceSecName: List<String>? = null
)
