/*
 * Holds totals for area, time and clean count, each defaulting to zero.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotCleanLogBean(
    var totalArea: Int = 0,
    var totalTime: Int = 0,
    var totalCleanNum: Int = 0
)
