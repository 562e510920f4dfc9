/*
 * Reads robot_control as a map where each key holds a list of maps whose values are
 * string-to-string maps.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RobotControlResMapListBean (
    @SerializedName("robot_control")
    val robotControl: Map<String, List<Map<String, Map<String, String>>>>? = null
)
