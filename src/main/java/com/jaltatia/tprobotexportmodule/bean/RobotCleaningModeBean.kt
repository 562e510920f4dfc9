/*
 * Holds a cleaning mode number, two float-array points, an area ID list and two flags.
 */
package com.jaltatia.tprobotexportmodule.bean

data class RobotCleaningModeBean(
    var mode: Int = 0,
    var marqueePointOne: FloatArray = FloatArray(0),
    var marqueePointTwo: FloatArray = FloatArray(0),
    var areaIDList: ArrayList<Int> = ArrayList(),
    var newMap: Boolean = false,
    var isVoiceHandle: Boolean = false
)
