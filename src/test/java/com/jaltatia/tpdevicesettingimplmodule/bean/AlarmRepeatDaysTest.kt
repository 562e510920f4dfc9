package com.jaltatia.tpdevicesettingimplmodule.bean

import natives.PlayerTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An alarm entry's repeat text, from the mask the repeat-day picker writes (bit 0 Sunday): the
 * whole week, Monday to Friday and the weekend read as their summaries, other days are listed,
 * no day reads as a single alarm; the weather-report flag follows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class AlarmRepeatDaysTest {

    private fun repeat(mask: Int) = SettingAlarmTimeBean("0730 $mask", true, true).dayRepeatInfo

    @Test
    fun theRepeatMaskReadsAsItsSummaryOrItsDays() {
        assertEquals("Every day", repeat(127))
        assertEquals("Weekdays", repeat(0x3E))
        assertEquals("Weekends", repeat(0x41))
        assertEquals("Mon, Fri", repeat(0x22))
        assertEquals("Once", repeat(0))
        assertEquals("Weekdays | No weather report", SettingAlarmTimeBean("0730 62", false, true).alarmContent)
    }
}
