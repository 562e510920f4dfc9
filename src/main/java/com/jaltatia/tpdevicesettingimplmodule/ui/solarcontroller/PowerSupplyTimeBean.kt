package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so either may be absent.
 */
data class PowerSupplyTimeBean(
    // Time information
    val time: TimeBean? = null,

    // Load time entries
    @c_2("load_time") val loadTime: ArrayList<Map<String, TimeBean>>? = null
)
