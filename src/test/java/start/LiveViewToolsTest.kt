package start

import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The live view's tools: a camera on the account reports the capabilities that bring them, its
 * card is tapped on the Devices tab, and each tool's button is pressed as a user does.
 */
@RunWith(RobolectricTestRunner::class)
class LiveViewToolsTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    private val camera = "AABBCCDDEE01"

    private fun runUntil(what: String, condition: () -> Boolean) {
        val met = screens.until(done = condition)
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), met)
    }

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** From the start, signed in: the camera reporting the capabilities, its card tapped on the Devices tab. */
    private fun openLiveView(vararg capabilities: String) {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        screens.startMain()
        runUntil("the camera in the home list") { shows("Porch") }
        capabilities.forEach { ShadowTPDeviceInfoStorageContext.setCapability(camera, it, true) }
        assertTrue(screens.press("Porch"))
        runUntil("the live view") { screens.top() is PreviewActivity }
    }

    @Test
    fun coverLensTurnsTheCoverOnAndOff() {
        openLiveView("isSupportLensMask")
        assertTrue(screens.press(screens.string("feature_label_13")))
        runUntil("the lens covered") { shows(screens.string("feature_label_13_checked")) }
        assertTrue(screens.press(screens.string("feature_label_13_checked")))
        runUntil("the lens uncovered") { shows(screens.string("feature_label_13")) }
    }

    /** The seconds the Alarm button counts down, or null while it shows none. */
    private fun alarmCountdown() = screens.texts(screens.top()!!.window.decorView)
        .firstOrNull { it.contains("#feature_icon_text: ") }?.substringAfterLast(": ")?.toIntOrNull()

    @Test
    fun alarmCountsDownOnItsButtonAndStops() {
        openLiveView("isSupportManualAlarm")
        assertTrue(screens.press(screens.string("feature_label_15")))
        runUntil("the alarm's countdown") { alarmCountdown() != null }
        val started = alarmCountdown()!!
        runUntil("the countdown going down") { (alarmCountdown() ?: started) < started }
        assertTrue(screens.press(screens.string("feature_label_15")))
        runUntil("the alarm stopped") { alarmCountdown() == null }
    }
}
