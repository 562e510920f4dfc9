/*
 * Checks TPTransformUtils and TPTimeUtils by feeding fixed inputs and asserting the exact strings
 * and numbers they return, under Robolectric.
 */
package com.jaltatia.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TPUtilsTest {

    @Test
    fun transformsParseLeniently() {
        assertEquals("00:1a:2b:3c:4d:5e", TPTransformUtils.longToMAC(0x001A2B3C4D5EL, ":"))
        assertEquals(0x001A2B3C4D5EL, TPTransformUtils.macToLong("00-1a-2b-3c-4d-5e", "-"))
        // "12a" gives 0 rather than 12, so stringToInt takes nothing from a partly numeric string.
        assertEquals(0, TPTransformUtils.stringToInt("12a"))
        assertEquals(255L, TPTransformUtils.stringToLong("ff", 16))
        assertTrue(TPTransformUtils.isNumber("3.25"))
        // A decimal point is accepted but a leading minus sign is not.
        assertFalse(TPTransformUtils.isNumber("-3"))
        // 1.5 × 1024 × 1024 = 1572864 bytes comes back as the pair ("1.5", "MB"), so units step by
        // 1024.
        assertEquals("1.5" to "MB", TPTransformUtils.getSizeStringPairFromBytes(1.5 * 1024 * 1024).let { it.first to it.second })
        assertEquals("512KB", TPTransformUtils.getSizeStringFromBytes(512.0 * 1024))
        // The same kilobyte scale is written differently by the two size methods: "512KB" has no
        // decimals, while 1536 bytes gives "1.50KB" with two.
        assertEquals("1.50KB", TPTransformUtils.getSizeStringFromByte(1536))
    }

    @Test
    fun durationsShowLargerUnitsOnlyWhenReached() {
        assertEquals("02:05", TPTimeUtils.getDurationString(125))
        // 3725 s = 1 h 2 min 5 s, so the hour field appears only once reached and is not
        // zero-padded. A negative count gives "00:00".
        assertEquals("1:02:05", TPTimeUtils.getDurationString(3725))
        assertEquals("00:00", TPTimeUtils.getDurationString(-5))
        // 90000 s is exactly 1 day 1 hour: the zero minutes are still written and the seconds are
        // not. The simplified form for 3605 s drops the zero minutes.
        assertEquals("1天1小时0分钟", TPTimeUtils.getFormatDurationFromTimeSec(90000, false))
        assertEquals("2分钟5秒", TPTimeUtils.getFormatDurationFromTimeSec(125, false))
        assertEquals("0分钟", TPTimeUtils.getFormatDurationFromTimeSec(0, false))
        assertEquals("1小时5秒", TPTimeUtils.getFormatSimplifyDurationFromTimeSec(3605))
    }

    @Test
    fun localZoneIsTheDevicesZone() {
        // The default zone is saved and set to a UTC+8 zone so the expected offset at epoch is 8 ×
        // 3600 × 1000 ms. The finally block restores the sync status and the zone so later tests
        // in the JVM see the old state.
        val before = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        TPTimeUtils.setTimeZoneSyncStatus(true)
        try {
            assertEquals(8 * 3600 * 1000, TPTimeUtils.getTimeZone().getOffset(0L))
        } finally {
            TPTimeUtils.setTimeZoneSyncStatus(false)
            TimeZone.setDefault(before)
        }
    }
}
