/*
 * Holds a current map ID with per-map names, update times and UUIDs keyed by map ID, and formats
 * second-based times as local date strings.
 */
package com.jaltatia.tprobotexportmodule.bean

import com.jaltatia.text.string.toLongSafe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class RobotCurrentMapBean(
    var mapID: Int = -3,
    var mapNum: Int = 0,
    var allMapID: ArrayList<Int> = ArrayList(),
    var allMapName: Map<Int, String> = emptyMap(),
    var allUpdateTime: Map<Int, String> = emptyMap(),
    var allMapUUID: Map<Int, String> = emptyMap()
) {
    // time is given in seconds
    fun formatTime(time: String): String {
        // Seconds times 1000 give the milliseconds Date expects, so "90" becomes 90000 ms.
        return SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
            .format(Date(time.toLongSafe() * MILLISECONDS))
    }

    fun getMapUUID(Id: Int): String {
        // Falls back to an empty string when the ID has no UUID entry.
        return allMapUUID[Id] ?: ""
    }

    companion object{
        const val MILLISECONDS = 1000
        const val TIME_FORMAT = "yyyy-MM-dd HH:mm"
    }
}
