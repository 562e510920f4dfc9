/*
 * Nests FaceGallery under face_gallery, so that key appears twice, and passes set to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FaceGallerySet(
    @SerializedName("face_gallery")
    val faceGallery: FaceGallery
) : Method("set")
