/*
 * Gson model that pairs update_flag with an up_list of ChmUpdateStatusInfoBean entries; either may
 * be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmUpdateStatusBean(
    @SerializedName("update_flag")
    val updateFlag: Int? = null,
    @SerializedName("up_list")
    val upgradeList: ArrayList<ChmUpdateStatusInfoBean>? = null
)
