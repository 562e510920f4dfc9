package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * ptzTour is nullable, so callers must handle a missing list as well as an empty one.
 */
data class RespNVRChannelTourDetailWrapper(
    @c_2("ptz_tour") val ptzTour: List<RespNVRChannelTourDetailBean>?
)
