package app.nortatro

import android.os.Looper
import natives.PlayerTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The doorbell call's ring: an unanswered call rings for the ring time the push gave and then
 * ends (the screen closes on ringtoneFinished); answering stops the ring and starts the talk time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class DoorbellCallRingTest {

    @Test
    fun anUnansweredCallEndsAfterItsRingTime() {
        val model = DoorbellCallViewModel()
        model.playRingtone(15_000)
        shadowOf(Looper.getMainLooper()).idleFor(14_999, TimeUnit.MILLISECONDS)
        assertNull(model.getRingtoneFinished().value)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS)
        assertEquals(true, model.getRingtoneFinished().value)
    }

    @Test
    fun answeringStopsTheRingAndCountsTheTalkTime() {
        val model = DoorbellCallViewModel()
        model.playRingtone(15_000)
        model.answerCall()
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS)
        assertTrue(model.isAnswered())
        assertNull(model.getRingtoneFinished().value)
        assertNotNull(model.getAnswerDuration().value)
    }
}
