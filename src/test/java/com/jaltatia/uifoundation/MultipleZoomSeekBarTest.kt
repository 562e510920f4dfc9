/*
 * Creates a MultipleZoomSeekBar with three zoom levels and sends it one ACTION_DOWN before it has
 * been measured, laid out or drawn. The test expects onTouchEvent to return true without throwing.
 */
package com.jaltatia.uifoundation

import android.os.SystemClock
import android.view.MotionEvent
import com.jaltatia.uifoundation.view.seekbar.MultipleZoomSeekBar
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MultipleZoomSeekBarTest {

    @Test
    fun touchBeforeTheFirstDrawIsIgnored() {
        val bar = MultipleZoomSeekBar(RuntimeEnvironment.getApplication())
        bar.init(listOf(1f, 2f, 4f))
        val t = SystemClock.uptimeMillis()
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
    }
}
