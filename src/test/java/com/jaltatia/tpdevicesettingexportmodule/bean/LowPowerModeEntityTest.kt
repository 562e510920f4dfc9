/*
 * Parses device replies into LowPowerModeEntity with TPGson and checks the power mode's helpers.
 * The mode and the protection setting arrive as strings, and the helpers turn them into an int and
 * a boolean.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.jaltatia.gson.TPGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LowPowerModeEntityTest {

    private fun parse(json: String) = TPGson.fromJson(json, LowPowerModeEntity::class.java)

    @Test
    fun deviceReplyReadsModeAndProtection() {
        val entity = parse("""{"error_code":0,"low_power":{"power_mode":{"user_mode":"2","protection_enabled":"on"}}}""")
        assertEquals(0, entity.errorCode)
        assertEquals(2, entity.lowPower.powerMode.getUserModeInt())
        assertTrue(entity.lowPower.powerMode.getProtectionEnabledBool())
    }

    @Test
    fun protectionIsOnOnlyForOn() {
        // Protection counts as enabled only for the string on; off and a missing field both give
        // false.
        assertFalse(parse("""{"low_power":{"power_mode":{"protection_enabled":"off"}}}""").lowPower.powerMode.getProtectionEnabledBool())
        val missing = parse("""{"low_power":{"power_mode":{"user_mode":"x"}}}""").lowPower.powerMode
        assertFalse(missing.getProtectionEnabledBool())
        // A user mode that is not a number reads as 0.
        assertEquals(0, missing.getUserModeInt())
    }

    @Test
    fun emptyReplyKeepsDefaults() {
        val entity = parse("{}")
        // With no error_code the entity keeps -1, and lowPower and powerMode still exist with an
        // empty user mode, so the chained reads do not hit null.
        assertEquals(-1, entity.errorCode)
        assertEquals("", entity.lowPower.powerMode.userMode)
        assertFalse(entity.lowPower.powerMode.getProtectionEnabledBool())
    }
}
