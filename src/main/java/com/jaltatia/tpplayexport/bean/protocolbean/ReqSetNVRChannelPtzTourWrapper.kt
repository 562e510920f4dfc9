package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The tour detail may be null; nothing in this class requires one.
 */
data class ReqSetNVRChannelPtzTourWrapper(
    @c_2("save_tour")
    val nvrChannelPtzTourBean: ReqNVRChannelPtzTourDetailBean?
)
