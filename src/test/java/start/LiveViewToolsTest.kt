package start

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.melsaro.ipc.R
import natives.ShadowIPCAppContext
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.cloud.CloudCameras

/**
 * The live view's tools, each from the home list's camera reporting the capabilities that bring it:
 * presets added and renamed on the pan/tilt panel, its cruise started and stopped.
 */
@RunWith(RobolectricTestRunner::class)
class LiveViewToolsTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    private val camera = "AABBCCDDEE01"

    @After
    fun tearDown() {
        ShadowIPCAppContext.reset()
        CloudCameras.reset()
    }

    private fun runUntil(what: String, condition: () -> Boolean) {
        val met = screens.until(done = condition)
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), met)
    }

    /** Presses the text once the screen shows it (a loading dialog over the screen hides it). */
    private fun press(text: String) {
        runUntil("'$text' to press") { screens.press(text) }
        screens.run(500)
    }

    /** The text of the latest toast (the app's toasts are a view with one text). */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.dialog_toast_tv)?.text?.toString()

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** The account's camera, reporting the capabilities: its card tapped on the Devices tab opens its live view. */
    private fun openLiveView(vararg capabilities: String) {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        screens.startMain()
        runUntil("the camera in the home list") { shows("Porch") }
        capabilities.forEach { ShadowTPDeviceInfoStorageContext.setCapability(camera, it, true) }
        press("Porch")
        runUntil("the live view") { screens.top() is PreviewActivity }
    }

    /** Holds a finger on the grid's item that shows the text until the long press fires. */
    private fun holdOn(text: String) {
        val item = generateSequence(findText(screens.top()!!.window.decorView, text)) { it.parent as? View }.first { it.parent is GridView }
        val grid = item.parent as GridView
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        val time = SystemClock.uptimeMillis()
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        screens.run(ViewConfiguration.getLongPressTimeout() + 200L)
        grid.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        screens.run(300)
    }

    private fun findText(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aPresetAddedWithANameIsListedOnThePresetTabAndRenamed() {
        openLiveView("isSupportMotor", "isSupportPreset")
        press(screens.string("feature_label_3"))
        press(screens.string("ipc_legacy_sync_tab_preset"))
        runUntil("no presets yet") { shows(screens.string("play_preview_presets_empty")) }
        // The guide over the panel goes at a tap; + takes a picture of the view and asks for the name.
        press(screens.string("preview_screen_guide_add_preset"))
        assertTrue(screens.tap("preview_motor_add_preset_iv"))
        runUntil("the name asked") { screens.typeHere("Gate") }
        press(screens.string("ui_confirm"))
        runUntil("the preset listed") { shows("Gate") && !shows(screens.string("play_preview_presets_empty")) }
        assertEquals(screens.string("preview_preset_add_success"), toastText())

        // Held, the preset is selected; Rename asks for its new name.
        holdOn("Gate")
        press(screens.string("ipc_legacy_sync_rename"))
        runUntil("the new name asked") { screens.typeHere("Garden gate") }
        press(screens.string("ui_confirm"))
        runUntil("the preset renamed") { shows("Garden gate") && !shows("Gate") }
    }

    @Test
    fun theCruiseStartsAndStops() {
        openLiveView("isSupportMotor", "isSupportScanTour")
        press(screens.string("feature_label_3"))
        press(screens.string("ipc_legacy_sync_tab_cruise"))
        runUntil("the cruise switch") { screens.tap("cruise_switch") }
        runUntil("the cruise on") { cruiseSwitch().switchStatus }
        assertTrue(screens.tap("cruise_switch"))
        runUntil("the cruise off") { !cruiseSwitch().switchStatus }
    }

    private fun cruiseSwitch() = screens.top()!!.findViewById<AnimationSwitch>(R.id.cruise_switch)
}
