package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both sections are nullable, so either one may be absent independently of the other.
 */
data class RespTourInfoCombine(
    @c_2("tour_info") val tourInfo: TourInfoBean?,
    @c_2("scan_tour") val scanTour: ScanTourBean?
)
