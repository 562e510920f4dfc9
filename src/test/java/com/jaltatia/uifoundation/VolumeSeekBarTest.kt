/*
 * Measures a VolumeSeekBar to 300 by 40 px and drives it with MotionEvents, recording what its
 * ResponseOnTouch receives. The usable track comes from the thumb bitmap: half its height is the
 * radius, and the track is the width minus one radius at each end. The second test sets progress
 * before measuring, then releases, and expects that early value to be reported.
 */
package com.jaltatia.uifoundation

import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VolumeSeekBarTest {

    @Test
    fun touchMapsToWholePercentAndReleaseReportsLastPosition() {
        val context = RuntimeEnvironment.getApplication()
        val bar = VolumeSeekBar(context, null)
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        // Derived from the drawable, so the x positions below follow the bitmap's size rather than
        // fixed pixels.
        val radius = BitmapFactory.decodeResource(context.resources, R.drawable.process_picker_32).height / 2
        // For example, a radius of 10 gives a 280 px track, so the middle touch lands at 10 + 140
        // = 150.
        val track = 300 - 2 * radius
        val moves = mutableListOf<Int>()
        var finished = -1
        bar.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
            override fun onTouchResponse(curretSchedule: Int) {
                moves.add(curretSchedule)
            }

            override fun onTouchFinish(curretSchedule: Int) {
                finished = curretSchedule
            }
        })
        fun touch(action: Int, x: Float) {
            val t = SystemClock.uptimeMillis()
            bar.onTouchEvent(MotionEvent.obtain(t, t, action, x, 20f, 0))
        }
        touch(MotionEvent.ACTION_DOWN, 0f)                       // before the track: 0
        touch(MotionEvent.ACTION_MOVE, radius + track / 2f)      // middle: 50
        touch(MotionEvent.ACTION_MOVE, 299f)                     // past the track: 100
        // With that 280 px track, x is 10 + 71.12, which is 25.4 percent of the track; the bar
        // truncates it to 25 rather than rounding.
        touch(MotionEvent.ACTION_MOVE, radius + track * 0.254f)  // truncated: 25
        touch(MotionEvent.ACTION_UP, 299f)                       // reports the thumb, not the release
        assertEquals(listOf(0, 50, 100, 25), moves)
        // A release at 299 would map to 100, but onTouchFinish gets 25, the last move.
        assertEquals(25, finished)
    }

    @Test
    fun progressSetBeforeLayoutIsKept() {
        val context = RuntimeEnvironment.getApplication()
        val bar = VolumeSeekBar(context, null)
        var finished = -1
        bar.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
            override fun onTouchResponse(curretSchedule: Int) {}

            override fun onTouchFinish(curretSchedule: Int) {
                finished = curretSchedule
            }
        })
        // Called before measure gives the bar a width.
        bar.setProgress(50)
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        val t = SystemClock.uptimeMillis()
        // No DOWN or MOVE comes first, so the release reports the 50 set before layout.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150f, 20f, 0))
        assertEquals(50, finished)
    }
}
