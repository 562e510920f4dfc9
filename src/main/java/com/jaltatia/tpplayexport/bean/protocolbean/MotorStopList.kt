/*
 * Gson body for stopping, built on Method("do"), with nullable "ptz" PTZStop and "motor"
 * MotorMoveStop maps.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MotorStopList (
    @SerializedName("ptz")
    val ptzStopMap : Map<String, PTZStop>? = null,
    @SerializedName("motor")
    val moveStopMap : Map<String, MotorMoveStop>? = null
)
    :Method("do")
