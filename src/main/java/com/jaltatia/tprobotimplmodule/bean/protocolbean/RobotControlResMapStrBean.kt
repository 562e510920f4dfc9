/*
 * Gson model of a robot_control reply, parsed as nested string-to-string maps under each key, left
 * null when absent.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RobotControlResMapStrBean(
    @SerializedName("robot_control")
    val robotControl: Map<String, Map<String, String>>? = null,
)
