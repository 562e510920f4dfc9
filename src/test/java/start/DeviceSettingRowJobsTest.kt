package start

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar
import com.melsaro.ipc.R
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudCameras

/**
 * Settings pages that a device's settings list opens (a camera's light brightness, a recorder's
 * timed reboot), signed in as a user reaches them: the device's settings opened as its card opens
 * them, its rows pressed by their words and each page's controls used; the device behind the
 * stand-in cloud keeps what a page sets.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingRowJobsTest {

    @get:Rule
    val servers = StartServers()

    @Before
    fun clearCamera() = CloudCameras.reset()

    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    private val camera = "AABBCCDDEE01"

    private fun <T> runUntil(what: String, value: () -> T?): T {
        var found = value()
        if (found == null) screens.until { found = value(); found != null }
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), found != null)
        return found!!
    }

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** The settings list of the device of that type, reporting the given capabilities. */
    private fun openSettings(type: String, vararg capabilities: String) {
        servers.cloud.addDevice(name, camera, type, "Porch", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        runUntil("the camera in the home list") { true.takeIf { shows("Porch") } }
        capabilities.forEach { ShadowTPDeviceInfoStorageContext.setCapability(camera, it, true) }
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        runUntil("the settings list") { (screens.top() as? DeviceSettingActivity)?.takeIf { shows("Porch") } }
    }

    /** Taps a settings row by the words it shows and waits for the page it opens. */
    private fun openRow(text: String) {
        runUntil("$text pressed") { true.takeIf { shows(text) && screens.press(text) } }
        screens.run(500)
        runUntil("the page of $text") { screens.top() as? DeviceSettingModifyActivity }
    }

    /** Taps the switch of the settings row with that id, once the page has read the device's state. */
    private fun tapSwitchOf(row: String) {
        val switch = runUntil(row) {
            val item = screens.top()!!.findViewById<View>(screens.top()!!.resources.getIdentifier(row, "id", screens.top()!!.packageName))
            item?.findViewById<View>(R.id.setting_item_right_switch)?.takeIf { item.isShown && it.isShown && screens.dialogs(screens.top()!!).isEmpty() }
        }
        // A row's switch takes its first state 200 ms after the page sets it up.
        screens.run(300)
        switch.performClick()
        screens.run(500)
    }

    /** A finger put down on the bar at x (within its track's height) and lifted there. */
    private fun touch(bar: CustomSeekBar, x: Float) {
        val y = bar.paddingTop + 1f
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        screens.run(500)
    }

    @Test
    fun imageLightBrightnessSetToItsBrightestOnItsBarIsKeptByTheCamera() {
        openSettings("SURVEILLANCECAMERA", "isSupportSmartDynamicLight")
        openRow(screens.string("illuminationIntensityTitle"))
        val bar = runUntil("the brightness bar") {
            screens.top()!!.findViewById<CustomSeekBar>(R.id.intensity_seek_bar)?.takeIf { it.isShown && it.width > 0 && it.height > 0 }
        }
        assertTrue(shows(screens.string("illumination_level_title")))
        // The bar's right end is its last mark, level 5.
        touch(bar, bar.width - bar.paddingRight - 1f)
        runUntil("the camera's brightness level") {
            CloudCameras.section(camera, "image", "switch")?.get("wtl_intensity_level")?.asString?.takeIf { it == "5" }
        }
    }

    @Test
    fun systemRecorderTimedRebootTurnedOnOnItsPageIsKeptByTheRecorder() {
        openSettings("NETWORKVIDEORECORDER", "isSupportTimingReboot")
        openRow(screens.string("setting_reboot_nvr_recorder_main_title"))
        // The page names the recorder (sub-type 1).
        runUntil("the recorder named in the title") { true.takeIf { shows("Restart recorder") } }
        tapSwitchOf("timingSwitchId")
        runUntil("the recorder's timed reboot") {
            CloudCameras.section(camera, "timing_reboot", "reboot")?.get("enabled")?.asString?.takeIf { it == "on" }
        }
    }
}
