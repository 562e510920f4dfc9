/*
 * Default settings for two comparison groups, read from the keys "group_info_black_0" and
 * "group_info_white"; either may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DefaultComparisonGroupInfoResponse(
    @SerializedName("group_info_black_0")
    val defaultBlackGroupInfo: DefaultComparisonGroupInfo? = null,
    @SerializedName("group_info_white")
    val defaultWhiteGroupInfo: DefaultComparisonGroupInfo? = null
)
