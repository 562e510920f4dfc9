/*
 * Both tests build a bare FragmentActivity with Robolectric, create the page through newInstance
 * and attach a presenter that records each callback as a readable string. The fragment is then
 * committed synchronously, and the tests assert on the recorded lists. The listeners are set
 * before the commit, so they are in place by the time the page's view exists. The first test
 * clicks the page's buttons and calls its direction methods directly. The second sends real touch
 * events to the JoyStick view and moves the paused main looper's clock forward, so timed stick
 * callbacks can fire.
 */
package com.jaltatia.tpplayimplement.ui.preview

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jaltatia.uifoundation.view.JoyStick
import com.melsaro.ipc.R
import me.IndexListener
import me.JoyStickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The preview's motor page: the speed buttons step the cloud speed within 1..7 and report it, the
 * reset button and the joystick's presses reach the presenter.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewCloudFragmentTest {

    /**
     * newInstance gets 6 as its last argument, and one tap up must report 7, the top of the range.
     * So the speed listener sees 7 once, the up button is disabled and the label reads "7".
     */
    @Test
    fun speedStepsStayInRangeAndPressesReachThePresenter() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = PreviewCloudFragment.newInstance(true, false, 0, true, 6)
        val calls = mutableListOf<String>()
        page.setPresenter(object : JoyStickListener {
            override fun onShortPress(direction: JoyStick.Direction) { calls += "short $direction" }
            override fun onShortPressUp(direction: JoyStick.Direction) { calls += "shortUp $direction" }
            override fun onLongPress(direction: JoyStick.Direction) { calls += "long $direction" }
            override fun onLongPressUp(direction: JoyStick.Direction) { calls += "longUp $direction" }
            override fun onStickReset() { calls += "reset" }
        })
        val speeds = mutableListOf<Int>()
        page.setSpeedListener(object : IndexListener {
            override fun onIndexSelected(index: Int) { speeds += index }
        })
        // commitNow attaches the fragment before returning, so requireView on the next line
        // already has a view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val root = page.requireView()

        val up = root.findViewById<View>(R.id.cloud_speed_up_iv)
        up.performClick()
        assertEquals(listOf(7), speeds)
        assertFalse(up.isEnabled)
        assertEquals("7", root.findViewById<TextView>(R.id.cloud_speed_tv).text.toString())

        // Reset is clicked first, so "reset" must head the recorded list.
        root.findViewById<View>(R.id.motor_reset_btn).performClick()
        // Start and tap-end must arrive as short press and short release, and repeat and hold-end
        // as long press and long release, in call order.
        page.onDirectionStart(JoyStick.Direction.UP)
        page.onDirectionTapEnd(JoyStick.Direction.UP)
        page.onDirectionRepeat(JoyStick.Direction.LEFT)
        page.onDirectionHoldEnd(JoyStick.Direction.LEFT)
        assertEquals(listOf("reset", "short UP", "shortUp UP", "long LEFT", "longUp LEFT"), calls)
    }

    /**
     * The touch lands in the upper part of the stick, which the assertion reads as UP. The hold
     * lasts long enough to repeat, and the stick's mode changes before the finger lifts. The lift
     * must still end the long press with UP, giving exactly three calls.
     */
    @Test
    fun aHoldEndsWithItsDirectionWhenTheStickModeChangesMidHold() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = PreviewCloudFragment.newInstance(true, false, 0, true, 6)
        val calls = mutableListOf<String>()
        page.setPresenter(object : JoyStickListener {
            override fun onShortPress(direction: JoyStick.Direction) { calls += "short $direction" }
            override fun onShortPressUp(direction: JoyStick.Direction) { calls += "shortUp $direction" }
            override fun onLongPress(direction: JoyStick.Direction) { calls += "long $direction" }
            override fun onLongPressUp(direction: JoyStick.Direction) { calls += "longUp $direction" }
            override fun onStickReset() { calls += "reset" }
        })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Runs the work posted after the commit before the stick's width and height are read for
        // touch coordinates.
        shadowOf(Looper.getMainLooper()).idle()
        val stick = page.requireView().findViewById<JoyStick>(R.id.joy_stick)
        // Each event uses the same down time and event time, at the stick's horizontal centre and
        // 10% down from its top.
        fun touch(action: Int) {
            val now = SystemClock.uptimeMillis()
            stick.dispatchTouchEvent(MotionEvent.obtain(now, now, action, stick.width * 0.5f, stick.height * 0.1f, 0))
        }

        // Up is held until it repeats, the stick's mode changes, then the finger lifts.
        touch(MotionEvent.ACTION_DOWN)
        // Advances the paused main looper by 600 ms, so any stick callback due within that time
        // runs. The assertion expects the long press from this window.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        stick.setJoyStickOptMode(JoyStick.MODE_RAISED)
        touch(MotionEvent.ACTION_UP)
        // Runs whatever the lift posted before the calls are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("short UP", "long UP", "longUp UP"), calls)
    }
}
