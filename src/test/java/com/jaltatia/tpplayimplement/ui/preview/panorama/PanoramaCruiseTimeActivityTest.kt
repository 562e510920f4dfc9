/*
 * Each test opens the screen with an IPCScanTour under the extra "panorama_scantour_bean". It then
 * clicks views, presses the title bar's back button and reads the tour back from the result intent
 * under the same key. The tours' third and fourth arguments come back as startTime and endTime.
 * They are minutes from midnight: 9 * 60 + 30 = 570 is 09:30, 11 * 60 = 660 is 11:00, and 8 * 60
 * and 18 * 60 are 08:00 and 18:00.
 */
package com.jaltatia.tpplayimplement.ui.preview.panorama

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltatia.tpplayexport.bean.IPCScanTour
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The scan tour's time screen: a custom tour's times survive a switch to the fixed day plan and
 * back, a confirmed time picker keeps them, and the title bar's back returns the tour (result 1).
 */
@RunWith(RobolectricTestRunner::class)
class PanoramaCruiseTimeActivityTest {

    /**
     * setup() runs the screen through create, start and resume, so its views exist when the test
     * looks them up.
     */
    private fun open(tour: IPCScanTour): PanoramaCruiseTimeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PanoramaCruiseTimeActivity::class.java)
            .putExtra("panorama_scantour_bean", tour)
        return Robolectric.buildActivity(PanoramaCruiseTimeActivity::class.java, intent).setup().get()
    }

    /**
     * The result code must be 1 before the tour is read. The !! fails the test if the result
     * intent lacks the tour.
     */
    private fun back(activity: PanoramaCruiseTimeActivity): IPCScanTour {
        activity.findViewById<View>(R.id.title_bar_left_back_iv).performClick()
        assertEquals(1, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getParcelableExtra("panorama_scantour_bean")!!
    }

    /**
     * Searches depth-first and returns the first TextView whose text matches exactly, or null if
     * none does.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun customTimesSurviveTheDayPlanAndComeBack() {
        // A 09:30–11:00 tour opens with the custom settings panel shown.
        val activity = open(IPCScanTour(0, 100, 9 * 60 + 30, 11 * 60))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.custom_cruise_time_setting_linearLayout).visibility)

        // Choosing the day plan hides the custom panel, and choosing custom again brings it back.
        // The custom times must survive this round trip.
        activity.findViewById<View>(R.id.panorama_cruise_time_day_view).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.custom_cruise_time_setting_linearLayout).visibility)
        activity.findViewById<View>(R.id.panorama_cruise_time_custom_view).performClick()

        // Opens the start-time picker and confirms it without turning a wheel. The times must stay
        // 09:30 and 11:00.
        activity.findViewById<View>(R.id.start_time_setting_relativeLayout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val confirm = findText(dialog.window!!.decorView, activity.getString(R.string.ui_confirm))
        assertNotNull(confirm)
        confirm!!.performClick()

        val tour = back(activity)
        assertEquals(9 * 60 + 30, tour.startTime)
        assertEquals(11 * 60, tour.endTime)
    }

    @Test
    fun theNightTourSwitchedToDayReturnsTheDayHours() {
        // An 18:00–08:00 tour switched to the day plan must come back as 08:00–18:00.
        val activity = open(IPCScanTour(0, 100, 18 * 60, 8 * 60))
        activity.findViewById<View>(R.id.panorama_cruise_time_day_view).performClick()
        val tour = back(activity)
        assertEquals(8 * 60, tour.startTime)
        assertEquals(18 * 60, tour.endTime)
    }

    @Test
    fun theDayTourSwitchedToCustomKeepsTheDayHours() {
        // A tour that already has the day hours, switched to custom, must keep 08:00–18:00.
        val activity = open(IPCScanTour(0, 100, 8 * 60, 18 * 60))
        activity.findViewById<View>(R.id.panorama_cruise_time_custom_view).performClick()
        val tour = back(activity)
        assertEquals(8 * 60, tour.startTime)
        assertEquals(18 * 60, tour.endTime)
    }
}
