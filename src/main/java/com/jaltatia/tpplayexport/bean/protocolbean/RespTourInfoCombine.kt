/*
 * Gson model pairing tour info from "tour_info" with scan tour data from "scan_tour"; either may
 * be null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespTourInfoCombine(
    @SerializedName("tour_info") val tourInfo: TourInfoBean?,
    @SerializedName("scan_tour") val scanTour: ScanTourBean?
)
