package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The inner bean is non-null here, even though all of its own fields may be null.
 */
data class ReqOptNVRChannelPtzTourWrapper(
    @c_2("opt_tour")
    val optNVRChannelPtzTourBean: ReqOptNVRChannelPtzTourBean
)
