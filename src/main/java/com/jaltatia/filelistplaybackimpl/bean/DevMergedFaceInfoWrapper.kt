/*
 * Nests nullable merged face info inside the face gallery object.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

internal data class DevMergedFaceInfoWrapper(
    @SerializedName("merged_face_info")
    val mergedFaceInfo: MergedFaceInfo?
)
