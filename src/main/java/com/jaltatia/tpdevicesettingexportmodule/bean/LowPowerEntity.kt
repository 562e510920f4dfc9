package com.jaltatia.tpdevicesettingexportmodule.bean

import i5.c_2

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
class LowPowerEntity(

    @field:c_2("power_mode")
    val powerMode: PowerModeEntity = PowerModeEntity(),

    val status: LowPowerStatus = LowPowerStatus()
)
