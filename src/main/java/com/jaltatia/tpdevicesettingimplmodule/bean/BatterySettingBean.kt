package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * The default lowPercent of 5 sits below the default normalPercent of 20.
 */
data class BatterySettingBean(
    val lowPercent : Int = 5,
    val normalPercent : Int = 20
)
