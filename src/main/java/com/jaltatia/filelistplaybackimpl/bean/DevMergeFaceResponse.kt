/*
 * Gson reply for merged faces, holding a nullable face gallery.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

internal data class DevMergeFaceResponse(
    @SerializedName("face_gallery")
    val faceGallery: DevMergedFaceInfoWrapper?
)
