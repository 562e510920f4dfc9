package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * 获取云服务升级状态
 */

data class GetCloudStatus(
    @c_2("name")
    val name: String? = null
)
