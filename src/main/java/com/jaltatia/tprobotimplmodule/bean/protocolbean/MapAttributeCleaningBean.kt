package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same settings as MapAreaCleaningBean keyed by attributeID, but in a different order, so
 * destructuring positions don't match.
 */
data class MapAttributeCleaningBean(
    @c_2("attribute_id")
    var attributeID: Int? = null,
    var enabled: String? = null,
    @c_2("clean_method")
    var cleanMethod: Int? = null,
    var suction: String? = null,
    @c_2("water_yield")
    var waterYield: String? = null,
    @c_2("mopping_mode")
    var moppingMode: String? = null,
    @c_2("clean_times")
    var cleanTimes: Int? = null,
)
