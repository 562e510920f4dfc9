/*
 * Mirrors the first six field names of RobotMaintainBean as mutable Ints, each defaulting to zero.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMaintainMaxHourBean(
    var filterScreen: Int = 0,
    var sideBrush: Int = 0,
    var mainBrush: Int = 0,
    var deviceKeepClean: Int = 0,
    var hepaClean: Int = 0,
    var mopClean: Int = 0
)
