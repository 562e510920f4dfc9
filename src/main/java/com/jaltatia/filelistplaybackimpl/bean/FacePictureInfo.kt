/*
 * Holds one face picture record parsed by Gson. The JSON keys differ from the property names, and
 * any field missing from the JSON is left as null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FacePictureInfo(
    @SerializedName("watchedVisitorId")
    val followedId: String? = null,

    @SerializedName("pictureId")
    val featureId: String? = null,

    @SerializedName("facePicUrl")
    val facePicUrl: String? = null,

    @SerializedName("secretKeyId")
    val secretKeyId: String? = null,

    @SerializedName("errorCode")
    val errorCode: Int? = null
)
