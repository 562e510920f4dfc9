/*
 * Holds a timed-upgrade setting: an enabled flag plus start and end hours and minutes. The hours
 * map to one of four fixed periods. The timePeriod getter looks only at the two hours, and any
 * pair it does not recognise counts as morning. The setter writes only the hours and leaves the
 * minutes and flag untouched. getPlanTimeDesc maps the derived period to a string resource, so the
 * label always follows the current hours.
 */
package com.jaltatia.tprobotimplmodule.bean

import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as StringIds

data class RobotTimingUpgradeBean(
    var isEnabled: Boolean = false,
    var planStartHour: Int = 0,
    var planStartMinute: Int = 0,
    var planEndHour: Int = 0,
    var planEndMinute: Int = 0
) {
    /**
     * 时间段：上午、中午、下午或夜间（只比较小时，忽略分钟信息）
     */
    var timePeriod: Int
        get() {
            // Example: start 6 and end 12 gives noon, while start 0 and end 6, or an unmatched
            // pair such as 6 and 18, falls to morning.
            return when {
                planStartHour == MORNING_END_HOUR && planEndHour == NOON_END_HOUR -> UPGRADE_TIME_NOON
                planStartHour == NOON_END_HOUR && planEndHour == AFTERNOON_END_HOUR -> UPGRADE_TIME_AFTERNOON
                planStartHour == AFTERNOON_END_HOUR && planEndHour == 0 -> UPGRADE_TIME_NIGHT
                else -> UPGRADE_TIME_MORNING
            }
        }
        set(value) {
            // Codes outside 0 to 3 leave both hours unchanged.
            when (value) {
                UPGRADE_TIME_MORNING -> {
                    planStartHour = 0
                    planEndHour = MORNING_END_HOUR
                }
                UPGRADE_TIME_NOON -> {
                    planStartHour = MORNING_END_HOUR
                    planEndHour = NOON_END_HOUR
                }
                UPGRADE_TIME_AFTERNOON -> {
                    planStartHour = NOON_END_HOUR
                    planEndHour = AFTERNOON_END_HOUR
                }
                // Night ends at hour 0, so this window wraps past midnight, from 18 to 0.
                UPGRADE_TIME_NIGHT -> {
                    planStartHour = AFTERNOON_END_HOUR
                    planEndHour = 0
                }
            }
        }

    fun getPlanTimeDesc(): String {
        return when(timePeriod) {
            UPGRADE_TIME_NOON -> BaseApplication.BASEINSTANCE.getString(StringIds.firmware_timing_plan_noon)
            UPGRADE_TIME_AFTERNOON -> BaseApplication.BASEINSTANCE.getString(StringIds.firmware_timing_plan_afternoon)
            UPGRADE_TIME_NIGHT -> BaseApplication.BASEINSTANCE.getString(StringIds.firmware_timing_plan_night)
            else -> BaseApplication.BASEINSTANCE.getString(StringIds.firmware_timing_plan_morning)
        }
    }

    companion object {
        /**
         * These boundaries split the day into four six-hour windows: 0–6, 6–12, 12–18 and 18–0.
         */
        private const val AFTERNOON_END_HOUR = 18
        private const val MORNING_END_HOUR = 6
        private const val NOON_END_HOUR = 12

        const val UPGRADE_TIME_MORNING = 0
        const val UPGRADE_TIME_NOON = 1
        const val UPGRADE_TIME_AFTERNOON = 2
        const val UPGRADE_TIME_NIGHT = 3
    }
}
