/*
 * Mirrors QueryDeviceLTEBaseInfoBean, carrying a new LTEStatusInfoManagerName under lte_manager
 * and method defaulting to "get".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class QueryDeviceLTEStatusInfoBean(
    @SerializedName("lte_manager")
    val lteManager: LTEStatusInfoManagerName? = LTEStatusInfoManagerName(),
    val method: String? = "get"
)
