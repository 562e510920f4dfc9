package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 获取客户端接口请求参数
 * @param startIndex 请求的起始索引
 * @param maxNum 请求的个数
 */
data class GetClientBean(
    @c_2("start_index")
    val startIndex: Int? = null,
    @c_2("max_num")
    val maxNum: Int? = null
)
