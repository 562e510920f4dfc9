/*
 * Opens the Wi-Fi check activity through the device-add service that ARouter resolves by path, and
 * checks which fragment fills its content container. The network type is faked through
 * Robolectric's connectivity shadow: one test marks the active network as Wi-Fi before opening,
 * and the other leaves the default. The last test skips the measurement, hands a result straight
 * to showSuccessFragment, and reads the result page's title and advice text.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddWifiCheckActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddWifiCheckBeginFragment
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddWifiCheckingFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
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
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The Wi-Fi signal check: the device-add service opens the check screen on its first page; on
 * Wi-Fi, starting the check shows the checking page; off Wi-Fi it asks to connect and stays; the
 * result page grades the link the check measured.
 */
@RunWith(RobolectricTestRunner::class)
class WifiCheckFlowTest {

    @Before
    fun setUp() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        IPCApplication.instance.setGuideFlag(true)
        DevAddStateHelper.resetInstance()
    }

    /**
     * Every test goes through this opener, so a change to the service entry point or to the first
     * page fails all three at this point.
     */
    private fun openCheckScreen(): DeviceAddWifiCheckActivity {
        val service = ARouter.getInstance().build("/DeviceAdd/DeviceAddService").navigation() as DeviceAddService
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        service.showDeviceAddTips(from, true)
        val started = shadowOf(from).nextStartedActivity
        assertEquals(DeviceAddWifiCheckActivity::class.java.name, started.component?.className)
        val screen = Robolectric.buildActivity(DeviceAddWifiCheckActivity::class.java, started).setup().get()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.CONTENT_CONTAINER) is DeviceAddWifiCheckBeginFragment)
        return screen
    }

    @Test
    fun onWifiTheCheckStartsFromTheFirstPage() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A capabilities object with the Wi-Fi transport, attached to the active network before
        // the screen opens, so the screen sees Wi-Fi from the start.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val screen = openCheckScreen()
        screen.findViewById<View>(R.id.NEXT_BUTTON).performClick()
        // The page change is a fragment transaction, which runs only once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.CONTENT_CONTAINER) is DeviceAddWifiCheckingFragment)
    }

    @Test
    fun offWifiTheCheckAsksToConnectAndStaysOnTheFirstPage() {
        // No capabilities are set here, and the default shadow network does not count as Wi-Fi for
        // the screen, which leads to the prompt.
        val screen = openCheckScreen()
        screen.findViewById<View>(R.id.NEXT_BUTTON).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The prompt is found under the activity's TAG and must be a TipsDialog, while the content
        // container still holds the first page.
        assertTrue(screen.supportFragmentManager.findFragmentByTag(DeviceAddWifiCheckActivity.TAG) is TipsDialog)
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.CONTENT_CONTAINER) is DeviceAddWifiCheckBeginFragment)
    }

    @Test
    fun aSlowCheckResultIsShownAsAWeakSignalWithAdviceToMoveTheCamera() {
        val screen = openCheckScreen()
        // The check's result, as the checking page hands it over: 300 ms delay, 0.5 MB/s.
        screen.showSuccessFragment(300, 0.5f)
        shadowOf(Looper.getMainLooper()).idle()
        // A delay of 300 and 0.5 must grade as medium; the title is the strength label and the
        // medium word joined with no separator.
        assertEquals(screen.getString(R.string.devadd_wifi_strength) + screen.getString(R.string.devadd_wifi_medium),
            screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(screen.getString(R.string.devadd_operate_relocate_tips),
            screen.findViewById<TextView>(R.id.tv_secondary_button).text.toString())
    }
}
