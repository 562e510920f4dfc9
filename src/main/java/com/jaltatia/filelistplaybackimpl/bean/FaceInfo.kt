/*
 * Gson model of one face picture; picId and faceUrl read the pictureId and facePicUrl keys, while
 * the other properties match their JSON names.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceInfo(
    @SerializedName("pictureId")
    val picId: String? = null,
    @SerializedName("facePicUrl")
    val faceUrl: String? = null,
    @SerializedName("secretKeyId")
    val secretKeyId: String? = null,
    @SerializedName("relatedVisitorId")
    val relatedVisitorId: String? = null,
    @SerializedName("isCover")
    val isCover: Boolean? = null
)
