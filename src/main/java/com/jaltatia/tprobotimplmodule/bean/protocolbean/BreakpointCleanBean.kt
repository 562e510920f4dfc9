/*
 * Holds a string enabled flag and a battery goal, which Gson reads from the battery_goal key.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BreakpointCleanBean(
    var enabled: String? = null,
    @SerializedName("battery_goal")
    var batteryGoal: Int? = null
)
