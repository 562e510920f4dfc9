/*
 * Gson-mapped record for one forbidden area: an integer id read from "forbid_area_id" and four
 * corner points, each kept as a raw String rather than parsed coordinates.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MapForbidInfoBean(
    @SerializedName("forbid_area_id") var forbidAreaID: Int? = null,
    @SerializedName("point_upper_left") var pointUpperLeft: String? = null,
    @SerializedName("point_lower_left") var pointLowerLeft: String? = null,
    @SerializedName("point_upper_right") var pointUpperRight: String? = null,
    @SerializedName("point_lower_right") var pointLowerRight: String? = null
)
