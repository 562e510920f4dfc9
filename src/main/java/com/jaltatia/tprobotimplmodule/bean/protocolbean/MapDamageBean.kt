package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Either field may be null; data class equality compares both.
 */
data class MapDamageBean(
    @c_2("map_num")
    var mapNum: Int? = null,
    @c_2("map_name")
    var mapName: String? = null
)
