/*
 * Set request that passes "set" to Method and carries an arbitrary robot_control payload.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RobotControlSet(
    @SerializedName("robot_control")
    val robotControl: Any
): Method("set")
