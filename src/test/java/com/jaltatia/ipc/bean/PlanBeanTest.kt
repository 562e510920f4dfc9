/*
 * Tests how PlanBean parses a plan string of start and end times plus a weekday value. It writes
 * the plan back both plain and URL-encoded and names its end time and weekdays.
 */
package com.jaltatia.ipc.bean

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlanBeanTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun devicePlanStringIsParsedAndWrittenBack() {
        // %2C is the URL-encoded comma. The end, 06:30, comes before the start, 22:00, so the end
        // is labelled the next day.
        val plan = PlanBean("2200-0630%2C62", 1)
        assertEquals(listOf(22, 0, 6, 30, 62), listOf(plan.startHour, plan.startMin, plan.endHour, plan.endMin, plan.weekdays))
        assertTrue(plan.isPlanEnable)
        assertEquals("2200-0630,62", plan.planBean2String())
        assertEquals("2200-0630%2C62", plan.planBean2URLString())
        assertEquals("06:30 (next day)", plan.getEndTimeString(context))
        assertEquals("Weekdays", plan.getWeekdaysString(context))
    }

    @Test
    fun unreadablePlanFallsBackToTheDefaultAndKeepsItsFlag() {
        // An unreadable string gives the default plan 0000-0000 with weekday value 127, which
        // reads as every day. An end equal to its start is also labelled the next day.
        val plan = PlanBean("bad", 1)
        assertTrue(plan.isDefault && plan.isPlanEnable)
        assertEquals("0000-0000%2C127", plan.planBean2URLString())
        assertEquals("00:00 (next day)", plan.getEndTimeString(context))
        assertEquals("Every day", plan.getWeekdaysString(context))
        assertEquals(listOf("Never", "Weekends"), listOf(0, 65).map { PlanBean(0, 0, 1, 0, it, 1).getWeekdaysString(context) })
    }

    @Test
    fun aMondayAndWednesdayPlanNamesThoseDays() {
        assertEquals("Mon、Wed", PlanBean("0800-1700%2C10", 1).getWeekdaysString(context))
    }
}
