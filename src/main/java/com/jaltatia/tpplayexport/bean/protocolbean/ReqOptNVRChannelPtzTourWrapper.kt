/*
 * Places a ReqOptNVRChannelPtzTourBean under the JSON key opt_tour when serialized by Gson.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqOptNVRChannelPtzTourWrapper(
    @SerializedName("opt_tour")
    val optNVRChannelPtzTourBean: ReqOptNVRChannelPtzTourBean
)
