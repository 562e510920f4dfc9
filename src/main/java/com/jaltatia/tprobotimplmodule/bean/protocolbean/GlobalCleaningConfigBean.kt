/*
 * Holds five nullable cleaning settings, some as strings and some as integers; Gson maps four to
 * snake_case keys, while suction keeps its property name.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GlobalCleaningConfigBean(
    var suction: String? = null,
    @SerializedName("water_yield")
    var waterYield: String? = null,
    @SerializedName("clean_times")
    var cleanTimes: Int? = null,
    @SerializedName("mopping_mode")
    var moppingMode: String? = null,
    @SerializedName("clean_method")
    var cleanMethod: Int? = null,
)
