package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Names two areas of one map by ID; all three default to null.
 */
data class MergeMapAreaBean(
    @c_2("map_id") var mapID: Int? = null,
    @c_2("area_id_1") var areaIDOne: Int? = null,
    @c_2("area_id_2") var areaIDTwo: Int? = null
)
