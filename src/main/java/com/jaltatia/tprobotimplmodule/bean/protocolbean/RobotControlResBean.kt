/*
 * Wraps a response whose robot_control key fills robotControl, which stays null when the key is
 * absent.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RobotControlResBean (
    @SerializedName("robot_control")
    val robotControl: RobotControlBean? = null
)
