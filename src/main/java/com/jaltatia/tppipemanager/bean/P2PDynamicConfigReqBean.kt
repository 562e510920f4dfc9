package com.jaltatia.tppipemanager.bean

/**
 * 网络通道动态参数接口请求体
 * @param new 当前参数信息
 * @param old 上次参数信息
 */
data class P2PDynamicConfigReqBean(
    val new: P2PDynamicConfigReqInfoBean?,
    val old: P2PDynamicConfigReqInfoBean?
)
