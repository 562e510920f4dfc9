/*
 * Gson model whose optional power supply time object is read from "power_supply_time".
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import com.google.gson.annotations.SerializedName

data class PowerSupplyTimeResponse(
    @SerializedName("power_supply_time")
    val powerSupplyTime: PowerSupplyTimeBean? = null
)
