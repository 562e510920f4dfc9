package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Blacklist and whitelist are separate nullable lists. The blacklist key has a "_0" suffix that
 * the whitelist key lacks.
 */
data class GetComparisonGroupFaceGroupInfo(
    @c_2("group_info_black_0")
    val blackGroupInfo: List<Map<String, GroupFaceInfoItem>>? = null,
    @c_2("group_info_white")
    val whiteGroupInfo: List<Map<String, GroupFaceInfoItem>>? = null
)
