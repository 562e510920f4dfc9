/*
 * Pairs a power mode with a status, and every field has a default. Gson maps the "power_mode" key
 * onto powerMode.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class LowPowerEntity(

    @field:SerializedName("power_mode")
    val powerMode: PowerModeEntity = PowerModeEntity(),

    val status: LowPowerStatus = LowPowerStatus()
)
