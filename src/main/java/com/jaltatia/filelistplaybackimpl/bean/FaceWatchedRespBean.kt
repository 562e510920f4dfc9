/*
 * Gson reads error_code and concerned_abstract into nullable fields, so absent keys stay null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedRespBean(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("concerned_abstract")
    val watchedFaceList: FaceWatchedAbstract? = null
)
