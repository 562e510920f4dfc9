/*
 * Holds a map number and name, mapped from map_num and map_name.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable and default to null.
 */
data class MapDamageBean(
    @SerializedName("map_num")
    var mapNum: Int? = null,
    @SerializedName("map_name")
    var mapName: String? = null
)
