/*
 * Holds a time entry and a load_time list of string-keyed TimeBean maps, read by Gson.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import com.google.gson.annotations.SerializedName

data class PowerSupplyTimeBean(
    // Time information
    val time: TimeBean? = null,

    // Load time entries
    @SerializedName("load_time") val loadTime: ArrayList<Map<String, TimeBean>>? = null
)
