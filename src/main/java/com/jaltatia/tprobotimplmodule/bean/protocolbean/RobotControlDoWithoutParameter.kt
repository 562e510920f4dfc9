/*
 * Builds a "do" method request whose robot_control payload is an optional map that defaults to
 * null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RobotControlDoWithoutParameter(
    @SerializedName("robot_control")
    val robotControl: Map<String, Any?>? = null
) : Method("do")
