/*
 * Turns multi-floor configuration on or off for a map through a string enabled flag.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetMultiFloorsConfigBean(
    var enabled: String? = null,
    // 地图编号
    @SerializedName("map_id")
    var mapID: Int? = null,
)
