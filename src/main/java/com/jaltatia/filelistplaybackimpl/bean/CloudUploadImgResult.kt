/*
 * Gson fills these nullable properties from JSON, with SerializedName mapping keys such as
 * temporaryPicUrl onto shorter names; absent keys stay null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class CloudUploadImgResult(
    @field:SerializedName("temporaryPicUrl")
    val tmpPicUrl: String? = null,
    @field:SerializedName("secretKeyId")
    val secretKeyId: String? = null,
    @field:SerializedName("pictureId")
    val picId: String? = null
)
