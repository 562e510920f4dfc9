/*
 * Gson model holding both enable flags as nullable strings rather than booleans.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceGallerySwitch(
    val enabled: String? = null,
    @SerializedName("cloud_enabled")
    val cloudEnabled: String? = null
)
