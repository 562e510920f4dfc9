package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * mapID carries SerializedName with "map_id"; renaming the property leaves that string unchanged.
 */
data class UpdateWifiMapBean(
    @SerializedName("map_id")
    var mapID: Int? = null
)
