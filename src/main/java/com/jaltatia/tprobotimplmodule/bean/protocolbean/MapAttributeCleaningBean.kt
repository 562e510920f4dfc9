/*
 * Holds cleaning settings for one map attribute identified by attribute_id, using Gson key
 * mapping.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * enabled and suction use their property names as JSON keys, and every field stays null when its
 * key is missing.
 */
data class MapAttributeCleaningBean(
    @SerializedName("attribute_id")
    var attributeID: Int? = null,
    var enabled: String? = null,
    @SerializedName("clean_method")
    var cleanMethod: Int? = null,
    var suction: String? = null,
    @SerializedName("water_yield")
    var waterYield: String? = null,
    @SerializedName("mopping_mode")
    var moppingMode: String? = null,
    @SerializedName("clean_times")
    var cleanTimes: Int? = null,
)
