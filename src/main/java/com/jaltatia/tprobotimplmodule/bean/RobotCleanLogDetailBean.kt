/*
 * Holds one cleaning log record and turns its raw fields into display text. The start time is kept
 * in seconds and scaled by MILLISECONDS before any Date is built. The list format drops the year
 * when isCurrentYear finds that the start year equals the current one, while the banner format
 * always shows it. Start mode, clean mode and method codes map to string resources through the
 * BaseApplication instance, with unlisted codes falling back to otherValue.
 */
package com.jaltatia.tprobotimplmodule.bean

import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPTimeUtils
import com.melsaro.ipc.R.string as StringResources
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class RobotCleanLogDetailBean(
    var logID: Int = 0,
    var cleanArea: Int = 0,
    var cleanTime: Int = 0,
    var startTime: Long = 0L,
    var cleanMode: Int = 0,
    var cleanResult: Int = 0,
    var failCause: Int = 0,
    var startMode: Int = 0,
    var mapID: Int = 0,
    var fileID: String = "",
    var isEnabled: Boolean = false,
    var barrierNum: Int = 0,
    var cleanMethod: Int = 0,
    var cleanParam: Int = 0,
    var virtualWallInfoList: ArrayList<RobotMapWallInfoBean> = arrayListOf(),
    var forbidAreaInfoList: ArrayList<RobotMapForbidInfoBean> = arrayListOf(),
    var barrierInfoList: ArrayList<RobotMapBarrierInfoBean> = arrayListOf(),
) {
    companion object {
        const val DATE_FORMAT_CURRENT_YEAR = "MM月dd日 HH:mm"
        const val DATE_FORMAT_NOT_CURRENT_YEAR = "yyyy年MM月dd日 HH:mm"
        const val DATE_FORMAT_BANNER = "yyyy-MM-dd HH:mm"
        /**
         * Factor from seconds to milliseconds; startTime is a Long, so startTime * MILLISECONDS is
         * Long arithmetic, e.g. 90 s becomes 90,000 ms, with no Int overflow.
         */
        const val MILLISECONDS = 1000
    }

    /**
     * Uses the numeric pattern that includes the year in every case, formatted with the default
     * locale and the formatter's default time zone.
     */
    fun getCleanStartTimeForBanner(): String {
        val date = Date(startTime * MILLISECONDS)
        val simpleDateFormat = SimpleDateFormat(DATE_FORMAT_BANNER, Locale.getDefault())
        return simpleDateFormat.format(date)
    }

    fun getCleanStartTimeString(): String {
        val date = Date(startTime * MILLISECONDS)
        // Picks the shorter month-and-day pattern only when the start year matches the current
        // year; otherwise the pattern includes the year.
        val simpleDateFormat = if (isCurrentYear()) {
            SimpleDateFormat(DATE_FORMAT_CURRENT_YEAR, Locale.getDefault())
        } else {
            SimpleDateFormat(DATE_FORMAT_NOT_CURRENT_YEAR, Locale.getDefault())
        }
        return simpleDateFormat.format(date)
    }

    fun getCleanStartModeString(): String {
        return BaseApplication.getBaseInstance().getString(
            when (startMode) {
                0 -> StringResources.startMode0
                1 -> StringResources.startMode1
                2 -> StringResources.startMode2
                else -> StringResources.otherValue
            }
        )
    }

    fun getCleanModeString(): String {
        return BaseApplication.getBaseInstance().getString(
            when (cleanMode) {
                0 -> StringResources.cleanMode0
                1 -> StringResources.cleanMode1
                2 -> StringResources.cleanMode2
                3 -> StringResources.cleanMode3
                else -> StringResources.otherValue
            }
        )
    }

    fun getCleanMethodString(): String {
        return BaseApplication.getBaseInstance().getString(
            when {
                // cleanParam is checked first, so cleanParam 1 with cleanMethod 2 still yields
                // cleanMethodForParam1.
                cleanParam == 1 -> StringResources.cleanMethodForParam1
                cleanMethod == 0 -> StringResources.cleanMethod0
                cleanMethod == 1 -> StringResources.cleanMethod1
                cleanMethod == 2 -> StringResources.cleanMethod2
                cleanMethod == 3 -> StringResources.cleanMethod3
                else -> StringResources.otherValue
            }
        )
    }

    fun getCleanResultString(): String {
        return BaseApplication.getBaseInstance().getString(
            if (cleanResult == 0) {
                StringResources.cleanResultZero
            } else {
                StringResources.cleanResultNonZero
            }
        )
    }

    /**
     * cleanTime is passed unchanged as the format argument, so the resource string supplies any
     * unit text.
     */
    fun getCleanTimeString(): String {
        return BaseApplication.getBaseInstance()
            .getString(StringResources.cleanTimeFormat, cleanTime)
    }

    fun getCleanAreaString(): String {
        return BaseApplication.getBaseInstance()
            .getString(StringResources.cleanAreaFormat, cleanArea)
    }

    /**
     * Both calendars come from the same TPTimeUtils call, so both years are read in the same zone;
     * only the YEAR field is compared.
     */
    private fun isCurrentYear(): Boolean {
        val startTimeCa = TPTimeUtils.getCalendarInGMTByTimeZone().apply {
            time = Date(startTime * MILLISECONDS)
        }
        val nowCa = TPTimeUtils.getCalendarInGMTByTimeZone().apply {
            time = Date(System.currentTimeMillis())
        }
        return startTimeCa[Calendar.YEAR] == nowCa[Calendar.YEAR]
    }

}
