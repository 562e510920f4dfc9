package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class RespPtzStatusTour1Detail(
    @c_2("tour_1") val tour1: Int? = null
) {
    /**
     * Only tour1 == 1 reports on, so null or any other value returns false.
     */
    fun isPtzTourOn() = tour1 == 1
}
