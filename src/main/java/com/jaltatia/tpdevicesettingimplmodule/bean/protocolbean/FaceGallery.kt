/*
 * Wraps the gallery info under the JSON key face_gallery.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FaceGallery(
    @SerializedName(value = "face_gallery")
    val faceGalleryInfo: FaceGalleryInfo,
)
