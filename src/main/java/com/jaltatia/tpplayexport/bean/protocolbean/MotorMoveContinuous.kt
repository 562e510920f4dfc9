/*
 * Gson body for a continuous move, built on Method("do"): "ptz" holds PTZContinuousMove entries
 * and "motor" holds MotorMoveStep entries.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MotorMoveContinuous (
    @SerializedName("ptz")
    val ptzContinuousMoveMap:Map<String,PTZContinuousMove>? = null,
    @SerializedName("motor")
    val moveStepMap:Map<String,MotorMoveStep>? = null
)
    :Method("do")
