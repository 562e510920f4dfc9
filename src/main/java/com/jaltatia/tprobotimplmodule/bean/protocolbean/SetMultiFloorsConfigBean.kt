package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * enabled is a String rather than a Boolean, and mapID defaults to null.
 */
data class SetMultiFloorsConfigBean(
    var enabled: String? = null,
    // 地图编号
    @c_2("map_id")
    var mapID: Int? = null,
)
