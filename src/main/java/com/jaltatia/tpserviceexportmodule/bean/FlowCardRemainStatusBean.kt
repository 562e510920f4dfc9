package com.jaltatia.tpserviceexportmodule.bean

/**
 * 流量卡剩余流量天数状态
 */
data class FlowCardRemainStatusBean(
    val isHasUnlimitedPackage: Boolean = false,
    val isRemainingDayWarning: Boolean = false,
    val remainingDay: Double = 0.0,
    val isHasLifeTimePackage: Boolean = false
)
