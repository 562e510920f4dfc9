/*
 * Pairs an area ID with a name; the defaults are zero and empty.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotRenameMapAreaBean(
    var areaID: Int = 0,
    var areaName: String = ""
)
