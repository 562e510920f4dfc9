/*
 * One step entry in MotorMoveContinuous's "motor" map, with direction, channel and stop all
 * optional strings.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MotorMoveStep (
    @SerializedName("direction")
    val direction : String? = null,
    @SerializedName("channel")
    val channelID : String? = null,
    @SerializedName("stop")
    val stop : String? = null
)
