/*
 * Opens the reminder event screen with reminder type 1 and event 2 already chosen, checks the tips
 * text and the selection icons, then toggles events and either confirms or cancels, reading the
 * activity result from the shadow.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.melsaro.ipc.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The reminder service's event choice: taps toggle events, confirm hands the choice back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CloudReminderEventTest {

    @Test
    fun tappedEventsToggleAndConfirmReturnsTheChoiceWhileCancelReturnsNothing() {
        val app = RuntimeEnvironment.getApplication()
        // The initial choice goes in as an int array, and the reminder type picks the tips text.
        val intent = Intent(app, CloudReminderSettingEventActivity::class.java)
            .putExtra("reminder_type", 1).putExtra("entra_select_event_type", intArrayOf(2))
        val screen = Robolectric.buildActivity(CloudReminderSettingEventActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.cloud_reminder_event_tips_type_1), screen.binding.eventTipsTv.text.toString())
        assertEquals(View.VISIBLE, screen.binding.eventType2Item.selectedIcon.visibility)
        assertEquals(View.GONE, screen.binding.eventType21Item.selectedIcon.visibility)

        // Tapping 21 selects it and tapping the preselected 2 deselects it, so the choice goes
        // from [2] to [21].
        screen.binding.eventType21Item.performClick()
        screen.binding.eventType2Item.performClick()
        assertEquals(View.GONE, screen.binding.eventType2Item.selectedIcon.visibility)
        screen.binding.titleBar.rightText.performClick()

        val result = shadowOf(screen)
        // Confirming sets result code 1, returns the events in a bundle under enter_type_data as
        // event_type, and repeats the reminder type.
        assertEquals(1, result.resultCode)
        assertArrayEquals(intArrayOf(21), result.resultIntent.getBundleExtra("enter_type_data")!!.getIntArray("event_type"))
        assertEquals(1, result.resultIntent.getIntExtra("reminder_type", 0))

        // A second screen from the same intent: event 5 is tapped, then the left title text
        // finishes it with RESULT_CANCELED, 0, so nothing from the tap is returned.
        val cancelled = Robolectric.buildActivity(CloudReminderSettingEventActivity::class.java, intent).setup().get()
        cancelled.binding.eventType5Item.performClick()
        (cancelled.binding.titleBar.leftTv as TextView).performClick()
        assertEquals(true, cancelled.isFinishing)
        assertEquals(0, shadowOf(cancelled).resultCode)
    }
}
