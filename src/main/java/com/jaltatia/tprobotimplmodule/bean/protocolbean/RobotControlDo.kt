package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * do类型
 */
// do robot control
data class RobotControlDo(
    @SerializedName("robot_control")
    val robotControl: Any
) : Method("do")
