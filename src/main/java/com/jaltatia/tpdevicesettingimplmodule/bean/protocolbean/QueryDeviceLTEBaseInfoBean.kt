/*
 * Defaults to method "get" with a new LteBaseInfoManagerName serialized under key lte_manager.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class QueryDeviceLTEBaseInfoBean(
    @SerializedName("lte_manager")
    val lteManager: LteBaseInfoManagerName? = LteBaseInfoManagerName(),
    val method: String? = "get"
)
