/*
 * Nullable tracking parameters keyed track_scale, track_time and track_backtime; Gson omits any
 * left null, so a partial object can be sent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SmartTargetTrackInfo (
    @SerializedName("track_scale")
    var trackScale : Float? = null,
    @SerializedName("track_time")
    var trackTime: Int?= null,
    @SerializedName("track_backtime")
    var trackBackTime: Int? = null,
)
