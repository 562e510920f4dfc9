package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 获取云服务升级状态
 */

data class GetCloudStatus(
    @c_2("name")
    val name: String? = null
)
