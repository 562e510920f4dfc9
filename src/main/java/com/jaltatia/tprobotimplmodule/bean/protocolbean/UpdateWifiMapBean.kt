package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * mapID carries c_2 with "map_id"; renaming the property leaves that string unchanged.
 */
data class UpdateWifiMapBean(
    @c_2("map_id")
    var mapID: Int? = null
)
