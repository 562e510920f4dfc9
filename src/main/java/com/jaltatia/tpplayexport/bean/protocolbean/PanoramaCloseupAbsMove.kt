/*
 * Holds a required channel and absolute x and y positions as strings under position_x and
 * position_y.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PanoramaCloseupAbsMove(
    @SerializedName("channel") val channelID: String,
    @SerializedName("position_x") val posX :String,
    @SerializedName("position_y") val posY : String
)
