/*
 * Puts a RecordDelayTimeAxisLayout into a plain activity and drives it with raw touch events. The
 * tests cover pulls on its scroll view past the left end, a cancelled touch on the selection
 * rectangle's left handle, and a plain drag of the axis. Each test drains the main looper after
 * the layout is shown, so it has a measured size before its views are read. Each loading listener
 * counts only the callback its test checks and leaves the others empty.
 */
package com.jaltatia.tpplayimplement.ui.common

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jaltatia.ipc.common.SelectionRect
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The record download's time axis: a pull past its left end of at least the trigger width (48 dp)
 * asks for earlier records and shows the spinner; a shorter pull loads nothing and hides again.
 */
@RunWith(RobolectricTestRunner::class)
class RecordDelayTimeAxisLayoutTest {

    /**
     * Down and a first move at the same point, then a move distance px to the right and a lift
     * there, each 10 ms apart. A positive distance drags the content right, which pulls on the
     * left end.
     */
    private fun pull(scrollView: View, distance: Float) {
        val t = SystemClock.uptimeMillis()
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 20f, 0))
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10f, 20f, 0))
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10f + distance, 20f, 0))
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10f + distance, 20f, 0))
    }

    @Test
    fun aLongPullPastTheLeftEndLoadsEarlierRecords() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = RecordDelayTimeAxisLayout(activity)
        activity.setContentView(layout)
        shadowOf(Looper.getMainLooper()).idle()
        var loads = 0
        layout.setOnLoadingListener(object : RecordDelayTimeAxisLayout.OnLoadingListener {
            override fun onLeftLoadMore() { loads++ }
            override fun onRightLoadMore() {}
            override fun onLeftBoundaryChanged() {}
            override fun onLeftBoundaryMoved() {}
            override fun onRightBoundaryChanged() {}
            override fun onRightBoundaryMoved() {}
        })
        // Left loading is switched on before the pulls; this test covers only that case.
        layout.setCanLoadLeftMore(true)
        // The axis opens at its middle; it is brought to its left end first.
        layout.currentTime = 0
        shadowOf(Looper.getMainLooper()).idle()
        val scrollView = layout.findViewById<View>(R.id.record_delay_time_axis_scrollview)
        val spinner = layout.findViewById<View>(R.id.left_loading_progress_bar)
        // The trigger width in pixels. At a density of 1 it is 48, so the pulls below are 24 px
        // and 58 px.
        val trigger = 48 * activity.resources.displayMetrics.density

        pull(scrollView, trigger / 2)
        assertEquals(0, loads)
        // The short pull fired no load and left the loading layout invisible.
        assertEquals(View.INVISIBLE, layout.findViewById<View>(R.id.left_loading_layout).visibility)

        pull(scrollView, trigger + 10)
        assertEquals(1, loads)
        assertEquals(View.VISIBLE, spinner.visibility)
        // hideLeftLoading takes the spinner to GONE, not back to INVISIBLE.
        layout.hideLeftLoading()
        assertEquals(View.GONE, spinner.visibility)
    }

    @Test
    fun aCancelledTouchOnTheLeftHandleStillSetsTheStartTime() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = RecordDelayTimeAxisLayout(activity)
        activity.setContentView(layout)
        shadowOf(Looper.getMainLooper()).idle()
        var changed = 0
        layout.setOnLoadingListener(object : RecordDelayTimeAxisLayout.OnLoadingListener {
            override fun onLeftLoadMore() {}
            override fun onRightLoadMore() {}
            override fun onLeftBoundaryChanged() { changed++ }
            override fun onLeftBoundaryMoved() {}
            override fun onRightBoundaryChanged() {}
            override fun onRightBoundaryMoved() {}
        })
        val rect = layout.findViewById<SelectionRect>(R.id.selection_rect_view)
        // Gives the rectangle its full height as vertical bounds, so a touch at mid-height falls
        // inside them.
        rect.setVerticalBounds(0, rect.height)
        // The touch x lies half a drag icon width to the left of the valid left boundary.
        val x = rect.validLeftBoundaryX - rect.dragerIconWidth / 2f
        val t = SystemClock.uptimeMillis()
        rect.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, rect.height / 2f, 0))
        // The gesture ends with CANCEL, not UP, and the boundary callback must still fire exactly
        // once.
        rect.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, x, rect.height / 2f, 0))
        assertEquals(1, changed)
    }

    @Test
    fun theAxisStaysAtTheTimeItIsDraggedTo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = RecordDelayTimeAxisLayout(activity)
        activity.setContentView(layout)
        shadowOf(Looper.getMainLooper()).idle()
        val scrollView = layout.findViewById<View>(R.id.record_delay_time_axis_scrollview)
        val before = layout.currentTime
        // Starts a quarter of the way in and moves 10 px right four times, 50 ms apart, for 40 px
        // in all.
        var x = scrollView.width / 4f
        var t = SystemClock.uptimeMillis()
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20f, 0))
        repeat(4) {
            x += 10f
            t += 50
            scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 20f, 0))
        }
        // The finger rests before it lifts, so the axis does not fling on.
        t += 1000
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 20f, 0))
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 20f, 0))
        // Advances the main looper 500 ms, so anything pending after the lift runs before the time
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Dragging the axis to the right brings it to an earlier time.
        assertTrue(layout.currentTime < before)
    }
}
