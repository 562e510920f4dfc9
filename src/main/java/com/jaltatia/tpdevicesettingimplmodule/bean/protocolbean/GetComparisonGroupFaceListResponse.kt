/*
 * Gson reads the JSON "group_info" object here, leaving it null when missing.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetComparisonGroupFaceListResponse(
    @SerializedName("group_info")
    val groupInfo: GetComparisonGroupFaceGroupInfo? = null
)
