/*
 * Names one area of one map, and Gson reads and writes mapID and areaID under the map_id and
 * area_id keys.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RenameMapAreaBean(
    @SerializedName("map_id")
    var mapID: Int? = null,
    @SerializedName("area_id")
    var areaID: Int? = null,
    var name: String? = null
)
