/*
 * Gson wrapper that reads the JSON object under get_park into GetParkInfo.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRChannelParkInfoWrapper(
    @SerializedName("get_park")
    val getParkInfo: GetParkInfo
)
