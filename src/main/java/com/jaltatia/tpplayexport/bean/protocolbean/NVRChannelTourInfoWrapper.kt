/*
 * Gson wrapper that reads the JSON object under get_tour into GetTourInfo.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRChannelTourInfoWrapper(
    @SerializedName("get_tour")
    val getTourStatus: GetTourInfo
)
