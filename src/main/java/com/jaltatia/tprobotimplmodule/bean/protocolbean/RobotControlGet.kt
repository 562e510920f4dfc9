package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * get类型
 */
// get robot control
data class RobotControlGet(
    @SerializedName("robot_control")
    val robotControl: CommonGetBean
) : Method("get")
