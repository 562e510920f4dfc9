/*
 * Gson maps two JSON keys to optional lists of maps from string keys to GroupFaceInfoItem, each
 * null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetComparisonGroupFaceGroupInfo(
    @SerializedName("group_info_black_0")
    val blackGroupInfo: List<Map<String, GroupFaceInfoItem>>? = null,
    @SerializedName("group_info_white")
    val whiteGroupInfo: List<Map<String, GroupFaceInfoItem>>? = null
)
