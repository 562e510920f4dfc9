/*
 * Request body for a WeChat login, carrying a code, app type and terminal identity.
 */
package com.jaltatia.tpnetworkutil.bean

data class WechatLoginReqBean(
    val code: String,
    val appType: String,
    val terminalUUID: String,
    val terminalName: String
)
