/*
 * Asks for each day's recording volume. Under Gson's default settings, a null value drops the key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqPlaybackEachDayRecordSizeBean (
    @SerializedName("playback_get_eachday_rec_vol")
    val getEachDayRec: String? = null
)
