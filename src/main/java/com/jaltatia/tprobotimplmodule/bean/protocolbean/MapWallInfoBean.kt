/*
 * Gson-mapped wall record holding an integer "wall_id" and two endpoint strings, left unparsed;
 * each field is null when absent.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MapWallInfoBean(
    @SerializedName("wall_id") var wallID: Int? = null,
    @SerializedName("wall_point_1") var wallPointOne: String? = null,
    @SerializedName("wall_point_2") var wallPointTwo: String? = null
)
