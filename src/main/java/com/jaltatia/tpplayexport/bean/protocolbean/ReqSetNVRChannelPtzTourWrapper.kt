/*
 * Places a nullable ReqNVRChannelPtzTourDetailBean under the JSON key save_tour for Gson.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetNVRChannelPtzTourWrapper(
    @SerializedName("save_tour")
    val nvrChannelPtzTourBean: ReqNVRChannelPtzTourDetailBean?
)
