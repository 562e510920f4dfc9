/*
 * Builds the time dialog with an hour and a minute wheel on a fresh activity and drives it
 * directly. Title taps go through the private title view, and range checks go through
 * beforeConfirmClick, with times given as minutes of the day.
 */
package app.toast

import android.app.Activity
import android.widget.TextView
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The time dialog's type title (a tap switches 1 and 2, and steps through the cycle order from 3)
 * and its minimum range of eight hours when the range check is on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class TimeSelectDialogTest {

    /**
     * The hour wheel starts at 8 and the minute wheel at 0.
     */
    private fun builder(): TimeSelectDialog.TimeSelectBuilder {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return TimeSelectDialog.TimeSelectBuilder(activity)
            .add(TPMultiWheelDialog.HOUR_LABELS_24, 8, true, true)
            .add(TPMultiWheelDialog.MINUTE_LABELS, 0, true, true)
    }

    /**
     * mTitleTv is private to TPMultiWheelDialog, so reflection is needed to click it and fire its
     * listener.
     */
    private fun TimeSelectDialog.tapTitle() {
        val field = TPMultiWheelDialog::class.java.getDeclaredField("mTitleTv")
        field.isAccessible = true
        (field.get(this) as TextView).performClick()
    }

    @Test
    fun titleTapsSwitchTheTimeType() {
        val picked = ArrayList<Int>()
        val toggle = builder().setTypeAndListener(1) { picked.add(it) }.build()
        toggle.tapTitle()
        toggle.tapTitle()
        assertEquals(listOf(2, 1), picked)

        // picked is shared with the first dialog, so its two values stay at the front. From 3 with
        // order 3, 5, 4, three taps give 5, 4 and then wrap back to 3.
        val cycle = builder().setTypeAndListener(3) { picked.add(it) }
            .setCycleOrder(arrayListOf(3, 5, 4)).build()
        cycle.tapTitle()
        cycle.tapTitle()
        cycle.tapTitle()
        assertEquals(listOf(2, 1, 5, 4, 3), picked)
    }

    @Test
    fun rangeShorterThanEightHoursKeepsTheDialog() {
        val dialog = builder().setCheckTimeRange(true).build()
        // The dialog is shown first so that isShowing can reveal whether confirming dismissed it.
        dialog.show()
        // 22:00 to 05:00 crosses midnight and spans 7 hours, under the minimum. 09:00 to 17:00 is
        // exactly 8 hours, so it is accepted and the dialog closes.
        dialog.beforeConfirmClick(22 * 60, 5 * 60)
        assertTrue(dialog.isShowing)
        dialog.beforeConfirmClick(9 * 60, 17 * 60)
        assertFalse(dialog.isShowing)
    }
}
