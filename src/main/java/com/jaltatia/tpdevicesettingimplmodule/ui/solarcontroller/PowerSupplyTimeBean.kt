package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import i5.c_2

/**
 * Both fields default to null, so either may be absent.
 */
data class PowerSupplyTimeBean(
    // Time information
    val time: TimeBean? = null,

    // Load time entries
    @c_2("load_time") val loadTime: ArrayList<Map<String, TimeBean>>? = null
)
