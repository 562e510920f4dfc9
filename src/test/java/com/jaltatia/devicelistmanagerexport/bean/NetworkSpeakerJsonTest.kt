/*
 * Parses NetworkSpeakerInfoBean with Gson from snake-case keys, reads its channel, type and online
 * state, and writes it back out with the same keys. An empty object still gives deviceType "1" and
 * an offline speaker, so absent fields fall back to the bean's defaults.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkSpeakerJsonTest {

    @Test
    fun speakerEntryKeepsTheDeviceKeysAndDefaults() {
        val speaker = Gson().fromJson("""{"id":"3","dev_type":"2","online":"1","device_mode":"m"}""", NetworkSpeakerInfoBean::class.java)
        assertEquals("2", speaker.getChnId())
        assertEquals("2", speaker.deviceType)
        assertTrue(speaker.isOnline())
        val json = Gson().toJson(speaker)
        assertTrue(json.contains("\"dev_type\":\"2\"") && json.contains("\"device_mode\":\"m\""))

        val bare = Gson().fromJson("{}", NetworkSpeakerInfoBean::class.java)
        assertEquals("1", bare.deviceType)
        assertFalse(bare.isOnline())
    }
}
