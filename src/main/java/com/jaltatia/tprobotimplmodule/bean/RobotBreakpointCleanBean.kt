/*
 * Stores an on/off flag, disabled by default, and a battery goal defaulting to 80.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotBreakpointCleanBean(
    var isEnabled: Boolean = false,
    var batteryGoal: Int = 80
)
