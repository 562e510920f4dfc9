/*
 * Gson body for a relative move, built on Method("do"): "motor" keys map to MotorMoveBy, "ptz"
 * keys map to PTZRelativeMove.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MotorMoveRelative (
    @SerializedName("motor")
    val moveByMap : Map<String,MotorMoveBy>? = null,
    @SerializedName("ptz")
    val ptzRelativeMoveMap : Map<String, PTZRelativeMove>? = null
)
    :Method("do")
