/*
 * Outer face_comparison level wrapping the group, which holds its own face_comparison key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FaceComparisonStatusResponse(
    @SerializedName("face_comparison")
    val faceComparison: FaceComparisonStatusGroup? = null
)
