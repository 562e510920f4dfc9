/*
 * Gson response carrying error_code and a nested harddisk_manage map whose innermost values are
 * SdLifetimeInfo.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SdLifetimeInfoResp(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("harddisk_manage")
    val hardDiskManage: Map<String, List<Map<String, SdLifetimeInfo>>>? = null
)
