/*
 * Nests the details under the face_comparison key; the field stays null when missing.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FaceComparisonStatusGroup(
    @SerializedName("face_comparison")
    val faceComparisonGroup: FaceComparisonStatusDetails? = null
)
