/*
 * Gallery enabled and cloud_enabled flags as nullable strings, null when not sent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FaceGalleryInfo(
    val enabled: String? = null,
    @SerializedName("cloud_enabled")
    val cloudEnabled: String? = null,
)
