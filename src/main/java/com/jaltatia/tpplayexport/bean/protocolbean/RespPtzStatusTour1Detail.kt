/*
 * Gson model for the integer status under "tour_1", which defaults to null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespPtzStatusTour1Detail(
    @SerializedName("tour_1") val tour1: Int? = null
) {
    /**
     * True only for 1, so a missing value reads as off.
     */
    fun isPtzTourOn() = tour1 == 1
}
