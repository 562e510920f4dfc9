package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 获取客户端接口请求参数
 * @param startIndex 请求的起始索引
 * @param maxNum 请求的个数
 */
data class GetClientBean(
    @SerializedName("start_index")
    val startIndex: Int? = null,
    @SerializedName("max_num")
    val maxNum: Int? = null
)
