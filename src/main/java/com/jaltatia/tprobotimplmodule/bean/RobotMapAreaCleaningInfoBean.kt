/*
 * Holds per-area cleaning settings keyed by area ID, defaulting to clean count 1, suction 2 and
 * water yield 3.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMapAreaCleaningInfoBean(
    var areaID: Int = 0,
    var isPreferenceEnabled: Boolean = false,
    var cleanTimes: Int = 1,
    var suction: Int = 2,
    var waterYield: Int = 3,
    var moppingMode: Int = 0,
    var cleanMethod: Int = 0
)
