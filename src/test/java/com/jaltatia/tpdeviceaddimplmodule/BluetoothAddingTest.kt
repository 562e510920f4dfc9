/*
 * Drives the Bluetooth adding screen and its presenter under Robolectric, with no real radio or
 * network. Every test first runs setUp, which initialises the application, sets the guide flag and
 * resets the shared add state, so fields written by one test do not carry into the next. The two
 * screen tests start the activity from a bare host through its own start method and then build it
 * from the intent the host recorded. The presenter test calls the presenter directly, with a
 * shadow store primed to refuse one MAC, and collects its view callbacks into a list.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import android.view.View
import bluetooth.adding.BluetoothAddingPresenter
import bootstrap.ApplicationInitializer
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import device.add.DeviceAddView
import kotlinx.coroutines.MainScope
import natives.ShadowTPDeviceInfoStorageContext
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddimplmodule.ui.bluetooth.BluetoothAddingActivity
import com.melsaro.ipc.R
import devadd.state.DevAddStateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Adding a device over Bluetooth: Wi-Fi step two hands the network to the Bluetooth screen. With
 * Bluetooth off it asks to turn it on; with Bluetooth on it searches for the device, and when none
 * answers it shows the failure with its two retry entries.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothAddingTest {

    /**
     * Evaluated again on each access, returning the application Robolectric created for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApplicationInitializer.init(app as Application)
        IPCApplication.instance.setGuideFlag(true)
        // The add state is a singleton, so without this reset the cloud flag or other fields set
        // by an earlier test would still be in place.
        DevAddStateHelper.resetInstance()
    }

    /**
     * The shadow adapter's enabled state is set before the screen is built, because setup runs
     * inside this call and the first test checks its outcome straight away. The values 0, -1L,
     * "home" and "secret12" are passed as they stand.
     */
    private fun openScreen(bluetoothOn: Boolean): BluetoothAddingActivity {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(bluetoothOn)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        BluetoothAddingActivity.start(from, 0, -1L, "home", "secret12")
        return Robolectric.buildActivity(BluetoothAddingActivity::class.java, shadowOf(from).nextStartedActivity)
            .setup().get()
    }

    @Test
    fun withBluetoothOffTheScreenAsksToTurnItOn() {
        val screen = openScreen(false)
        // The dialog is looked up right after setup with no clock advance, so the screen must show
        // it while it is being created.
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("show_suggestion_open_bluetooth_dialog_tag"))
    }

    @Test
    fun aDeviceThatDoesNotAnswerLeadsToTheRetryEntries() {
        // Granted before openScreen, since the screen's whole setup runs inside that call.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val screen = openScreen(true)
        // Moves the main looper's clock forward 21 seconds, so the screen's search runs out with
        // no device answering before the retry views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))

        val retry = screen.findViewById<View>(R.id.bluetooth_retry_add)

        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.bluetooth_retry_add_tips).visibility)
        // Checks the text as well as the visibility, so the entry must show the retry string.
        assertEquals(screen.getString(R.string.device_add_btn_bluetooth_retry), (retry as android.widget.TextView).text.toString())
    }

    @Test
    fun aCloudProbeRefusedWithAWrongPasswordIsReportedAndAddsNothing() {
        val mac = "AABBCCDDEE31"
        // Primes the shadow storage to refuse a connection to this MAC with -40401, the refusal
        // this test feeds in.
        ShadowTPDeviceInfoStorageContext.refuseConnect(mac, -40401)
        // The bean carries the same MAC as the refusal above; every other argument is zero, empty
        // or a plain label.
        DevAddContext.onvifDevice = DeviceBeanFromOnvif(mac, 0L, 80, 0, "Porch", "127.0.0.1", 0,
            qrCode = "", activateType = 0, featureType = 0, username = "admin", model = "", uuid = "")
        DevAddStateHelper.getInstance().state.bindByCloud = true
        // Each callback relevant to the assertion appends a label, so the list records both which
        // callbacks fired and their order.
        val heard = mutableListOf<String>()
        val view = object : DeviceAddView {
            override fun onLoading2() {}
            override fun onDeviceOnline() {}
            override fun onDeviceOffline(msg: Int) {}
            override fun onDeviceIdFound(deviceId: String) {}
            override fun onOnvifRequired(deviceBeanFromOnvif: DeviceBeanFromOnvif) {}
            override fun onDeviceAdded(deviceId: Long) { heard += "added" }
            override fun onCredentialError() { heard += "credential error" }
            override fun onError(msg: Int) { heard += "error $msg" }
            override fun onRemainingTimes(remainingTimes: Int) { heard += "remaining times $remainingTimes" }
            override fun onConnecting() {}
            override fun onLocked(lockDuration: Int) {}
        }
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        BluetoothAddingPresenter(MainScope(), 1, view, "home", "secret12", adapter).loginWithPassword(0, "wrong")
        // Polls for up to ten seconds of wall time. Each pass idles 5 ms of main-looper time and
        // then sleeps 5 ms, giving work on other threads time to post back, and the loop ends at
        // the first callback.
        val end = System.currentTimeMillis() + 10_000
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
            Thread.sleep(5)
        }
        // Exactly one callback, remaining times with 0; no added, error or credential-error entry
        // may appear.
        assertEquals(listOf("remaining times 0"), heard)
    }
}
