/*
 * Checks that the router's credential-based start opens the onboarding activity with request code
 * 504. Once built, the screen must show the hotspot-scan fragment and must have copied the model
 * into the shared add state. Location is granted before anything starts, because the screen picks
 * its first step during setup.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.Manifest
import android.app.Activity
import android.app.Application
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.OnBoardingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.OnboardingAutoScanFragment
import devadd.state.DevAddStateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Adding a device by its own Wi-Fi: the router's starter opens the onboarding screen, which with
 * location allowed begins on the step that scans for the device's hotspot, the model it was
 * given kept in the add state.
 */
@RunWith(RobolectricTestRunner::class)
class OnBoardingScreenTest {

    @Test
    fun theRoutersStarterOpensOnboardingOnTheHotspotScan() {
        val app = RuntimeEnvironment.getApplication() as Application
        ApplicationInitializer.init(app)
        IPCApplication.instance.setGuideFlag(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val router = ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only the model, C200, is checked afterwards; the other arguments are zero or empty.
        router.startDeviceAddWithCredentials(from, 1, 0, "", 0, "C200", 0)
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(OnBoardingActivity::class.java.name, started.intent.component?.className)
        assertEquals(504, started.requestCode)

        val screen = Robolectric.buildActivity(OnBoardingActivity::class.java, started.intent).setup().get()
        val scan = screen.supportFragmentManager.findFragmentByTag(OnboardingAutoScanFragment.TAG)
        // Requires isVisible as well as presence, so the scan fragment must be the one actually
        // shown after setup.
        assertTrue(scan is OnboardingAutoScanFragment && scan.isVisible)
        // The add state is a singleton and is not reset in this class; the model read here must
        // match what this start passed in.
        assertEquals("C200", DevAddStateHelper.getInstance().state.model)
    }
}
