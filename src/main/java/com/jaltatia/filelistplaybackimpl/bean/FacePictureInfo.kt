package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable with a null default, so each must be null-checked.
 */
data class FacePictureInfo(
    @c_2("watchedVisitorId")
    val followedId: String? = null,

    @c_2("pictureId")
    val featureId: String? = null,

    @c_2("facePicUrl")
    val facePicUrl: String? = null,

    @c_2("secretKeyId")
    val secretKeyId: String? = null,

    @c_2("errorCode")
    val errorCode: Int? = null
)
