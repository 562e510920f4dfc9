package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The black group key carries a _0 suffix; the white key has none.
 */
data class DefaultComparisonGroupInfoResponse(
    @c_2("group_info_black_0")
    val defaultBlackGroupInfo: DefaultComparisonGroupInfo? = null,
    @c_2("group_info_white")
    val defaultWhiteGroupInfo: DefaultComparisonGroupInfo? = null
)
