package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * areaOrder is a single string, not a list, and both fields default to null.
 */
data class SetMapCleanOrderBean(
    @c_2("area_order")
    var areaOrder: String? = null,
    // 地图编号
    @c_2("map_id")
    var mapID: Int? = null
)
