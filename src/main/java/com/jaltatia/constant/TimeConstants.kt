/*
 * Shared time-zone names, clock and Chinese-unit format patterns, unit counts, and Chinese labels
 * for dates and durations.
 */
package com.jaltatia.constant

object TimeConstants {

    const val DEFAULT_TIME_ZONE = "GMT+08:00"
    const val STANDARD_TIME_ZONE = "GMT"
    // time format pattern
    @JvmField val TIME_FORMAT = arrayOf("%02d:%02d", "%d:%02d:%02d")
    /**
     * Patterns run from the largest unit to the smallest, and each %d takes one Int in order, so
     * (1, 5, 9) fills the first pattern with hours, minutes and seconds.
     */
    @JvmField val TIME_FORMAT_WITH_CHINESE_UNIT = arrayOf("%d时%d分%d秒", "%d分%d秒", "%d秒")
    @JvmField val TIME_FORMAT_COUNT_DOWN_WITH_CHINESE_UNIT = arrayOf("%d天", "%d小时", "%d分%d秒", "%d秒")

    // time
    const val TIME_IN_MILLION = 1000
    const val SECOND_IN_MINUTE = 60
    const val MINUTE_IN_HOUR = 60
    const val HOUR_IN_DAY = 24
    const val HOUR_IN_HALF_DAY = 12
    /**
     * Derived at compile time: 60 × 60 = 3600 seconds per hour, so SECOND_IN_DAY is 3600 × 24 =
     * 86400.
     */
    const val SECOND_IN_HOUR = SECOND_IN_MINUTE * MINUTE_IN_HOUR
    const val SECOND_IN_DAY = SECOND_IN_HOUR * HOUR_IN_DAY
    const val DAY_IN_WEEK = 7
    const val MONTH_IN_YEAR = 12
    const val MAX_DAY_IN_MONTH = 31

    const val TIME_UNIT_MONTH = "月"
    const val TIME_UNIT_DAY = "天"
    const val TIME_UNIT_HOUR = "小时"
    const val TIME_UNIT_MIN = "分钟"
    const val TIME_UNIT_MIN_SIMPLY = "分"
    const val TIME_UNIT_SEC = "秒"

    const val TODAY = "今天"
    const val YESTERDAY = "昨天"

    /**
     * Index 0 is Monday, an order that differs from java.util.Calendar, where Sunday is 1.
     */
    @JvmField val DAY_OF_WEEK = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    enum class TimeFormat {
        FORMAT_SHOW_HOUR,
        FORMAT_SHOW_HOUR_IF_NEED
    }
}
