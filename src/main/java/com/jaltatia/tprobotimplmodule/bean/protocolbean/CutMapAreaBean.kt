/*
 * Pairs a map id and an area id with two points under snake_case JSON keys.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CutMapAreaBean(
    @SerializedName("map_id") var mapID: Int? = null,
    @SerializedName("point_1") var pointOne: String? = null,
    @SerializedName("point_2") var pointTwo: String? = null,
    @SerializedName("area_id") var areaID: Int? = null
)
