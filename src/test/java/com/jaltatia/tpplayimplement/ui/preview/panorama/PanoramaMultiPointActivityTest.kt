/*
 * open() stores presets 1 and 2 for "dev-1" channel 0 and empties the tour's points before
 * building the screen, so every test starts with no periods. visible() attaches the screen's
 * window, so the views are laid out and the slot bounds have real sizes. Taps and drags are raw
 * MotionEvents passed straight to the view's onTouchEvent. periods() reads
 * finalResultPanoramaRecords as [presetId, start, end] in minutes of the day.
 */
package com.jaltatia.tpplayimplement.ui.preview.panorama

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.MotionEvent
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.tpplayimplement.PresetManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tour.PanoramaTourState

/**
 * The multi-point cruise screen: a preset picked in the list takes the hour tapped on the day
 * timeline, a tap next to its own period joins the two, the list counts the preset's periods, and
 * an eleventh period is refused.
 */
@RunWith(RobolectricTestRunner::class)
class PanoramaMultiPointActivityTest {

    private fun open(): PanoramaMultiPointActivity {
        // The app's start has run (else the screen is a recovered one and finishes at once).
        (RuntimeEnvironment.getApplication() as IPCApplication).guideFlag = true
        // The app's start flag is set first, before anything else touches the screen.
        PresetManager.getInstance().savePresets("dev-1", 0, arrayListOf(PresetBean("door", 1), PresetBean("yard", 2)))
        PanoramaTourState.getInstance().points = arrayListOf()
        val intent = Intent(RuntimeEnvironment.getApplication(), PanoramaMultiPointActivity::class.java)
            .putExtra("extra_device_id", "dev-1").putExtra("extra_channel_id", 0).putExtra("extra_list_type", 0)
        return Robolectric.buildActivity(PanoramaMultiPointActivity::class.java, intent).setup().visible().get()
    }

    /** Taps the half hour slot that starts at the given minute of the day. */
    private fun tap(view: PanoramaMultiPointView, minute: Int) {
        // Slot i covers minutes 30 * i to 30 * i + 30. For 9 * 60 = 540 this is slot 18, from
        // 09:00 to 09:30.
        val bounds = view.timeSlots[minute / 30].bounds
        val time = SystemClock.uptimeMillis()
        // A down then an up at the same point and time make a tap. Each event is recycled once it
        // has been handled.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, bounds.exactCenterX(), bounds.exactCenterY(), 0)
            view.onTouchEvent(event)
            event.recycle()
        }
    }

    private fun periods(activity: PanoramaMultiPointActivity) =
        activity.panoramaView.finalResultPanoramaRecords.map { listOf(it.presetId, it.startTime, it.endTime) }

    @Test
    fun thePickedPresetTakesTheTappedHourAndTheListCountsIt() {
        val activity = open()
        // The list row at position 1 is the preset the periods then carry, id 2.
        activity.presetRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // Tapping the 09:00 slot gives preset 2 the whole hour 540–600. Tapping 10:00, right after
        // it, must join the two into 540–660.
        tap(activity.panoramaView, 9 * 60)
        assertEquals(listOf(listOf(2, 540, 600)), periods(activity))
        tap(activity.panoramaView, 10 * 60)
        assertEquals(listOf(listOf(2, 540, 660)), periods(activity))

        // The list is idled, measured again at its current size and laid out, so the row's holder
        // shows the updated count before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.presetRecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        val row = activity.presetRecyclerView.findViewHolderForAdapterPosition(1) as PanoramaMultiPointActivity.PresetAdapter.PresetViewHolder
        // The two taps joined into one period, so the count is 1.
        assertEquals("Recording 1 periods", row.recordCountView.text.toString())
    }

    @Test
    fun anEleventhPeriodIsRefused() {
        val activity = open()
        // Each tap on a free even hour adds a one-hour period for preset 1, and none of them
        // touch. Of the eleven taps (00:00 to 20:00) ten must be kept. The last kept start is
        // 18:00 (1080), so the 20:00 tap is refused.
        activity.panoramaView.setCurrentModifyPresetFromOutSide(1)
        // Every other hour, so that no two periods touch: 00:00, 02:00, ... 20:00.
        for (hour in 0..20 step 2) tap(activity.panoramaView, hour * 60)
        assertEquals(10, periods(activity).size)
        assertEquals(18 * 60, periods(activity).maxOf { it[1] })
    }

    @Test
    fun aSetHalfHourStaysTakenWhenTheTimelineIsLaidOutAgain() {
        val activity = open()
        val view = activity.panoramaView
        // Preset 1 holds 09:30–10:00 (570–600). The timeline is then laid out again, and the clock
        // is moved a second forward so the layout pass runs.
        view.setPresetRecordTimes(arrayListOf(PanoramaMultiPointRecordBean(false, 1, 570, 600)))
        view.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        view.setCurrentModifyPresetFromOutSide(2)

        // The tap at 09:00 would give preset 2 the hour up to 10:00. Only the free half hour
        // 540–570 may be added, and preset 1's period must stay as it was.
        tap(view, 9 * 60)

        assertEquals(listOf(listOf(1, 570, 600), listOf(2, 540, 570)), periods(activity))
    }

    @Test
    fun theDaysLastHalfHourKeepsItsStartWhenDraggedDown() {
        val activity = open()
        val view = activity.panoramaView
        // The period holds the day's last half hour, 23:30–24:00 (1410–1440). The view is drawn
        // into an offscreen bitmap before and after the tap that selects it. The start handle's
        // rectangle is read only after the second draw.
        view.setPresetRecordTimes(arrayListOf(PanoramaMultiPointRecordBean(false, 1, 1410, 1440)))
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        tap(view, 1410)
        view.draw(canvas)

        // The start handle pulled down a whole hour: the period cannot shrink below its half hour.
        val handle = view.startHandleRect
        val time = SystemClock.uptimeMillis()
        // Two slot heights, each a half hour, make a drag of one hour.
        val drag = view.timeSlots[0].bounds.height() * 2f
        // Down on the handle's centre, then a move and an up two slots lower.
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to drag, MotionEvent.ACTION_UP to drag)) {
            val event = MotionEvent.obtain(time, time, action, handle.exactCenterX(), handle.exactCenterY() + dy, 0)
            view.onTouchEvent(event)
            event.recycle()
        }
        // The period must keep both its start and end.
        assertEquals(listOf(listOf(1, 1410, 1440)), periods(activity))
    }
}
