package start

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.uifoundation.view.JoyStick
import com.jaltatia.util.TPTimeUtils
import com.melsaro.ipc.R
import natives.ShadowIPCAppContext
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.cloud.CloudCameras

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

    @After
    fun clearCamera() = CloudCameras.reset()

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

    /** The account's camera, reporting the capabilities, tapped on the Devices tab: its live view. */
    private fun openLiveView(vararg capabilities: String): PreviewActivity {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        screens.startMain()
        runUntil("the camera in the home list") { shows("Porch") }
        capabilities.forEach { ShadowTPDeviceInfoStorageContext.setCapability(camera, it, true) }
        press("Porch")
        runUntil("the live view") { screens.top() is PreviewActivity }
        return screens.top() as PreviewActivity
    }

    /** A finger goes down on the view (or lifts from it) at (x, y) of its size. */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.width * x, view.height * y, 0))
        screens.run(100)
    }

    /** The camera's head and lens: {pan, tilt, zoom step}. */
    private fun motor() = ShadowIPCAppContext.motorOf(camera, -1)

    /** The system's question for a permission that the screen asks for: the user allows it. */
    private fun allow(permission: String) {
        runUntil("the question for $permission") {
            shadowOf(screens.top()).lastRequestedPermission?.requestedPermissions?.contains(permission) == true
        }
        val asking = screens.top()!!
        val request = shadowOf(asking).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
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

    /** Whether the preset grid's item showing the name has the camera's picture (its black frame) for a cover. */
    private fun coverIsTheSnapshot(text: String): Boolean {
        val item = generateSequence(findText(screens.top()!!.window.decorView, text)) { it.parent as? View }.firstOrNull { it.parent is GridView }
        val cover = (item?.findViewById<ImageView>(R.id.itemCover)?.drawable as? GlideBitmapDrawable)?.bitmap ?: return false
        return cover.getPixel(cover.width / 2, cover.height / 2) == Color.BLACK
    }

    private fun findText(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aSecondCamerasLiveViewShowsItInTheFirstWindowAndPlays() {
        servers.cloud.addDevice(name, "AABBCCDDEE02", "SURVEILLANCECAMERA", "Yard", true)
        openLiveView()
        screens.top()!!.onBackPressed()
        runUntil("the home list") { screens.top() is MainActivity }
        runUntil("Yard's card pressed") { screens.closeIntegrityDialog(); screens.press("Yard") }
        runUntil("Yard's live view") { screens.top() is PreviewActivity && shows("Yard") }
        // Its camera holds the first window, which plays.
        assertTrue(shows("1/64"))
        val windows = IPCApplication.instance.appContext.previewWindowController
        assertEquals("AA-BB-CC-DD-EE-02", windows.getDeviceID(0))
        runUntil("the window playing") { windows.getPlayerStatus(0, false, false).channelStatus == 2 }
    }

    @Test
    fun theJoystickTurnsTheCameraToItsEndsAndReCenterBringsItBack() {
        val live = openLiveView("isSupportMotor", "isSupportManualCalibrate")
        press(screens.string("feature_label_3"))
        val stick = live.findViewById<JoyStick>(R.id.joy_stick)
        val arrow = live.findViewById<ImageView>(R.id.motorIcon)
        fun shown(icon: Int) = arrow.isShown && arrow.drawable.constantState == live.getDrawable(icon)!!.constantState
        // A tap to the right turns the camera right; the picture shows the turn's arrow.
        touch(stick, MotionEvent.ACTION_DOWN, 0.9f, 0.5f)
        touch(stick, MotionEvent.ACTION_UP, 0.9f, 0.5f)
        runUntil("the right arrow") { shown(R.drawable.motor_right) }
        assertArrayEquals(intArrayOf(10, 0, 0), motor())
        // Held up, it turns until its end, and the arrow turns to the end's mark.
        touch(stick, MotionEvent.ACTION_DOWN, 0.5f, 0.1f)
        runUntil("the top end's mark") { shown(R.drawable.motor_up_max) }
        touch(stick, MotionEvent.ACTION_UP, 0.5f, 0.1f)
        assertArrayEquals(intArrayOf(10, 45, 0), motor())
        // Re-center, confirmed, brings the head back to the centre.
        assertTrue(screens.tap("motor_reset_btn"))
        screens.run(500)
        press(screens.string("ipc_legacy_sync_motor_reset"))
        runUntil("the reset done") {
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.dialog_toast_tv)?.text?.toString() == screens.string("preview_motor_reset_success")
        }
        assertArrayEquals(intArrayOf(0, 0, 0), motor())
    }

    @Test
    fun theLandscapePanelsZoomButtonsZoomTheCameraAStepAPress() {
        val live = openLiveView("isSupportMotor", "isSupportZoom")
        // Full screen asks for landscape, and the phone turns.
        assertTrue(screens.tap("tab_bar_switch_orientation_iv"))
        RuntimeEnvironment.setQualifiers("+land")
        live.onConfigurationChanged(live.resources.configuration)
        screens.run(500)
        // The enabled Pan/tilt shows its enabled picture.
        val panTilt = live.findViewById<ImageView>(R.id.feature_controller_motor_iv_land)
        assertTrue(panTilt.isEnabled && panTilt.drawable.constantState == live.getDrawable(R.drawable.selector_feature_controller_cloud_dark)!!.constantState)
        assertTrue(screens.tap("feature_controller_motor_iv_land"))
        screens.run(500)
        val zoomIn = live.findViewById<View>(R.id.preview_focusing_add_iv)
        val zoomOut = live.findViewById<View>(R.id.preview_focusing_subtract_iv)
        assertTrue(zoomIn.isShown && zoomOut.isShown)
        for (button in listOf(zoomIn, zoomIn, zoomOut)) {
            touch(button, MotionEvent.ACTION_DOWN, 0.5f, 0.5f)
            touch(button, MotionEvent.ACTION_UP, 0.5f, 0.5f)
        }
        assertArrayEquals(intArrayOf(0, 0, 1), motor())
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

    @Test
    fun talkAsksForTheMicrophoneTalksInTheCamerasModeAndHangsUp() {
        val preview = openLiveView("isSupportAudio", "isSupportMicrophone", "isSupportVoiceCallMode")
        assertTrue(screens.press(screens.string("feature_label_4")))
        allow(Manifest.permission.RECORD_AUDIO)
        // Talk starts in the camera's mode, half duplex: the panel waits for the talk button held.
        runUntil("talk in half duplex") { screens.top() === preview && shows(screens.string("audio_notice_half_duplex_waiting")) }
        // The mode switch: the camera takes hands-free talk, and talk goes on in it.
        assertTrue(screens.tap("preview_switch_audio_mode_iv"))
        runUntil("hands-free talk") { shows(screens.string("audio_notice_vad_playing")) }
        // Hang up: the panel closes; Talk's label tells the camera's hands-free mode.
        assertTrue(screens.tap("preview_vad_iv"))
        runUntil("talk ended") {
            !preview.findViewById<View>(R.id.preview_audio_layout).isShown && shows(screens.string("feature_label_4_checked"))
        }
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
        // Its cover is the picture taken for it, not the error picture.
        runUntil("the preset's cover") { coverIsTheSnapshot("Gate") }

        // Held, the preset is selected; Rename asks for its new name.
        holdOn("Gate")
        press(screens.string("ipc_legacy_sync_rename"))
        runUntil("the new name asked") { screens.typeHere("Garden gate") }
        press(screens.string("ui_confirm"))
        runUntil("the preset renamed") { shows("Garden gate") && !shows("Gate") }
        runUntil("the renamed preset's cover") { coverIsTheSnapshot("Garden gate") }
    }

    @Test
    fun aSnapshotAndARecordingOfTheLiveViewAreListedInTheAlbum() {
        val live = openLiveView()
        press(screens.string("feature_label_1"))
        // Record starts: the window counts the seconds recorded until Record is pressed again.
        press(screens.string("feature_label_2"))
        runUntil("two seconds recorded") { shows("00:00:02") }
        press(screens.string("feature_label_2"))
        runUntil("the recording stopped") { !live.findViewById<View>(R.id.recordTimeText).isShown }
        live.onBackPressed()
        screens.run(800)
        assertTrue(screens.top() is MainActivity)
        screens.closeIntegrityDialog()
        press(screens.string("main_tab_mine"))
        press(screens.string("mine_tab_album"))
        // The album lists the picture and the video (cells of type 2 under the day), the video with its length.
        fun cells(): Int {
            val grid = screens.top()!!.findViewById<RecyclerView>(R.id.album_grid_rv)?.adapter ?: return 0
            return (0 until grid.itemCount).count { grid.getItemViewType(it) == 2 }
        }
        runUntil("the picture and the video in the album") {
            screens.top() is AlbumActivity && cells() == 2 && shows(TPTimeUtils.getDurationStringWithChineseUnit(2))
        }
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
