/*
 * Gson maps the "face_group" object to DefaultComparisonGroupInfoResponse, else null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetComparisonGroupInfoResponse(
    @SerializedName("face_group")
    val faceGroup: DefaultComparisonGroupInfoResponse? = null
)
