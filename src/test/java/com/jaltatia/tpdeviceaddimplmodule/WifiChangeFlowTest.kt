/*
 * Follows the router's title-based start into the Wi-Fi change screen and on into onboarding. The
 * test reads the shared add state after the screen's setup, then clicks the change button and
 * checks the onboarding intent's request code and extras. setUp resets the add state so the flags
 * start from their reset values.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.app.Application
import android.view.View
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.OnBoardingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.WifiConnectChangeActivity
import com.melsaro.ipc.R
import devadd.state.DevAddStateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Changing an added device's Wi-Fi: the router opens the Wi-Fi change screen for the device, which
 * marks the add flow as a re-onboarding of it; its button leads into onboarding for that device.
 */
@RunWith(RobolectricTestRunner::class)
class WifiChangeFlowTest {

    @Before
    fun setUp() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        IPCApplication.instance.setGuideFlag(true)
        DevAddStateHelper.resetInstance()
    }

    @Test
    fun theWifiChangeOfAnAddedDeviceLeadsIntoItsOnboarding() {
        val router = ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The arguments true, 1, 42L and C200 are passed as they stand; 42 and C200 come back as
        // the device id and model in both the add state and the onboarding intent.
        router.startDeviceAddWithTitle(from, true, 1, 42L, "C200")
        val started = shadowOf(from).nextStartedActivity
        assertEquals(WifiConnectChangeActivity::class.java.name, started.component?.className)

        val screen = Robolectric.buildActivity(WifiConnectChangeActivity::class.java, started).setup().get()
        val state = DevAddStateHelper.getInstance().state
        // Read after the screen's setup, so these flags may have been set by the router call or by
        // the screen; the test does not tell the two apart.
        assertTrue(state.isReonboard)
        assertTrue(state.wifiConnectChange)
        assertEquals(42L, state.deviceId)
        assertEquals("C200", state.model)

        // The click starts onboarding for a result at once, so no looper idle is needed before the
        // intent is read.
        screen.findViewById<View>(R.id.change_wifi_btn).performClick()
        val next = shadowOf(screen).nextStartedActivityForResult
        assertEquals(OnBoardingActivity::class.java.name, next.intent.component?.className)
        assertEquals(504, next.requestCode)
        // The default here is 0, so reading 3 shows the button's start put the offline reason in.
        assertEquals(3, next.intent.getIntExtra("offline_reason", 0))
        assertEquals(42L, next.intent.getLongExtra("device_add_device_id", -1L))
    }
}
