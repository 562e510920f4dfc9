package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * A wall is two points held as strings; all fields default to null.
 */
data class MapWallInfoBean(
    @c_2("wall_id") var wallID: Int? = null,
    @c_2("wall_point_1") var wallPointOne: String? = null,
    @c_2("wall_point_2") var wallPointTwo: String? = null
)
