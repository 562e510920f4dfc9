/*
 * Builds the motor panel through ARouter and hands it, through the play service, a proxy motor
 * camera, a recording player callback and a recording joystick listener. It then attaches the
 * panel to an activity and checks its tabs, its cloud page and the calls it made. The controllers
 * are handed over before the panel is attached, and the player calls it makes on attaching are
 * checked right after. Joystick presses are fed to the cloud page directly and must come back, in
 * order, through the listener.
 */
package com.jaltatia.tpplayimplement.motor

import android.view.View
import androidx.fragment.app.FragmentActivity
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tpplayimplement.ui.preview.PreviewCloudFragment
import com.jaltatia.uifoundation.view.JoyStick
import com.melsaro.ipc.R
import me.DeviceInfo2
import me.IndexListener
import me.JoyStickListener
import me.PlayerCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The live view's motor panel as the preview gets it (/Play/PreviewMotorFragment, controllers
 * handed on by the play service): a motor camera without presets shows the cloud tab alone and
 * opens its page, whose joystick presses reach the preview's joystick listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class PreviewMotorFragmentTest {

    @Test
    fun theMotorPanelOpensTheCloudPageForAMotorCamera() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication())
        val play = ARouter.getInstance().navigation(PlayService::class.java)
        // The panel comes from its route path while the service comes by interface; the cast fails
        // if the path gives another type.
        val panel = ARouter.getInstance().build("/Play/PreviewMotorFragment").navigation() as PreviewMotorFragment

        // A motor camera (isBindedCloudAccount: motor support) with no preset support.
        val device = Proxy.newProxyInstance(DeviceInfo2::class.java.classLoader, arrayOf(DeviceInfo2::class.java)) { _, method, _ ->
            when (method.name) {
                "getDevID" -> "80MOTORCAM01"
                "isBindedCloudAccount" -> true
                "getStreamType" -> 5
                else -> when (method.returnType) {
                    // Any other method answers a default for its return type: false, 0, 0L, 0f or
                    // an empty string, and null for any other type.
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    String::class.java -> ""
                    else -> null
                }
            }
        } as DeviceInfo2
        // These record every seek position and volume the panel asks the player for; both are
        // checked after attaching.
        val seeks = mutableListOf<Int>()
        val volumes = mutableListOf<Int>()
        // A fixed player: playing, ready and unmuted, with zero progress, duration and position,
        // and the proxy camera as its device.
        val player = object : PlayerCallback {
            override fun onPrepare() {}
            override val isPlaying = true
            override val isPaused = false
            override fun onSeek(positionMs: Int) { seeks += positionMs }
            override val isMuted = false
            override val isRecording = false
            override val progress = 0
            override val deviceInfo = device
            override val duration = 0
            override fun setVolume(volume: Int) { volumes += volume }
            override val isFullscreen = false
            override val isBuffering = false
            override val isReady = true
            override val isLooping = false
            override val position = 0
        }
        val presses = mutableListOf<String>()
        val joyStick = object : JoyStickListener {
            // Short presses and their releases are logged with their direction; long presses are
            // ignored.
            override fun onShortPress(direction: JoyStick.Direction) { presses += "short $direction" }
            override fun onShortPressUp(direction: JoyStick.Direction) { presses += "shortUp $direction" }
            override fun onLongPress(direction: JoyStick.Direction) {}
            override fun onLongPressUp(direction: JoyStick.Direction) {}
        }
        // Hands the panel an index listener that does nothing, plus the joystick listener and the
        // player, before the panel has a view.
        play.openPlaybackFragment(panel, object : IndexListener {
            override fun onIndexSelected(index: Int) {}
        }, joyStick, player)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the panel synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        val root = panel.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.preview_motor_tab_cloud_layout).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.preview_motor_tab_preset_layout).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.preview_motor_tab_cruise_layout).visibility)
        // Attaching made exactly one seek, to 0.
        assertEquals(listOf(0), seeks)

        // Runs the child transaction the panel queued, so its cloud page is attached before it is
        // looked up by tag.
        panel.childFragmentManager.executePendingTransactions()
        val page = panel.childFragmentManager.findFragmentByTag(PreviewCloudFragment.TAG) as PreviewCloudFragment
        assertTrue(page.isAdded)
        // A start followed by a tap end on UP reaches the listener as a short press and then a
        // short press up.
        page.onDirectionStart(JoyStick.Direction.UP)
        page.onDirectionTapEnd(JoyStick.Direction.UP)
        assertEquals(listOf("short UP", "shortUp UP"), presses)
        // The player got exactly one volume call, with -1.
        assertEquals(listOf(-1), volumes)
    }
}
