/*
 * Gson payload with barrier and map ids read from barrier_id and map_id; missing keys stay null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BarrierIgnoreBean(
        @SerializedName("barrier_id")
        var barrierID: Int? = null,
        @SerializedName("map_id")
        var mapID:Int? = null
)
