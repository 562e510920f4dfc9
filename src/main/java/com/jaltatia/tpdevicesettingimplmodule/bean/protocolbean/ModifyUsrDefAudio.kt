package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * 编辑自定义警号的请求数据
 */
data class ModifyUsrDefAudio(
    val id: List<String>? = null,
    val name: List<String>? = null,
)
