/*
 * Gson model holding an optional list of tour detail beans read from the "ptz_tour" key.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespNVRChannelTourDetailWrapper(
    @SerializedName("ptz_tour") val ptzTour: List<RespNVRChannelTourDetailBean>?
)
