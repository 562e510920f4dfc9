/*
 * Drives the ARouter entry into the device-add flow and the discovery step it lands on, all under
 * Robolectric. The test resolves the router's starter and records the intent it starts from a bare
 * host. It checks the intent's target and request code, builds the entrance screen from that same
 * intent, then polls until discovery reports that nothing was found.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddByAutomaticallyDiscoverFragment
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Adding a device found on the local network: the router's starter opens the entrance screen on
 * the discovery step for the list it was asked for, which searches and, with no device
 * answering, shows that none was found.
 */
@RunWith(RobolectricTestRunner::class)
class EntranceScreenTest {

    @Test
    fun theRoutersStarterOpensDiscoveryWhichReportsNoDevice() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        IPCApplication.instance.setGuideFlag(true)
        // Navigation by this path returns the provider registered for it; the cast fails at once
        // if the path is bound to another type.
        val router = ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The arguments 1 and 17 are passed as they stand; the asserts below tie this call to
        // request code 501 and to the screen opening on step 2.
        router.startDeviceAddPrompt(from, 1, 17)
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(DeviceAddEntranceActivity::class.java.name, started.intent.component?.className)
        assertEquals(501, started.requestCode)

        // Built from the recorded intent, so the screen receives exactly the extras the starter
        // set.
        val screen = Robolectric.buildActivity(DeviceAddEntranceActivity::class.java, started.intent).setup().get()
        val discovery = screen.supportFragmentManager
            .findFragmentByTag(DeviceAddByAutomaticallyDiscoverFragment.TAG) as DeviceAddByAutomaticallyDiscoverFragment
        assertEquals(2, screen.currentStep)
        assertEquals(screen.getString(R.string.discover_title_login), discovery.titleText.text.toString())

        val noDevice = screen.getString(R.string.discover_empty_tip)
        // Waits through at most 100 rounds of 50 ms, about five seconds of wall time. Each round
        // runs due main-looper work and then sleeps so the search can finish off the main thread,
        // and it stops as soon as the empty tip shows.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (discovery.emptyText.text.toString() == noDevice) break
            Thread.sleep(50)
        }
        // The tip text, the visible empty layout and an adapter with zero items together show that
        // discovery listed no device.
        assertEquals(noDevice, discovery.emptyText.text.toString())
        assertEquals(View.VISIBLE, discovery.emptyLayout.visibility)
        assertEquals(0, discovery.adapter.itemCount)
    }
}
