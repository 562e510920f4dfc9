/*
 * Stop entry held in MotorStopList's "motor" map, with optional channel and stop strings.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MotorMoveStop (
    @SerializedName("channel")
    val channel : String? = null,
    @SerializedName("stop")
    val stop : String? = null
)
