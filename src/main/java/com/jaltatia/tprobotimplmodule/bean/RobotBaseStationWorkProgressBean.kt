/*
 * Turns total and remaining base-station work time into a completed percentage, computed once when
 * the object is built.
 */
package com.jaltatia.tprobotimplmodule.bean

import kotlin.math.roundToInt

class RobotBaseStationWorkProgressBean(
    val totalWorkTime: Int = 0,
    val workTimeLeft: Int = 0,
    val workType: Int = 0
) {
    val baseStationWorkPercentage: Int = calculateWorkPercentage()

    private fun calculateWorkPercentage(): Int {
        // Zero or negative totals, or more time left than the total, yield 0 and avoid dividing by
        // zero.
        if (workTimeLeft > totalWorkTime || totalWorkTime <= 0) {
            return 0
        }
        // For example, a total of 120 with 30 left gives 100 * 90 / 120 = 75.
        return (100f * ((totalWorkTime - workTimeLeft).toFloat().div(totalWorkTime))).roundToInt()
    }
}
