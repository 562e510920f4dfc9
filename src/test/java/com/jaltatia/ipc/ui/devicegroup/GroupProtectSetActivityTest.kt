package com.jaltatia.ipc.ui.devicegroup

import android.content.Intent
import android.os.Looper
import com.jaltatia.ipc.bean.GroupCameraBean
import com.jaltatia.superapp.app.IPCApplication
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
 * refused save puts that switch back, and a saved change tells the caller to reload.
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
        val appContext = IPCApplication.instance.appContext
        assertFalse(switch.switchStatus)

        // The cloud's answer comes as an AppEvent of the request's id (0: the core library's
        // request call has no stand-in and answers 0).
        switch.performClick()
        assertTrue(switch.switchStatus)
        appContext.postAppEvent(0, -1, -1, 0L, null)
        assertFalse(switch.switchStatus)

        switch.performClick()
        appContext.postAppEvent(0, 0, 0, 0L, null)
        assertTrue(switch.switchStatus)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
