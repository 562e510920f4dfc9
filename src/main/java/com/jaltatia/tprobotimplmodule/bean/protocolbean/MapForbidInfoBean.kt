package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each corner point is kept as a string, and every field defaults to null.
 */
data class MapForbidInfoBean(
    @c_2("forbid_area_id") var forbidAreaID: Int? = null,
    @c_2("point_upper_left") var pointUpperLeft: String? = null,
    @c_2("point_lower_left") var pointLowerLeft: String? = null,
    @c_2("point_upper_right") var pointUpperRight: String? = null,
    @c_2("point_lower_right") var pointLowerRight: String? = null
)
