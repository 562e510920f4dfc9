/*
 * Gson model reading the "tour_1" key as a single raw tour detail, which may be null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespPTZTour1Detail(
    @SerializedName("tour_1") val tour1: RawPTZTourDetailBean?
)
