package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * 隐私遮盖定时能力集
 * @property isSupportLensMaskSchedule 是否支持遮盖定时
 * @property lensMaskScheduleMaxTimeNum 最大定时遮盖时间数
 * @property isSupportLensMaskOnceSchedule 是否支持仅一次
 */
data class LensMaskScheduleCapabilityBean(
    val isSupportLensMaskSchedule: Boolean = false,
    val lensMaskScheduleMaxTimeNum: Int = 0,
    val isSupportLensMaskOnceSchedule: Boolean = false
)
