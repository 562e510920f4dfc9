/*
 * Keeps a dnd schedule as start and end hours and minutes, with an id, an enabled flag and a rule,
 * and formats it as localized text. Each text method reads a format string through
 * BaseApplication.BASEINSTANCE, which must be ready first, and uses the next-day variant whenever
 * isInOneDay is false.
 */
package com.jaltatia.tprobotimplmodule.bean

import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as ResourceIds

data class RobotDndModeBean(var dndID: Int = 0, var isEnabled: Boolean = false, var planStartHour: Int = 0, var planStartMinute: Int = 0, var planEndHour: Int= 0, var planEndMinute: Int = 0, var planRule: Int = 0) {
    /**
     * Builds a fresh instance on each read, running from 22:00 to 9:00 with rule 127, so its text
     * takes the next-day form.
     */
    val default: RobotDndModeBean
        get() = RobotDndModeBean(DEFAULT_DND_ID, false, DEFAULT_START_HOUR, 0, DEFAULT_END_HOUR, 0, DEFAULT_PLAN_RULE)

    fun getStartTimeDesc(): String {
        return BaseApplication.BASEINSTANCE.getString(ResourceIds.dndTime, planStartHour, planStartMinute)
    }

    fun getEndTimeDesc(): String {
        return if (isInOneDay()) {
            BaseApplication.BASEINSTANCE.getString(ResourceIds.dndTime, planEndHour, planEndMinute)
        } else {
            BaseApplication.BASEINSTANCE.getString(ResourceIds.dndTimeNextDay, planEndHour, planEndMinute)
        }
    }

    fun getPlanTimeDesc(): String {
        return if (isInOneDay()) {
            BaseApplication.BASEINSTANCE.getString(ResourceIds.dndPlanTime, planStartHour, planStartMinute, planEndHour, planEndMinute)
        } else {
            BaseApplication.BASEINSTANCE.getString(ResourceIds.dndPlanTimeNextDay, planStartHour, planStartMinute, planEndHour, planEndMinute)
        }
    }

    // True when the end time lies after the start time on the same day.
    fun isInOneDay(): Boolean {
        // Compares minutes since midnight: 22:30 gives 1350 and 07:00 gives 420, so the result is
        // false; equal times also give false.
        return planStartHour * 60 + planStartMinute < planEndHour * 60 + planEndMinute
    }

    companion object {
        private const val DEFAULT_DND_ID = 1
        private const val DEFAULT_START_HOUR = 22
        private const val DEFAULT_END_HOUR = 9
        private const val DEFAULT_PLAN_RULE = 127
    }
}
