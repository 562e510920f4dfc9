/*
 * Reports today's date as yyyyMMdd text with code 0.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.util.TPTimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

class TodayDateCallback(
        private val callback: DevResponseCallback
) {
    operator fun invoke() {
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // Only the calendar's instant is used here; the formatter applies its own default time
        // zone when rendering the day.
        val currentDate = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis.let {
            simpleDateFormat.format(it)
        }

        val devResponse = DevResponse(0, currentDate)
        callback.onResult(devResponse)
    }
}
