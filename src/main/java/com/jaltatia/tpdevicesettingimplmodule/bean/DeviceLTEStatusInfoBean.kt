package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * LTE状态信息类
 */
data class DeviceLTEStatusInfoBean (
    val isp: Int = 3,
    val simStatus: Int = 0,
    val netWorkMode: String = "",
    val signalInfo: Int = 0,
    val snr: Int = 0,
    val rsrq: Int = 0,
    val rsrp: Int = 0,
    val band: Int = 0,
    val rxTraffic: Int = 0,
    val txTraffic: Int = 0,
    val rxSpeed: Int = 0,
    val txSpeed: Int = 0,
    val lac: Int = 0,
    val ci: Int = 0
)
