package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * faceGroup defaults to null, so an absent entry yields null rather than an empty object.
 */
data class GetComparisonGroupInfoResponse(
    @c_2("face_group")
    val faceGroup: DefaultComparisonGroupInfoResponse? = null
)
