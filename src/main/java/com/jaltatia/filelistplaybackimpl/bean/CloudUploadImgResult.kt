package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields default to null, so check each before use.
 */
data class CloudUploadImgResult(
    @field:c_2("temporaryPicUrl")
    val tmpPicUrl: String? = null,
    @field:c_2("secretKeyId")
    val secretKeyId: String? = null,
    @field:c_2("pictureId")
    val picId: String? = null
)
