/*
 * Each test parses a DevicePtzConfig from JSON with Gson, opens the dialog with newInstance(true,
 * 125) and passes it the config. It registers a confirm listener that records only cruise times,
 * shows the dialog and idles the main looper so the view exists. Picks go straight into
 * onItemSelected for the minute and second pickers, and then the confirm view is clicked. The
 * config's stay limits are given in milliseconds and the confirmed times come back in seconds:
 * 30000 is 30 s and 600000 is 600 s.
 */
package com.jaltatia.tpplayimplement.ui.preview

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.jaltatia.tpplayexport.bean.DevicePtzConfig
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The cruise stay-time picker keeps the time within the device's limits: a time below the least
 * stay snaps up to it, one above the longest snaps down to whole minutes, and confirming hands on
 * the snapped seconds.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewCruisePickTimeDialogTest {

    /**
     * 00:10 is 10 s, below the 30 s least stay, so it snaps up to 30. Then 10:30 is 630 s, above
     * the 600 s longest stay, so it snaps down to 600. The pickers then show "10" and "00".
     */
    @Test
    fun pickedTimesSnapIntoTheDeviceLimits() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val config = Gson().fromJson("""{"mTourStayTimeMin":30000,"mTourStayTimeMax":600000,"mParkMin":10,"mParkMax":60}""", DevicePtzConfig::class.java)
        val confirmed = mutableListOf<Int>()
        val dialog = PreviewCruisePickTimeDialog.newInstance(true, 125)
        dialog.setPtzConfig(config)
        dialog.setConfirmListener { _, isCruise, time -> if (isCruise) confirmed += time }
        dialog.show(activity.supportFragmentManager, "pick")
        // The dialog's view only exists once the posted show transaction has run.
        ShadowLooper.idleMainLooper()
        val confirm = dialog.requireView().findViewById<View>(R.id.confirm_tv)

        dialog.onItemSelected(dialog.minutePicker, "00", 0)
        dialog.onItemSelected(dialog.secondPicker, "10", 10)
        confirm.performClick()
        dialog.onItemSelected(dialog.minutePicker, "10", 10)
        dialog.onItemSelected(dialog.secondPicker, "30", 30)
        confirm.performClick()

        assertEquals(listOf(30, 600), confirmed)
        assertEquals(listOf("10", "00"), listOf(dialog.minuteText, dialog.secondText))
    }

    /**
     * The least stay here is 90000 ms, or 90 s (1 min 30 s). With the minute at 0, the time is at
     * most 59 s whatever the second picker holds. So it must snap up to 90, a value that needs
     * both minutes and seconds.
     */
    @Test
    fun aLeastStayOfMinutesAndSecondsIsWhatATooShortTimeSnapsTo() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val config = Gson().fromJson("""{"mTourStayTimeMin":90000,"mTourStayTimeMax":600000,"mParkMin":10,"mParkMax":60}""", DevicePtzConfig::class.java)
        val confirmed = mutableListOf<Int>()
        val dialog = PreviewCruisePickTimeDialog.newInstance(true, 125)
        dialog.setPtzConfig(config)
        dialog.setConfirmListener { _, isCruise, time -> if (isCruise) confirmed += time }
        dialog.show(activity.supportFragmentManager, "pick")
        ShadowLooper.idleMainLooper()

        dialog.onItemSelected(dialog.minutePicker, "00", 0)
        dialog.requireView().findViewById<View>(R.id.confirm_tv).performClick()

        assertEquals(listOf(90), confirmed)
    }
}
