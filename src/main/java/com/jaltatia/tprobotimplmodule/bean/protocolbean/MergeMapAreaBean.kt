/*
 * Gson-mapped body carrying one map id and two area ids, keyed "map_id", "area_id_1" and
 * "area_id_2".
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MergeMapAreaBean(
    @SerializedName("map_id") var mapID: Int? = null,
    @SerializedName("area_id_1") var areaIDOne: Int? = null,
    @SerializedName("area_id_2") var areaIDTwo: Int? = null
)
