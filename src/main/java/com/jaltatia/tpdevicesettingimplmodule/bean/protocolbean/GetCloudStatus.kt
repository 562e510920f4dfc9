package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 获取云服务升级状态
 */

data class GetCloudStatus(
    @SerializedName("name")
    val name: String? = null
)
