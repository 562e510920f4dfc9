package com.jaltatia.tprobotimplmodule.bean.protocolbean

/**
 * 设置指派定点清扫点
 * */
data class AssignLocationBean(
    var location:String? = null,
    var mode:String? = null
)
