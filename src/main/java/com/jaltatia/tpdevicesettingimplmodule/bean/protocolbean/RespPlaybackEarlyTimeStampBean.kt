/*
 * Wraps a playback start time read from the JSON key start_time.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespPlaybackEarlyTimeStampBean(
    @SerializedName("start_time")
    val startTime : String? = null
)
