/*
 * Gson picture model: facePicUrl maps to picUrl, the one non-null field; visitorId, pictureId and
 * secretKeyId default to null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FeaturePicInfo(
    @SerializedName("visitorId")
    val visitorId: String? = null,
    @SerializedName("pictureId")
    val pictureId: String? = null,
    @SerializedName("facePicUrl")
    val picUrl: String,
    @SerializedName("secretKeyId")
    val secretKeyId:String? = null
)
