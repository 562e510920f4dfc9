package start

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.cloud.CloudCameras
import stubs.cloud.CloudRecorderStorage

/**
 * A camera's settings pages as a user reaches them: signed in, the camera in the home list, its
 * settings opened as its card opens them, then the words the settings list and each page show
 * pressed; the camera behind the stand-in cloud keeps what a page sets.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingPagesTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    private val camera = "AABBCCDDEE01"

    /** Lets the app run (the cloud answers on a worker thread) until the condition holds, or 10 s pass. */
    private fun <T> runUntil(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        var found = value()
        while (found == null && System.currentTimeMillis() < end) {
            screens.run(200)
            Thread.sleep(20)
            found = value()
        }
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), found != null)
        return found!!
    }

    private fun press(text: String) {
        assertTrue(text, screens.press(text))
        screens.run(500)
    }

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** The camera's settings list, the device reporting the given capabilities. */
    private fun openSettings(vararg capabilities: String) {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        runUntil("the camera in the home list") { true.takeIf { shows("Porch") } }
        capabilities.forEach { ShadowTPDeviceInfoStorageContext.setCapability(camera, it, true) }
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        runUntil("the settings list") { (screens.top() as? DeviceSettingActivity)?.takeIf { shows("Porch") } }
    }

    /** Taps the switch of the shown settings row with that id. */
    private fun tapSwitchOf(row: String) {
        val app = RuntimeEnvironment.getApplication()
        val item = screens.top()!!.findViewById<View>(app.resources.getIdentifier(row, "id", app.packageName))
        val switch = item?.findViewById<View>(app.resources.getIdentifier("setting_item_right_switch", "id", app.packageName))
        assertTrue(row, item != null && item.isShown && switch != null && switch.isShown)
        switch!!.performClick()
        screens.run(500)
    }

    private fun onPage(title: String) = runUntil("the page $title") { (screens.top() as? DeviceSettingModifyActivity)?.takeIf { shows(title) } }

    @Test
    fun imageNightVisionSwitchingSetToAutoIsKeptByTheCamera() {
        openSettings("isSupportDayNightSubDivision")
        press(screens.string("nightVisionSwitchModeTitle"))
        onPage(screens.string("nightVisionSwitchModeTitle"))
        press(screens.string("lamp_switch_mode_auto"))
        assertEquals("1", runUntil("the camera's switch mode") { CloudCameras.section(camera, "image", "switch")?.get("switch_mode")?.asString })
    }

    @Test
    fun storageRecordingToTheSdCardTurnedOnIsKeptByTheCamera() {
        CloudRecorderStorage.addDisk(camera, "1", 2, 8L shl 30, 32L shl 30)
        openSettings("isSupportLocalStorage", "isSupportRecordPlan")
        press(screens.string("setting_record_plan"))
        onPage(screens.string("devset_storage_record_switch"))
        tapSwitchOf("record_plan_item")
        assertEquals("on", runUntil("the camera's record plan") { CloudCameras.section(camera, "record_plan", "chn1_channel")?.get("enabled")?.asString })
    }

    @Test
    fun networkBluetoothTurnedOnIsKeptByTheCamera() {
        openSettings("isSupportBlueTooth")
        press(screens.string("devset_main_setting_bluetooth_item"))
        onPage(screens.string("devset_main_setting_bluetooth_item"))
        runUntil("the Bluetooth switch tapped") { true.takeIf { screens.tap("setting_item_right_switch") } }
        assertEquals("on", runUntil("the camera's Bluetooth") { CloudCameras.section(camera, "bluetooth", "bt_info")?.get("enable")?.asString })
    }

    @Test
    fun notificationsTurnedOffOnTheirPageAreKeptByTheCamera() {
        CloudCameras.put(camera, "msg_push", "chn1_msg_push_info", JsonObject().apply { addProperty("enabled", "on") })
        openSettings("isSupportMessagePush")
        tapSwitchOf("setting_message_push_item")
        onPage(screens.string("devset_notification_alarm_events"))
        // The page's main switch, once the page has laid it out.
        runUntil("the page's main switch tapped") { true.takeIf { screens.tap("device_setting_msg_push_main_alarm_switch") } }
        assertEquals("off", runUntil("the camera's message push") {
            CloudCameras.section(camera, "msg_push", "chn1_msg_push_info")?.get("enabled")?.asString?.takeIf { it == "off" }
        })
    }
}
