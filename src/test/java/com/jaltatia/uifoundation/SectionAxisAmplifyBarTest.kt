/*
 * Enables touch on a SectionAxisAmplifyBar and sends it a single ACTION_UP at y = -20, above its
 * top edge, with no DOWN before it. It then records the timestamp passed to onActionUp.
 */
package com.jaltatia.uifoundation

import android.os.SystemClock
import android.view.MotionEvent
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SectionAxisAmplifyBarTest {

    @Test
    fun liftAboveTheBarPicksTheStartOfTheDay() {
        val bar = SectionAxisAmplifyBar(RuntimeEnvironment.getApplication())
        bar.setTouchable(true)
        // Starts at -1 so the assertion of 0 fails if onActionUp is never called.
        var lifted = -1L
        bar.setOnSectionAxisBarListener(object : SectionAxisAmplifyBar.OnSectionAxisBarListener {
            override fun onTouch(timestamp: Long) {}

            override fun onActionUp(timestamp: Long) {
                lifted = timestamp
            }

            override fun onDismiss() {}
        })
        val t = SystemClock.uptimeMillis()
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, -20f, 0))
        assertEquals(0L, lifted)
    }
}
