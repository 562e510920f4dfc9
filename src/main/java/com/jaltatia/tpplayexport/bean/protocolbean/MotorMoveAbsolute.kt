/*
 * Gson body for an absolute move, built on Method("do"): "motor" keys map to MotorMoveTo, "ptz"
 * keys map to PTZAbsoluteMove.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MotorMoveAbsolute (
    @SerializedName("motor")
    val moveToMap : Map<String,MotorMoveTo>? = null,
    @SerializedName("ptz")
    val ptzAbsoluteMoveMap:Map<String,PTZAbsoluteMove>? = null
    )
    :Method("do")
