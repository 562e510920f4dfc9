/*
 * Pairs an area cleaning order string with the id of the map it applies to.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetMapCleanOrderBean(
    @SerializedName("area_order")
    var areaOrder: String? = null,
    // 地图编号
    @SerializedName("map_id")
    var mapID: Int? = null
)
