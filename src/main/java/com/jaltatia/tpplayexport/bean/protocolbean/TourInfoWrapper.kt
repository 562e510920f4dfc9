/*
 * Nests a TourInfoBean under the JSON key tour_info for Gson mapping.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class TourInfoWrapper(
    @SerializedName("tour_info")
    val tourInfo: TourInfoBean?
)
