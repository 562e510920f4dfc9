package com.jaltatia.tpnetworkutil.bean

/**
 * 获取token请求类
 */
data class GetTokenByTypeReqBean(
    val cloudUserName: String,
    val cloudPassword: String,
    val appType: String,
    val terminalUUID: String,
    val tokenType: String
)
