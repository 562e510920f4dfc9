package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * robotControl is non-null, and the constructor always passes "set" to Method.
 */
data class RobotControlSet(
    @c_2("robot_control")
    val robotControl: Any
): Method("set")
