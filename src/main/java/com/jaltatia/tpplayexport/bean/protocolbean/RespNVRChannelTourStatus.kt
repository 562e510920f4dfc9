package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * tourStatus defaults to null, so this can be built with no arguments.
 */
data class RespNVRChannelTourStatus(
    @c_2("tour_status") val tourStatus: RespPtzStatusTour1Detail? = null
)
