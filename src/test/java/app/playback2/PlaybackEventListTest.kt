package app.playback2

import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.util.TPTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** SD-card playback's event list: a day's recordings under their hours, long ones cut in ten-minute pieces. */
@RunWith(RobolectricTestRunner::class)
class PlaybackEventListTest {

    @Test
    fun theDaysRecordingsAreListedByHourAndLongOnesAreCutIntoTenMinutePieces() {
        val day = TPTimeUtils.getCalendarInGMTByTimeZone().apply { set(2026, 11, 16, 0, 0, 0); set(Calendar.MILLISECOND, 0) }
        val s = day.timeInMillis / 1000
        val rows = PlaybackEventViewModel().buildDayEventList(listOf(
            // Motion from 10:05 to 10:30, a person from 14:00 to 14:02; playback last stood at 14:01.
            PlaybackSearchVideoItemInfo(2, s + 10 * 3600 + 300, s + 10 * 3600 + 1800),
            PlaybackSearchVideoItemInfo(26, s + 14 * 3600, s + 14 * 3600 + 120)
        ), day, (s + 14 * 3600 + 60) * 1000)
        assertEquals(listOf(0, 1, 1, 1, 0, 1), rows.map { it.viewType })
        assertEquals(listOf("10:00", "14:00"), rows.filter { it.viewType == 0 }.map { it.content })
        // 25 minutes: two ten-minute pieces and the five minutes left.
        assertEquals(listOf(600_000L, 600_000L, 300_000L), rows.subList(1, 4).map { it.endTime - it.startTime })
        assertTrue(rows.last().isSelected)
        assertEquals(1, rows.count { it.isSelected })
    }
}
