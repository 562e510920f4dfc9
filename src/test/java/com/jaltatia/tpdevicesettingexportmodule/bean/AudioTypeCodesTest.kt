/*
 * Checks the conversions in AudioRingtoneAdjustBean between audio file beans and comma-joined
 * alarm-clock audio IDs, in both directions and for unknown or bare codes.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioTypeCodesTest {

    @Test
    fun ringtoneAndAlarmClockTypeCodesAreInverse() {
        // For types 1 to 4 the id is the type shifted left 12 bits, giving 4096, 8192, 12288 and
        // 16384; each must come back from its alarm ID as the type, a comma and the id.
        for (type in 1..4) {
            val id = (type shl 12).toString()
            val alarmId = AudioRingtoneAdjustBean.getAdjustBean(GreeterFile(0, 0, id, "n")).alarmClockAudioID
            assertEquals("$type,$id", AudioRingtoneAdjustBean.getAudioLibsOnResult(alarmId))
        }
        // A library file with id 8193 must give type 3, and a cloud voice entry must give type 4.
        assertEquals("3,8193", AudioRingtoneAdjustBean.getAdjustBean(AudioLibAudioFileBean("8193", "x")).alarmClockAudioID)
        assertEquals("4,f1", AudioRingtoneAdjustBean.getAdjustBean(CloudVoiceEntryBean("f1", "hello")).alarmClockAudioID)
    }

    @Test
    fun unknownAndBareCodes() {
        // An id with no known type gets 0; a code without a comma reads as type 0 with the code
        // itself, and a leading 9 comes back as 0.
        assertEquals("0,abc", AudioRingtoneAdjustBean.getAdjustBean(AudioLibAudioFileBean("abc", "x")).alarmClockAudioID)
        assertEquals("0,0", AudioRingtoneAdjustBean.getAudioLibsOnResult("0"))
        assertEquals("0,a", AudioRingtoneAdjustBean.getAudioLibsOnResult("9,a"))
        // Only the part after the comma is returned.
        assertEquals("abc", AudioRingtoneAdjustBean.getAudioIDFromAudioAlarmClockID("3,abc"))
    }
}
