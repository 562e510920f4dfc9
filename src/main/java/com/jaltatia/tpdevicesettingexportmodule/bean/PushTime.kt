/*
 * Stores a push time as a four-character hhmm string and splits it into hour and minute for
 * requests and for display. A string of any other length falls back to the defaults.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

//默认字符串为0800，8:00自己拼进去
data class PushTime(
    var timeString: String = "0800"
) {
    companion object {
        const val START_INDEX = 0

        const val CENTER_INDEX = 2

        const val END_INDEX = 4

        const val DEFAULT_TIME = "8:00"

        const val DEFAULT_HOUR = "08"

        const val DEFAULT_MIN = "00"

        const val DEAULT_STRING_LENGTH = 4
    }

    /**
     * For example, "0930" gives "09". The digits themselves are not checked.
     */
    fun getHour(): String {
        if (timeString.length == DEAULT_STRING_LENGTH) {
            return timeString.substring(START_INDEX, CENTER_INDEX)
        }
        return DEFAULT_HOUR
    }

    fun getMinute(): String {
        if (timeString.length == DEAULT_STRING_LENGTH) {
            return timeString.substring(CENTER_INDEX, DEAULT_STRING_LENGTH)
        }
        return DEFAULT_MIN
    }

    fun getTimeForRequest(): String {
        return if (timeString.length == DEAULT_STRING_LENGTH) {
            getHour() + getMinute()
        } else {
            // The fallback is the display form DEFAULT_TIME, which has a colon.
            DEFAULT_TIME
        }
    }

    fun getTimeForUI(): String {
        return if (timeString.length == DEAULT_STRING_LENGTH) {
            // For example, "0930" gives "09:30".
            getHour() + ":" + getMinute()
        } else {
            DEFAULT_TIME
        }
    }
}
