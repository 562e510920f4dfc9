/*
 * Asks for the first recording time. Under Gson's default settings, a null value drops this key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqPlaybackEarlyTimeStampBean (
    @SerializedName("playback_get_first_rec_time")
    val getfirstRecTime: String? = null
)
