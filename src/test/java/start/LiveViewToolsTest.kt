package start

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import com.melsaro.ipc.R
import natives.ShadowIPCAppContext
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The live view's tools: a camera on the account reporting the capabilities, its card tapped on
 * the Devices tab, the tool's button pressed as a user would.
 */
@RunWith(RobolectricTestRunner::class)
class LiveViewToolsTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    private val camera = "AABBCCDDEE55"

    @After
    fun tearDown() {
        ShadowIPCAppContext.reset()
    }

    private fun runUntil(what: String, condition: () -> Boolean) {
        val met = screens.until(done = condition)
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), met)
    }

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** From the start: the camera on the account reports the capabilities, and its card opens its live view. */
    private fun openLiveView(vararg capabilities: String): PreviewActivity {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        screens.startMain()
        runUntil("the camera in the home list") { shows("Porch") }
        capabilities.forEach { ShadowTPDeviceInfoStorageContext.setCapability(camera, it, true) }
        assertTrue(screens.press("Porch"))
        runUntil("the live view") { screens.top() is PreviewActivity }
        return screens.top() as PreviewActivity
    }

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
}
