package com.jaltatia.tpnetworkutil.bean

/**
 * 删除账号的登录终端列表请求信息
 */
data class RemoveTerminalListReqBean
(
    val terminalList: List<String>
)
