/*
 * Holds a mode string, two area points, an area id and a new-map flag, all nullable.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Gson uses the key in each SerializedName, so renaming a property here leaves the JSON unchanged.
 */
data class CleaningModeBean(
    var mode: String? = null,
    @SerializedName("clean_area_point_1")
    var cleanAreaPointOne: String? = null,
    @SerializedName("clean_area_point_2")
    var cleanAreaPointTwo: String? = null,
    @SerializedName("area_clean_id")
    var areaCleanID: String? = null,
    @SerializedName("new_map_flag")
    var newMapFlag: Int? = null
)
