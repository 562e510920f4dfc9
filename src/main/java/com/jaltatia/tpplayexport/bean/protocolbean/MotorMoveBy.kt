/*
 * Coordinates for one relative move, stored as MotorMoveRelative "motor" map values; x_coord and
 * y_coord are required strings.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MotorMoveBy (
    @SerializedName("x_coord")
    val xCoord : String,
    @SerializedName("y_coord")
    val yCoord : String,
    @SerializedName("channel")
    val channelID : String? = null
)
