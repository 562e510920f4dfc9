/*
 * Gson payload naming a barrier on a map by snake_case keys, plus an unrenamed type field.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BarrierCorrectionBean(
    @SerializedName("barrier_id")
    var barrierID: Int? = null,
    @SerializedName("map_id")
    var mapID: Int? = null,
    var type: Int? = null
)
