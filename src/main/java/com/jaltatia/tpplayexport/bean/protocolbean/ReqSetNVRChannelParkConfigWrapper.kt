/*
 * Places a ReqNVRChannelParkConfigBean under the JSON key save_park for Gson.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetNVRChannelParkConfigWrapper(
    @SerializedName("save_park")
    val nvrChannelParkConfigBean: ReqNVRChannelParkConfigBean
)
