package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
class LowPowerEntity(

    @field:c_2("power_mode")
    val powerMode: PowerModeEntity = PowerModeEntity(),

    val status: LowPowerStatus = LowPowerStatus()
)
