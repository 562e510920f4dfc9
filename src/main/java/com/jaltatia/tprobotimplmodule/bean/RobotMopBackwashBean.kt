/*
 * Holds the mop backwash on/off flag and interval, which default to off and 0.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMopBackwashBean (
    var isEnabled: Boolean = false,
    var intervalTime: Int = 0
)
