package com.jaltatia.ipc.ui.devicegroup

import android.content.Intent
import android.os.Looper
import com.jaltatia.ipc.bean.GroupCameraBean
import com.jaltatia.ipc.bean.IPCAppEvent
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.uifoundation.view.SettingItemView
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The older group protection screen (a rule no live screen holds): a switch is saved at once, a
 * refused save puts that switch back, and only a saved change tells the caller to reload.
 */
@RunWith(RobolectricTestRunner::class)
class GroupProtectSetActivityTest {

    @Test
    fun aRefusedSaveTurnsTheSwitchBackAndASavedOneIsReported() {
        val camera = GroupCameraBean("dev-1", -1, "Porch", null, true, false, false, true, false,
            false, false, false, 0, false, null, false, false)
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupProtectSetActivity::class.java)
            .putExtra("group_camera", camera).putExtra("group_camera_mode", 1).putExtra("group_id", "g-1")
        val activity = Robolectric.buildActivity(GroupProtectSetActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val alarm = activity.findViewById<SettingItemView>(R.id.alarm_item)
        val switch = alarm.findViewById<AnimationSwitch>(R.id.setting_item_right_switch)
        // The cloud's answer, as the app context would hand it to the screen's event handler (on
        // the JVM, EventBus 2.4 cannot call into the handler's anonymous class: see README).
        val field = GroupProtectSetActivity::class.java.getDeclaredField("eventHandler").apply { isAccessible = true }
        val handler = field.get(activity) as IPCAppEvent.AppEventHandler
        assertFalse(switch.switchStatus)

        // The request id is the one the app context hands out (0 from the native stand-in).
        switch.performClick()
        assertTrue(switch.switchStatus)
        handler.onEventMainThread(IPCAppEvent.AppEvent(0, 1, -1, 0L, null))
        assertFalse(switch.switchStatus)

        switch.performClick()
        handler.onEventMainThread(IPCAppEvent.AppEvent(0, 0, 0, 0L, null))
        assertTrue(switch.switchStatus)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
