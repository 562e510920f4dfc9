/*
 * Target for one absolute move, stored in MotorMoveAbsolute's "motor" map; x_coord and y_coord are
 * required.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MotorMoveTo (
    @SerializedName("x_coord")
    val xCoord : String,
    @SerializedName("y_coord")
    val yCoord : String,
    @SerializedName("channel")
    val channelID : String? = null
)
