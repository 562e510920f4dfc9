package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * LTE模块基础信息类
 */
data class DeviceLTEBaseInfoBean (
    val vender: String = "",
    val product: String = "",
    val version: String = "",
    val imei: String = "",
    val iccid: String = ""
)
