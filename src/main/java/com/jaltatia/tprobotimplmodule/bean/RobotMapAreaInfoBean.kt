/*
 * Pairs a map area's integer ID with its name string.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMapAreaInfoBean(
    var areaID: Int = 0,
    var areaName: String = ""
)
