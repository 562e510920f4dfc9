/*
 * Holds robot maintenance readings in a mutable data class: six component counters, a usage
 * counter paired with each, a dust-box flag and three further counters. Every field defaults to
 * zero or false, so it can be built with no arguments.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMaintainBean(
    var filterScreen: Int = 0,
    var sideBrush: Int = 0,
    var mainBrush: Int = 0,
    var deviceKeepClean: Int = 0,
    var hepaClean: Int = 0,
    var mopClean: Int = 0,
    var filterScreenUsage: Int = 0,
    var sideBrushUsage: Int = 0,
    var mainBrushUsage: Int = 0,
    var keepCleanUsage: Int = 0,
    var hepaCleanUsage: Int = 0,
    var mopCleanUsage: Int = 0,
    var dustBoxNeedClean: Boolean = false,
    var sweepTimeWithoutCleanDustBox: Int = 0,
    var mopNumWithoutSimpleTankClean: Int = 0,
    var mopNumWithoutDeepTankClean: Int = 0
)
