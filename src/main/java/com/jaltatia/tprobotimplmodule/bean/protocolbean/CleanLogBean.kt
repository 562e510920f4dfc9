/*
 * Holds three nullable integer totals for area, time and clean count, each mapped to a snake_case
 * JSON key.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CleanLogBean(
    @SerializedName("total_area")
    var totalArea: Int? = null,
    @SerializedName("total_time")
    var totalTime: Int? = null,
    @SerializedName("total_clean_num")
    var totalCleanNum: Int? = null
)
