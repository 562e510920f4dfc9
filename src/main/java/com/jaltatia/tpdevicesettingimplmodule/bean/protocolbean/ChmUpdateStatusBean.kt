package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so an absent list differs from an empty ArrayList.
 */
data class ChmUpdateStatusBean(
    @c_2("update_flag")
    val updateFlag: Int? = null,
    @c_2("up_list")
    val upgradeList: ArrayList<ChmUpdateStatusInfoBean>? = null
)
