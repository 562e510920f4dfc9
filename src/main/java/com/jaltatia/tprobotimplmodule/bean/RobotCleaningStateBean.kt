/*
 * Holds the area, time and location values of a clean in progress.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotCleaningStateBean(
        var cleaningArea: Int = 0,
        var cleaningTime: Int = 0,
        var location: FloatArray = floatArrayOf()
) {
}
