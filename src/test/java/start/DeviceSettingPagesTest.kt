/*
 * Walks a camera's or recorder's settings as a user does. Each test adds the device to the test
 * cloud, saves the signed-in account and starts the main screen. Once the home list shows the
 * device, it writes the wanted capabilities into the device library and opens the settings through
 * the settings service found by router path. Every wait goes through runUntil, which polls until a
 * value is non-null and fails with the top screen's texts; rows and controls are found by their
 * shown words or by resource ids resolved by name. Results are read back from the cloud stubs'
 * stored sections and tables, mostly through kept, and stub state and the settings manager's
 * process-wide copies are reset before each test.
 */
package start

import android.view.View
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.widget.EditText
import com.jaltatia.phone.network.TPWifiManager
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectWiFiListActivity
import com.jaltatia.devmanager.ui.devicelist.WiFiDirectDeviceListActivity
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.melsaro.ipc.R
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.cloud.CloudCameras
import stubs.cloud.CloudRecorderStorage
import stubs.cloud.CloudSharePushConfigs

/**
 * A camera's settings pages as a user reaches them: signed in, the camera in the home list, its
 * settings opened as its card opens them, then the words the settings list and each page show
 * pressed; the camera behind the stand-in cloud keeps what a page sets.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingPagesTest {

    /**
     * JUnit applies the rule around each test, so the cloud is running before the Before method
     * and the test body.
     */
    @get:Rule
    val servers = StartServers()

    @Before
    fun clearCamera() {
        // Stub state is static and outlives a test, so sections, tables and disks seeded by an
        // earlier test are dropped before the next starts.
        CloudCameras.reset()
        CloudSharePushConfigs.reset()
        CloudRecorderStorage.reset()
        // The phone's copy of a camera's plug-ins lives as long as the app process.
        com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext.getAIPlugList().clear()
        // And its copy of a camera's target tracking.
        com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext.updateTargetTrackInfo(-1,
            com.jaltatia.tpdevicesettingimplmodule.bean.TargetTrackInfoBean())
    }
    /**
     * Built lazily on first use inside a test; each test runs on a new instance of the class, so
     * each gets its own.
     */
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    /**
     * The device id every test adds to the cloud and seeds the stubs under.
     */
    private val camera = "AABBCCDDEE01"

    /** Lets the app run (the cloud answers on a worker thread) until the condition holds, or 10 s pass. */
    private fun <T> runUntil(what: String, value: () -> T?): T {
        // Tries once before waiting, so a value already present returns without running the
        // looper.
        var found = value()
        if (found == null) screens.until { found = value(); found != null }
        // On a timeout the message names the top screen's class and its texts.
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), found != null)
        // Non-null once the assertion above has passed.
        return found!!
    }

    private fun press(text: String) {
        // Fails with the text itself when no shown view with it could be pressed; the 500 ms after
        // let the press take effect.
        assertTrue(text, screens.pressWhenShown(text))
        screens.run(500)
    }

    /**
     * Needs a top screen; matches entries of its text list that end with ": " and the text.
     */
    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** The camera's settings list, the device reporting the given capabilities. */
    private fun openSettings(vararg capabilities: String) = openSettingsOf("SURVEILLANCECAMERA", *capabilities)

    /** The settings list of the device of that type, reporting the given capabilities (and numbers). */
    private fun openSettingsOf(type: String, vararg capabilities: String, numbers: Map<String, Int> = emptyMap(), cloud: () -> Unit = {}) =
        openChannelSettingsOf(type, -1, *capabilities, numbers = numbers, cloud = cloud)

    /** The settings of one channel of the device of that type (-1: the device's own). */
    private fun openChannelSettingsOf(type: String, channel: Int, vararg capabilities: String, numbers: Map<String, Int> = emptyMap(), cloud: () -> Unit = {}) {
        // The cloud step runs after the device is added but before the account is saved and the
        // app starts, so firmware or other cloud state is in place when the app first reads it.
        servers.cloud.addDevice(name, camera, type, "Porch", true)
        cloud()
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        // The home list showing the name means the device library holds the camera.
        runUntil("the camera in the home list") { true.takeIf { shows("Porch") } }
        // Capabilities and numbers are written only now, after the home list has loaded the
        // camera, so the settings opened next read them.
        capabilities.forEach { ShadowTPDeviceInfoStorageContext.setCapability(camera, it, true) }
        numbers.forEach { (field, value) -> ShadowTPDeviceInfoStorageContext.setNumber(camera, field, value) }
        // The settings service takes the library's device id, looked up here from the cloud id.
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, channel)
        // For the device's own settings the list must also show the device name; a channel's list
        // is accepted as soon as it is on top.
        runUntil("the settings list") { (screens.top() as? DeviceSettingActivity)?.takeIf { channel != -1 || shows("Porch") } }
    }

    /** Taps the switch of the settings row with that id, once it shows. */
    private fun tapSwitchOf(row: String) {
        val app = RuntimeEnvironment.getApplication()
        // Ids are resolved by name at run time; a name with no id gives 0, finds nothing, and the
        // wait runs to its timeout.
        val switch = runUntil(row) {
            val item = screens.top()!!.findViewById<View>(app.resources.getIdentifier(row, "id", app.packageName))
            // Once the page has read the camera's state (its loading dialog closed).
            item?.findViewById<View>(app.resources.getIdentifier("setting_item_right_switch", "id", app.packageName))
                ?.takeIf { item.isShown && it.isShown && screens.dialogs(screens.top()!!).isEmpty() }
        }
        // A row's switch takes its first state 200 ms after the page sets it up.
        screens.run(300)
        // The click goes to the switch itself, not its row.
        switch.performClick()
        // 500 ms for the tap's write to start.
        screens.run(500)
    }

    /** Taps a settings row by the words it shows and waits for the page it opens. */
    private fun openRow(text: String) {
        // Once the list shows the row (the list is built again as the camera answers).
        runUntil("$text pressed") { true.takeIf { shows(text) && screens.press(text) } }
        // 500 ms for the pressed row to open its page.
        screens.run(500)
        // The rows this helper is used for open in the shared modify activity.
        runUntil("the page of $text") { screens.top() as? DeviceSettingModifyActivity }
    }

    /** Taps the control with that id once the page shows it. */
    private fun tapWhenShown(id: String) = runUntil("$id tapped") { true.takeIf { screens.tap(id) } }

    /** What the camera keeps of a module's section, once it holds the value wanted. */
    private fun kept(module: String, section: String, key: String, wanted: String) =
        runUntil("the camera's $module $key") { CloudCameras.section(camera, module, section)?.get(key)?.asString?.takeIf { it == wanted } }

    /**
     * The modify activity on top, once it shows that title.
     */
    private fun onPage(title: String) = runUntil("the page $title") { (screens.top() as? DeviceSettingModifyActivity)?.takeIf { shows(title) } }

    @Test
    fun imageNightVisionSwitchingSetToAutoIsKeptByTheCamera() {
        openSettings("isSupportDayNightSubDivision")
        press(screens.string("nightVisionSwitchModeTitle"))
        onPage(screens.string("nightVisionSwitchModeTitle"))
        press(screens.string("lamp_switch_mode_auto"))
        // "1" is the switch_mode the camera is expected to hold after Auto is pressed.
        assertEquals("1", runUntil("the camera's switch mode") { CloudCameras.section(camera, "image", "switch")?.get("switch_mode")?.asString })
    }

    @Test
    fun storageRecordingToTheSdCardTurnedOnIsKeptByTheCamera() {
        // A disk "1" with sizes of 8 GiB and 32 GiB (8L shl 30 and 32L shl 30 bytes), so the
        // storage pages have a card to show.
        CloudRecorderStorage.addDisk(camera, "1", 2, 8L shl 30, 32L shl 30)
        openSettings("isSupportLocalStorage", "isSupportRecordPlan")
        press(screens.string("setting_record_plan"))
        onPage(screens.string("devset_storage_record_switch"))
        tapSwitchOf("record_plan_item")
        // The first channel's record plan, read until the camera holds a value for enabled.
        assertEquals("on", runUntil("the camera's record plan") { CloudCameras.section(camera, "record_plan", "chn1_channel")?.get("enabled")?.asString })
    }

    @Test
    fun networkBluetoothTurnedOnIsKeptByTheCamera() {
        openSettings("isSupportBlueTooth")
        press(screens.string("devset_main_setting_bluetooth_item"))
        onPage(screens.string("devset_main_setting_bluetooth_item"))
        // Retried until the page has laid out its switch.
        runUntil("the Bluetooth switch tapped") { true.takeIf { screens.tap("setting_item_right_switch") } }
        assertEquals("on", runUntil("the camera's Bluetooth") { CloudCameras.section(camera, "bluetooth", "bt_info")?.get("enable")?.asString })
    }

    @Test
    fun notificationsTurnedOffOnTheirPageAreKeptByTheCamera() {
        // Push starts on in the camera; a tap on the list row's switch is then expected to open
        // the notifications page.
        CloudCameras.put(camera, "msg_push", "chn1_msg_push_info", JsonObject().apply { addProperty("enabled", "on") })
        openSettings("isSupportMessagePush")
        tapSwitchOf("setting_message_push_item")
        onPage(screens.string("devset_notification_alarm_events"))
        // The page's main switch, once the page has laid it out.
        runUntil("the page's main switch tapped") { true.takeIf { screens.tap("device_setting_msg_push_main_alarm_switch") } }
        assertEquals("off", runUntil("the camera's message push") {
            // Waits for "off" itself, since "on" is the stored start value.
            CloudCameras.section(camera, "msg_push", "chn1_msg_push_info")?.get("enabled")?.asString?.takeIf { it == "off" }
        })
    }

    @Test
    fun notificationsVideoMessagesTurnedOnFromTheirRowAreKeptByTheCamera() {
        openSettings("isSupportVideoMsg")
        openRow(screens.string("devset_main_video_msg_item"))
        // The page's switch, found by its id once shown.
        tapWhenShown("animationSwitch")
        kept("video_message", "video_message", "enabled", "on")
    }

    @Test
    fun soundGreeterTurnedOnFromItsRowIsKeptByTheCamera() {
        openSettings("isSupportGreeter")
        openRow(screens.string("devset_main_setting_greeter_item"))
        // The greeter's enable switch on its page.
        tapWhenShown("passenger_flow_enable_switch")
        kept("greeter", "chn1_greeter_ctrl", "enabled", "on")
    }

    /** The view of the top screen showing that text, if one is shown. */
    private fun viewShowing(text: String): View? {
        // Depth-first over the view tree; returns the first shown TextView whose text equals the
        // given text exactly, and a view that is no group ends its branch.
        fun find(v: View): View? = if (v is android.widget.TextView && v.text.toString() == text && v.isShown) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        return find(screens.top()!!.window.decorView)
    }

    /** The greeter's page from its row, once it has read the camera's greeter (its loading closed). */
    private fun openGreeter() {
        openSettings("isSupportGreeter")
        openRow(screens.string("devset_main_setting_greeter_item"))
        // The plan title shown and no dialog open mean the greeter's settings have been read.
        runUntil("the greeter read") { true.takeIf { shows(screens.string("passenger_flow_plan_title")) && screens.dialogs(screens.top()!!).isEmpty() } }
    }

    @Test
    fun soundGreeterVoiceChosenFromTheCamerasSoundsIsKeptByTheCamera() {
        // A preset sound table whose file_1 has id 7 and is named Welcome.
        CloudCameras.putTable(camera, "greeter", "greeter_dev_pre",
            com.google.gson.JsonParser.parseString("""[{"file_1": {"id": "7", "name": "Welcome", "dir": "3"}}]""").asJsonArray)
        openGreeter()
        press(screens.string("passenger_flow_ringtone_enter_title"))
        // Retried until the sound list shows Welcome.
        runUntil("Welcome pressed") { true.takeIf { screens.press("Welcome") } }
        // The chosen sound's id lands in enter_audio_id.
        kept("greeter", "chn1_greeter_audio", "enter_audio_id", "7")
    }

    @Test
    fun soundGreeterVolumeSlidToTheEndIsKeptByTheCamera() {
        openGreeter()
        // The bar on the greeter page itself.
        val bar = screens.top()!!.findViewById<View>(R.id.passenger_flow_volume_seek_bar)
        // A finger put down at the bar's right end, then lifted.
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            // Zero times and meta state; x is one pixel inside the right edge, y the vertical
            // middle.
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, bar.width - 1f, bar.height / 2f, 0))
        }
        // The bar's right end gives 100.
        kept("greeter", "chn1_greeter_audio", "enter_volume", "100")
        // The page shows the same value as a percentage.
        runUntil("the volume shown") { true.takeIf { shows("100%") } }
    }

    @Test
    fun soundGreeterPlanTurnedOnIsKeptByTheCamera() {
        openGreeter()
        press(screens.string("passenger_flow_plan_title"))
        tapWhenShown("setting_alarm_plan_block_on")
        press(screens.string("common_save"))
        kept("greeter", "chn1_greeter_plan", "enabled", "on")
    }

    @Test
    fun soundGreeterOwnRecordingDeletedFromItsMenuIsDroppedByTheCamera() {
        // A user-made recording table whose file_1 has id 8193 and is named Hello.
        CloudCameras.putTable(camera, "greeter", "greeter_usr_def",
            com.google.gson.JsonParser.parseString("""[{"file_1": {"id": "8193", "name": "Hello", "dir": "3"}}]""").asJsonArray)
        openGreeter()
        press(screens.string("passenger_flow_ringtone_enter_title"))
        // A long press on the recording's row opens its menu.
        runUntil("the recording held") { viewShowing("Hello")?.let { row -> generateSequence(row) { it.parent as? View }.firstOrNull { it.isLongClickable } }?.performLongClick()?.takeIf { it } }
        press(screens.string("common_delete"))
        // The table is empty once the delete reached the camera.
        runUntil("the camera's recordings") { CloudCameras.keptTable(camera, "greeter", "greeter_usr_def")?.takeIf { it.isEmpty } }
        // The list no longer shows the recording.
        runUntil("the recording gone") { true.takeIf { !shows("Hello") } }
    }

    @Test
    fun soundGreeterOwnRecordingRenamedIsKeptByTheCamera() {
        CloudCameras.putTable(camera, "greeter", "greeter_usr_def",
            com.google.gson.JsonParser.parseString("""[{"file_1": {"id": "8193", "name": "Hello", "dir": "3"}}]""").asJsonArray)
        // The user lets the app use the microphone, as the recording page asks.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        openGreeter()
        press(screens.string("passenger_flow_ringtone_enter_title"))
        runUntil("the recording held") { viewShowing("Hello")?.let { row -> generateSequence(row) { it.parent as? View }.firstOrNull { it.isLongClickable } }?.performLongClick()?.takeIf { it } }
        // The menu entry whose string resource is named Qo.
        press(screens.string("Qo"))
        tapWhenShown("record_tv_name")
        // The first edit field in the top dialog takes the name; setText runs inside the wait,
        // which retries until the dialog has one.
        runUntil("the new name typed") {
            screens.dialogs(screens.top()!!).lastOrNull()?.window?.decorView?.let { editIn(it) }?.apply { setText("Welcome home") }
        }
        runUntil("the name's OK pressed") { true.takeIf { screens.press(screens.string("ui_confirm")) } }
        // Save is pressed only while Hello still shows.
        runUntil("the recording's Save pressed") { true.takeIf { shows("Hello") && screens.press(screens.string("common_save")) } }
        runUntil("the camera's recording renamed") {
            // The rename replaces the name of file_1 in the table's first entry.
            CloudCameras.keptTable(camera, "greeter", "greeter_usr_def")?.get(0)?.asJsonObject?.getAsJsonObject("file_1")?.get("name")?.asString?.takeIf { it == "Welcome home" }
        }
        runUntil("the new name listed") { true.takeIf { shows("Welcome home") } }
    }

    @Test
    fun soundGreeterOwnRecordingRecordedAgainIsKeptByTheCamera() {
        CloudCameras.putTable(camera, "greeter", "greeter_usr_def",
            com.google.gson.JsonParser.parseString("""[{"file_1": {"id": "8193", "name": "Hello", "dir": "3"}}]""").asJsonArray)
        // Recording needs the microphone permission.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        openGreeter()
        press(screens.string("passenger_flow_ringtone_enter_title"))
        runUntil("the recording held") { viewShowing("Hello")?.let { row -> generateSequence(row) { it.parent as? View }.firstOrNull { it.isLongClickable } }?.performLongClick()?.takeIf { it } }
        press(screens.string("Qo"))
        // Records a new take over the held recording and names it.
        recordNamed("Good morning")
        runUntil("the recording's Save pressed") { true.takeIf { shows("Hello") && screens.press(screens.string("common_save")) } }
        // Two seconds (and the last steps) of 8000 A-law bytes a second, under its id and new name.
        runUntil("the camera's new recording") {
            CloudCameras.keptTable(camera, "greeter", "greeter_usr_def")?.get(0)?.asJsonObject?.getAsJsonObject("file_1")
                ?.takeIf { it.get("name").asString == "Good morning" && (it.get("size")?.asInt ?: 0) >= 16000 }
        }
        runUntil("the recording listed") { true.takeIf { shows("Good morning") } }
    }

    @Test
    fun soundGreeterNewRecordingAddedIsListed() {
        // The camera offers user recordings, up to 3, so the add entry leads to recording.
        CloudCameras.put(camera, "usr_def_audio_alarm", "capability", com.google.gson.JsonObject().apply {
            addProperty("support_usr_def_audio", "1"); addProperty("usr_def_audio_max_num", "3") })
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        openGreeter()
        press(screens.string("passenger_flow_ringtone_enter_title"))
        press(screens.string("setting_ringtone_add"))
        // The entry that records a new sound.
        tapWhenShown("layout_custom_ringtone_cloud")
        recordNamed("Good morning")
        runUntil("the recording's Save pressed") { true.takeIf { screens.press(screens.string("common_save")) } }
        // The new take shows in the list after Save.
        runUntil("the new recording listed") { true.takeIf { shows("Good morning") } }
    }

    /** On the record page: the record button held down for two seconds, then let go, and the take named. */
    private fun recordNamed(name: String) {
        // The record button sits in the top dialog over the page.
        val button = runUntil("the record button") {
            screens.dialogs(screens.top()!!).lastOrNull()?.window?.decorView?.findViewById<View>(R.id.record_record_touch_button)?.takeIf { it.isShown }
        }
        // A touch at (1, 1) inside the button, held down.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // 2000 ms of recording before the finger lifts.
        screens.run(2000)
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        // 500 ms for the page to take the recording.
        screens.run(500)
        tapWhenShown("record_tv_name")
        runUntil("the name typed") {
            screens.dialogs(screens.top()!!).lastOrNull()?.window?.decorView?.let { editIn(it) }?.apply { setText(name) }
        }
        runUntil("the name's OK pressed") { true.takeIf { screens.press(screens.string("ui_confirm")) } }
    }

    /** The first edit field under a view. */
    private fun editIn(v: View): android.widget.EditText? = v as? android.widget.EditText
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { editIn(g.getChildAt(it)) }.firstOrNull() }

    @Test
    fun soundGreeterIntelligentMuteTurnedOnIsKeptByTheCamera() {
        openGreeter()
        press(screens.string("intelligentMuteTitle"))
        // The mute page's switch.
        tapWhenShown("intelligentMuteSwitch")
        kept("greeter", "chn1_greeter_mute", "enabled", "on")
    }

    @Test
    fun weatherReportTurnedOnFromItsRowIsKeptByTheCamera() {
        openSettings("isSupportWeather")
        openRow(screens.string("devset_main_weather_item"))
        // The weather page's switch, found by its as_alarm id.
        tapWhenShown("as_alarm")
        kept("weather_forecast", "weather_forecast_info", "enabled", "on")
    }

    @Test
    fun soundVoiceCommandsTurnedOnFromTheirRowAreKeptByTheCamera() {
        openSettings("isSupportAudioCommand")
        openRow(screens.string("devset_main_setting_audio_command_item"))
        tapWhenShown("audioCommandSwitch")
        kept("audio_command", "audio_command_info", "enabled", "on")
    }

    @Test
    fun soundBroadcastAssistantTurnedOnFromItsRowIsKeptByTheCamera() {
        openSettings("isSupportBroadcastAssistant")
        openRow(screens.string("devset_main_setting_broadcast_assistant_item"))
        tapSwitchOf("broadcast_assistant_enable_item")
        // This module keeps its switch under enable, not enabled.
        kept("broadcast_assistant", "broadcast_assistant_info", "enable", "on")
    }

    @Test
    fun detectionHeatMapTurnedOnInTheListIsKeptByTheCamera() {
        openSettings("isSupportHeatMap")
        // The switch sits on the list row itself; no page opens.
        tapSwitchOf("setting_heat_map_item")
        kept("heatmap", "chn1_heatmap_info", "enabled", "on")
    }

    @Test
    fun detectionTargetTrackingOpensFromItsRow() {
        openSettings("isSupportTargetTrack")
        openRow(screens.string("devset_main_setting_target_track_item"))
        // The following switch on the target tracking page.
        tapSwitchOf("target_track_enable_item")
        kept("target_track", "target_track_info", "enabled", "on")
    }

    @Test
    fun detectionTargetTrackingOffWhileTurningTowardsSoundsShowsItsSwitchOff() {
        // The camera follows no target but turns towards sounds, as the settings keep it.
        com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext.updateTargetTrackInfo(-1,
            com.jaltatia.tpdevicesettingimplmodule.bean.TargetTrackInfoBean(enabled = false, soundEnabled = true))
        openSettings("isSupportTargetTrack")
        openRow(screens.string("devset_main_setting_target_track_item"))
        // Looked up again on each call, since the page may rebuild its rows while reading the
        // camera.
        val switch = { screens.top()!!.findViewById<View>(R.id.target_track_enable_item).findViewById<com.jaltatia.uifoundation.view.AnimationSwitch>(R.id.setting_item_right_switch) }
        // Shown and no loading dialog open.
        runUntil("the following switch") { true.takeIf { switch().isShown && screens.dialogs(screens.top()!!).isEmpty() } }
        // 300 ms so the switch has taken its first state.
        screens.run(300)
        // switchStatus false means the switch is shown off.
        assertTrue("following shown off", !switch().switchStatus)
        // Its tap turns following on and keeps turning towards sounds.
        tapSwitchOf("target_track_enable_item")
        kept("target_track", "target_track_info", "enabled", "on")
        // sound_track_enabled stays on after the tap.
        kept("target_track", "target_track_info", "sound_track_enabled", "on")
    }

    @Test
    fun soundVoiceAlarmClockOpensFromItsRow() {
        openSettings("isSupportVoiceAlarm")
        openRow(screens.string("devset_main_voice_alarm_item"))
        // The clock's page, kept to tell the alarm page apart from it.
        val clock = screens.top()
        runUntil("Add alarm pressed") { true.takeIf { screens.press(screens.string("devset_misc_add_alarm_button")) } }
        runUntil("the alarm page") { screens.top()?.takeIf { it !== clock && shows(screens.string("alarm_time_add_title")) } }
    }

    @Test
    fun soundVoiceAlarmClockAddedWithACamerasSoundIsKeptByTheCamera() {
        // An audio library table with one preset, file_1 with id 4097 named Chime.
        CloudCameras.putTable(camera, "audio_lib", "audio_lib_dev_pre",
            com.google.gson.JsonParser.parseString("""[{"file_1": {"id": "4097", "name": "Chime"}}]""").asJsonArray)
        openSettings("isSupportVoiceAlarm")
        openRow(screens.string("devset_main_voice_alarm_item"))
        val clock = screens.top()
        runUntil("Add alarm pressed") { true.takeIf { screens.press(screens.string("devset_misc_add_alarm_button")) } }
        val alarm = runUntil("the alarm page") { screens.top()?.takeIf { it !== clock && shows(screens.string("alarm_time_add_title")) } }
        // The no-sound choice opens the sound list.
        press(screens.string("audio_no_choice"))
        // Pressed only once the sound list has replaced the alarm page.
        runUntil("Chime pressed") { true.takeIf { screens.top() !== alarm && screens.press("Chime") } }
        // Once the list marks it chosen.
        runUntil("Chime chosen") { viewShowing("Chime")?.let { name -> (name.parent as View).findViewById<View>(R.id.device_setting_audio_ringtone_item_selected) }?.takeIf { it.isShown } }
        // Back from the list returns to the alarm page, which must show Chime.
        screens.top()!!.onBackPressed()
        runUntil("the sound chosen") { true.takeIf { screens.top() === alarm && shows("Chime") } }
        press(screens.string("common_save"))
        // The camera's plan_1 holds the chosen sound's name.
        kept("audio_alarm_clock", "plan_1", "audio_name", "Chime")
        // Back on the alarm clock's page, it lists the new alarm at once.
        runUntil("the alarm listed after Save") { true.takeIf { screens.top() === clock && shows("08:00") } }
        // The alarm clock's page opened again lists it as the camera keeps it.
        clock!!.onBackPressed()
        // Reopened from the settings list.
        openRow(screens.string("devset_main_voice_alarm_item"))
        runUntil("the alarm listed") { true.takeIf { shows("08:00") } }
    }

    @Test
    fun deviceInfoConnectedPhonesOpenFromTheirRow() {
        openSettings("isSupportClientConnectionInfo")
        openRow(screens.string("devset_main_setting_client_record_item"))
        // "Local clients" is matched as literal English text.
        runUntil("the local clients tab") { true.takeIf { shows("Local clients") } }
    }

    @Test
    fun deviceInfoConnectedPhonesShowTheSharePlatformsTab() {
        openSettings("isSupportClientConnectionInfo")
        openRow(screens.string("devset_main_setting_client_record_item"))
        runUntil("the share platforms tab") { true.takeIf { shows("Share platforms") } }
    }

    @Test
    fun notificationsOfflineAlarmTurnedOffFromItsRowIsKeptByTheCloud() {
        openSettings()
        openRow(screens.string("devset_main_offline_alarm_item"))
        tapSwitchOf("offlineAlarmSwitch")
        // The wait ends only on false, the state expected after the tap.
        assertEquals(false, runUntil("the cloud's offline alarm off") { stubs.cloud.CloudOfflineReminders.enabled(camera)?.takeIf { !it } })
    }

    @Test
    fun storageSdCardFormattedFromTheRecordingPageIsDoneByTheCamera() {
        CloudRecorderStorage.addDisk(camera, "1", 2, 8L shl 30, 32L shl 30)
        openSettings("isSupportLocalStorage", "isSupportRecordPlan")
        openRow(screens.string("setting_record_plan"))
        // The SD card tips row opens the card's page.
        openFromPage(screens.string("setting_sdcard_trackless_sd_tips"))
        val format = screens.string("common_formatting")
        // First the page's own Format button.
        runUntil("Format pressed") { true.takeIf { screens.press(format) } }
        // Then the same word again once a dialog is open, to confirm.
        runUntil("the dialog's Format pressed") { true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() && screens.press(format) } }
        // The disk holds nothing once the camera formatted it.
        runUntil("the camera's card formatted") { true.takeIf { CloudRecorderStorage.isEmpty(camera, "1") } }
    }

    /** Presses a row of the shown page by its words and waits for the page it opens. */
    private fun openFromPage(text: String) {
        // The screen the row is pressed on.
        val from = screens.top()
        runUntil("$text pressed") { true.takeIf { shows(text) && screens.press(text) } }
        // Waits for any other top screen, so it serves pages that are not the modify activity.
        runUntil("the page of $text") { screens.top()?.takeIf { it !== from } }
    }

    @Test
    fun systemTimeZoneChosenUnderDeviceControlIsKeptByTheCamera() {
        openSettings("isSupportMultiTimeZone")
        openRow(screens.string("devset_main_setting_extra_item"))
        openFromPage(screens.string("device_control_row_device_control_time_zone_sv"))
        // GMT+01:00 is pressed as the list shows it and kept as that same text.
        runUntil("a time zone pressed") { true.takeIf { screens.press("GMT+01:00") } }
        kept("system", "basic_info", "timezone", "GMT+01:00")
    }

    @Test
    fun systemDeviceControlShowsOnlyTheRowsTheCameraSupportsAndItsNightVisionPageGoesBack() {
        openSettings()
        openRow(screens.string("devset_main_setting_extra_item"))
        // The wide dynamic range row shows once the page has built its rows.
        runUntil("the page's rows") { true.takeIf { shows(screens.string("device_control_row_device_control_wdr_sv")) } }
        // A camera without time zones, call modes, several lenses or smart lights has none of their rows.
        listOf("device_control_time_zone_sv", "device_control_voice_call_mode_sv", "multi_sensor_on_off", "setting_smart_light_dynamic_turn_on_sv")
            .forEach { assertTrue(it, !shows(screens.string("device_control_row_$it"))) }
        // The device control page, kept to check that back returns to this same screen.
        val control = screens.top()
        openFromPage(screens.string("device_control_row_device_control_night_vision_sv"))
        val back = screens.top()!!.findViewById<View>(R.id.title_bar_left_back_iv)
        // getGlobalVisibleRect is true only when some of the back icon is on screen.
        assertTrue(back.getGlobalVisibleRect(android.graphics.Rect()))
        back.performClick()
        // The same instance, not a newly opened one.
        runUntil("back on device control") { screens.top()?.takeIf { it === control } }
    }

    @Test
    fun detectionPirDistancePageShowsItsTipUnderTheLevelBar() {
        // The camera detects at its far level (67-100) and notifies; its rows show that level and the
        // notifications switch on, which turns them off, and the distance page opens at the level.
        CloudCameras.put(camera, "pir_detection", "pir_det", JsonObject().apply { addProperty("distance_sensitivity", "80") })
        // Notifications start on.
        CloudCameras.put(camera, "pir_detection", "pir_notif_list", JsonObject().apply { addProperty("msg_push_enabled", "on") })
        openSettings()
        openRow(screens.string("tp_detection_type_pir_detection_title"))
        runUntil("the row's level") { true.takeIf { shows(screens.string("doorbell_detect_distance_far")) } }
        // The push row's switch.
        val push = screens.top()!!.findViewById<View>(R.id.mstv_push_switch).findViewById<com.jaltatia.uifoundation.view.AnimationSwitch>(R.id.setting_item_right_switch)
        // Waits until it is shown and on.
        runUntil("the notifications switch on") { push.takeIf { it.isShown && it.switchStatus } }
        // the switch pressed turns the camera's PIR notifications off
        tapSwitchOf("mstv_push_switch")
        // The tap turned the camera's PIR notifications off.
        kept("pir_detection", "pir_notif_list", "msg_push_enabled", "off")
        openFromPage(screens.string("pir_detection_distance"))
        // Waits until some of the tip is on screen.
        runUntil("the tip on screen") { screens.top()!!.findViewById<View>(R.id.tip_text)?.takeIf { it.getGlobalVisibleRect(android.graphics.Rect()) } }
        // The seek bar's checked text is the far level, the level of 80.
        assertEquals(screens.string("doorbell_detect_distance_far"), screens.top()!!.findViewById<com.jaltatia.uifoundation.view.seekbar.CustomSeekBar>(R.id.seek_bar).checkedText)
    }

    @Test
    fun detectionPirRowShowsTheLevelOfACameraThatLeavesItsRecordTimeEmpty() {
        // The camera detects at its far level and reports its record time as an empty value.
        CloudCameras.put(camera, "pir_detection", "pir_det", JsonObject().apply {
            addProperty("distance_sensitivity", "80")
            // An empty record_time.
            addProperty("record_time", "")
        })
        openSettings()
        openRow(screens.string("tp_detection_type_pir_detection_title"))
        // The row still shows the level.
        runUntil("the row's level") { true.takeIf { shows(screens.string("doorbell_detect_distance_far")) } }
    }

    @Test
    fun recorderAboutPageNamesItsRows() {
        // A recorder's settings list with no capabilities.
        openSettingsOf("NETWORKVIDEORECORDER")
        openRow(screens.string("setting_about_recorder"))
        // The MAC row shows the device id as dash-separated pairs.
        runUntil("the MAC row") { true.takeIf { shows(screens.string("about_device_mac")) && shows("AA-BB-CC-DD-EE-01") } }
    }

    @Test
    fun recorderHardDiskRowOpensItsDisksPage() {
        CloudRecorderStorage.addDisk(camera, "1", 2, 8L shl 30, 32L shl 30)
        openSettingsOf("NETWORKVIDEORECORDER", "isSupportLocalStorage")
        openRow(screens.string("setting_hard_disk"))
        // The cast assumes the modify activity is on top; the disks' page is one of its fragments.
        runUntil("the disks' page") { (screens.top() as DeviceSettingModifyActivity).supportFragmentManager.fragments.firstOrNull { it is com.jaltatia.tpdevicesettingimplmodule.ui.SettingHardDiskListFragment } }
        // Its loop recording switch is named.
        runUntil("the loop recording row") { true.takeIf { shows(screens.string("record_switch_loop_recording")) } }
    }

    @Test
    fun imageWideDynamicRangeTurnedOnUnderDeviceControlIsKeptByTheCamera() {
        openSettings()
        openRow(screens.string("devset_main_setting_extra_item"))
        openFromPage(screens.string("device_control_row_device_control_wdr_sv"))
        // The page's enable button.
        tapWhenShown("enableButton")
        // The title bar's right text saves.
        tapWhenShown("title_bar_right_tv")
        kept("image", "common", "wide_dynamic", "on")
    }

    @Test
    fun imageLensMaskTurnedOnFromItsRowIsKeptByTheCamera() {
        // The schedule starts off.
        CloudCameras.put(camera, "lens_mask", "lens_mask_info", JsonObject().apply { addProperty("schedule_enabled", "off") })
        openSettings("isSupportArmingSchedule")
        openRow(screens.string("lens_mask_schedule"))
        tapSwitchOf("lens_mask_schedule_switch_item")
        kept("lens_mask", "lens_mask_info", "schedule_enabled", "on")
    }

    @Test
    fun imageOnScreenDateTurnedOnUnderDeviceControlIsKeptByTheCamera() {
        openSettings("isSupportOSD")
        openRow(screens.string("devset_main_setting_extra_item"))
        openFromPage(screens.string("device_control_row_device_control_osd_sv"))
        // Waits for the date label's row before its switch is tapped.
        runUntil("the date label's row") { true.takeIf { shows(screens.string("osd_date_label")) } }
        tapWhenShown("switch_clock_first_switch")
        kept("OSD", "date", "enabled", "on")
        // The label editor and back: the page reads the camera's labels again.
        val page = screens.top()
        // The page, kept to check that cancel returns to this same screen.
        runUntil("Edit pressed") { true.takeIf { screens.press(screens.string("setting_osd_edit")) } }
        runUntil("the label editor") { screens.top()?.takeIf { it !== page } }
        press(screens.string("common_cancel"))
        // The same instance, showing the date label after reading the labels again.
        runUntil("the page again") { true.takeIf { screens.top() === page && shows(screens.string("osd_date_label")) } }
    }

    @Test
    fun systemCalibrationStartedFromItsButtonIsRunByTheCameraAndSaidDone() {
        openSettings("isSupportCalibration")
        runUntil("Calibration pressed") { true.takeIf { screens.press(screens.string("devset_main_setting_calibration_btn")) } }
        // lastAction holds the last action sent to the camera; the wait takes only a
        // multi_sensor_linkage one.
        assertEquals("multi_sensor_linkage/start_calibrating", runUntil("the camera's calibration") { CloudCameras.lastAction(camera)?.takeIf { it.startsWith("multi_sensor_linkage") } })
        runUntil("the calibration said done") {
            // The app's toast has its own layout; its text is read from dialog_toast_tv.
            val toast = org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.dialog_toast_tv)
            // Done means the reminder toast and no dialog left open.
            true.takeIf { toast?.text?.toString() == screens.string("calibration_status_remind") && screens.dialogs(screens.top()!!).isEmpty() }
        }
    }

    @Test
    fun systemAiPlugInsRowOpensTheirPageWhereTheCameraIsAskedForNewerVersions() {
        openSettings("isSupportAIPlugUpgrade")
        val row = screens.string("devset_main_ai_plug_item")
        runUntil("$row pressed") { true.takeIf { shows(row) && screens.press(row) } }
        // Matched by class simple name.
        runUntil("the plug-ins page") { screens.top()?.takeIf { it.javaClass.simpleName == "SettingAIPlugUpgradeActivity" } }
        // The page's progress button starts the version check.
        tapWhenShown("recycler_progress_button")
        // The check went to the camera as a plugin_manager action.
        assertEquals("plugin_manager/check_plugin_version", runUntil("the camera asked") { CloudCameras.lastAction(camera)?.takeIf { it.startsWith("plugin_manager") } })
        runUntil("none newer said") {
            val toast = org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.dialog_toast_tv)
            true.takeIf { toast?.text?.toString() == screens.string("no_new_version") }
        }
    }

    @Test
    fun systemAiPlugInWithANewerVersionIsListedOnItsPageAndUpgraded() {
        // plugin_1 runs 1.0 and reports 1.1 as newer.
        CloudCameras.put(camera, "plugin_manager", "plugin_list", JsonObject().apply {
            add("plugin_1", JsonObject().apply {
                addProperty("name", "People counting")
                addProperty("version", "1.0")
                addProperty("new_version", "on")
                addProperty("latest_version", "1.1")
                addProperty("release_log", "Counts people faster.")
            })
        })
        openSettings("isSupportAIPlugUpgrade")
        // Waits for the settings manager's copy, emptied before the test, to hold the camera's
        // plug-ins.
        runUntil("the camera's plug-ins read") { true.takeIf { com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext.getAIPlugList().isNotEmpty() } }
        val row = screens.string("devset_main_ai_plug_item")
        runUntil("$row pressed") { true.takeIf { shows(row) && screens.press(row) } }
        // The item title formatted with name and version, as the page builds it.
        runUntil("the plug-in listed") { true.takeIf { shows(RuntimeEnvironment.getApplication().getString(R.string.ai_plug_item_title, "People counting", "1.0")) } }
        tapWhenShown("recycler_progress_button")
        runUntil("the dialog's Upgrade pressed") {
            true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() && screens.press(screens.string("ai_plug_upgrade_dialog_confirm")) }
        }
        runUntil("said upgraded") {
            // A dialog over the page with the completion text.
            screens.dialogs(screens.top()!!).firstOrNull { d -> screens.texts(d.window!!.decorView).any { it.endsWith(": " + screens.string("ai_plug_upgrade_complete_tip")) } }
        }
        // The camera's plug-in list now holds 1.1.
        assertEquals("1.1", CloudCameras.section(camera, "plugin_manager", "plugin_list")!!.getAsJsonObject("plugin_1").get("version").asString)
    }

    @Test
    fun imageSuperDefinitionTurnedOffOnItsPageShowsOnItsRow() {
        openSettings("isSupportSuperDefinition")
        val row = screens.string("devset_main_setting_def")
        runUntil("$row pressed") { true.takeIf { shows(row) && screens.press(row) } }
        // Matched by class simple name.
        val page = runUntil("the super definition page") { screens.top()?.takeIf { it.javaClass.simpleName == "SettingSuperDefinitionActivity" } }
        tapSwitchOf("setting_super_definition_setting_item")
        // Back to the settings list.
        page.onBackPressed()
        screens.run(500)
        runUntil("the row saying off") {
            // The row's right-hand text.
            screens.top()?.findViewById<View>(R.id.setting_def)?.findViewById<android.widget.TextView>(R.id.setting_item_right_tv)
                ?.text?.toString()?.takeIf { it == screens.string("common_off") }
        }
    }

    @Test
    fun systemRecorderRestartedFromItsSettingsIsDoneByTheRecorder() {
        openSettingsOf("NETWORKVIDEORECORDER")
        openRow(screens.string("setting_reboot_nvr_recorder_main_title"))
        runUntil("Restart pressed") { true.takeIf { screens.press(screens.string("rebootButtonText")) } }
        runUntil("the dialog's Restart pressed") {
            true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() && screens.press(screens.string("rebootConfirmButton")) }
        }
        // The wait returns the first recorded action, which must be system/reboot.
        assertEquals("system/reboot", runUntil("the recorder's reboot") { CloudCameras.lastAction(camera) })
    }

    @Test
    fun notificationsScheduleTurnedOnOnTheirPageIsKeptByTheCloud() {
        // Push starts on, so the row's switch opens the notifications page.
        CloudCameras.put(camera, "msg_push", "chn1_msg_push_info", JsonObject().apply { addProperty("enabled", "on") })
        openSettings("isSupportMessagePush")
        tapSwitchOf("setting_message_push_item")
        onPage(screens.string("devset_notification_alarm_events"))
        openFromPage(screens.string("device_setting_msg_push_plan"))
        // The plan's enable choice.
        runUntil("Enabled pressed") { true.takeIf { screens.press(screens.string("mc_common_enable")) } }
        press(screens.string("common_save"))
        val times = runUntil("the cloud's reminder times") {
            (CloudSharePushConfigs.config(camera, "1") ?: CloudSharePushConfigs.config(camera, ""))?.get("reminderConfigs")
        }
        // The first reminder carries a time.
        assertTrue(times.toString(), times.asJsonArray[0].asJsonObject.get("reminderTime").asString.isNotEmpty())
    }

    @Test
    fun notificationsEventTypesOfTheAlarmNotificationsOpenFromTheirRow() {
        CloudCameras.put(camera, "msg_push", "chn1_msg_push_info", JsonObject().apply { addProperty("enabled", "on") })
        openSettings("isSupportMessagePush")
        tapSwitchOf("setting_message_push_item")
        onPage(screens.string("devset_notification_alarm_events"))
        openFromPage(screens.string("devset_notification_alarm_events"))
        // The phone push row shows on the alarm events page.
        runUntil("the phone push row") { true.takeIf { shows(screens.string("device_setting_cloud_msg_push_item")) } }
        openFromPage(screens.string("msg_push_event_type_title"))
        // A camera that offers no event for this way says so.
        runUntil("the event types page") { true.takeIf { shows(screens.string("msg_push_event_list_empty")) } }
    }

    @Test
    fun imageAntiFlickerTurnedOnUnderDeviceControlIsKeptByTheCamera() {
        CloudCameras.put(camera, "image", "common", JsonObject().apply {
            // Auto exposure with the minimum shutter limit off.
            addProperty("exp_type", "auto")
            addProperty("auto_exp_limit_min_shutter", "off")
        })
        openSettings("isSupportAutoExposureLimitMinShutter")
        openRow(screens.string("devset_main_setting_extra_item"))
        openFromPage(screens.string("device_control_row_setting_exposure_limit_minimum_shutter_sv"))
        // The switch row with this id on the exposure limit page.
        tapSwitchOf("setting_item_password")
        kept("image", "common", "auto_exp_limit_min_shutter", "on")
    }

    @Test
    fun networkSimCardChosenOnItsPageIsTheOneTheCameraUses() {
        for (card in 1..2) {
            // Two built-in SIM configs, both inserted; card 1 is in use.
            CloudCameras.put(camera, "lte_manager", "sim_config_$card", JsonObject().apply {
                addProperty("type", "builtin")
                addProperty("slot_insert", "1")
                addProperty("inuse", if (card == 1) "1" else "0")
            })
        }
        // builtinSIMCardNum 2 lets the page offer both cards.
        openSettingsOf("SURVEILLANCECAMERA", "isSupportGetSIMConfig", "isSupportLTE", numbers = mapOf("builtinSIMCardNum" to 2))
        openRow(screens.string("devset_main_setting_sim_card_item"))
        runUntil("the card in use pressed") { true.takeIf { shows(screens.string("sim_card_in_use_row")) && screens.press(screens.string("sim_card_in_use_row")) } }
        // The card title's %1$s placeholder filled with 2.
        runUntil("SIM card 2 chosen") { true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() && screens.press(screens.string("device_setting_sim_card_title").replace("%1\$s", "2")) } }
        // First the page's confirm, then the confirmation dialog's.
        press(screens.string("common_confirm"))
        runUntil("the switch confirmed") { true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() && screens.press(screens.string("common_confirm")) } }
        // Card 2 is now in use ("1") and card 1 is not ("0").
        kept("lte_manager", "sim_config_2", "inuse", "1")
        kept("lte_manager", "sim_config_1", "inuse", "0")
    }

    @Test
    fun networkAutomaticSimSwitchingTurnedOnIsKeptByTheCamera() {
        for (card in 1..2) {
            // Two built-in cards with no other fields.
            CloudCameras.put(camera, "lte_manager", "sim_config_$card", JsonObject().apply { addProperty("type", "builtin") })
        }
        openSettingsOf("SURVEILLANCECAMERA", "isSupportGetSIMConfig", "isSupportLTE", "isSupportSIMCardSmartSwitch", numbers = mapOf("builtinSIMCardNum" to 2))
        openRow(screens.string("devset_main_setting_sim_card_item"))
        // The second row's switch.
        tapSwitchOf("recycler_setting_second_item")
        runUntil("Turn on pressed") { true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() && screens.press(screens.string("iot_camera_theme_manager_enable")) } }
        kept("lte_manager", "info_data", "smart_sim_switch", "on")
    }

    @Test
    fun storageSpaceForPicturesSetInTheCardsDetailsIsKeptByTheCamera() {
        CloudRecorderStorage.addDisk(camera, "1", 2, 8L shl 30, 32L shl 30)
        for (kind in listOf("video", "picture")) {
            // Video and picture each start at a share of 50.
            CloudCameras.put(camera, "harddisk_manage", kind, JsonObject().apply { addProperty("ratio", "50") })
        }
        openSettings("isSupportLocalStorage", "isSupportRecordPlan", "isSupportSdQuotaPicture")
        openRow(screens.string("setting_record_plan"))
        openFromPage(screens.string("setting_sdcard_trackless_sd_tips"))
        openFromPage(screens.string("storage_card_details"))
        val share = screens.string("setting_sdcard_allocate_picture_ratio_title")
        // Once the camera's shares are read (Save enabled).
        runUntil("the picture share pressed") {
            true.takeIf { screens.top()!!.findViewById<View>(R.id.saveTv)?.isEnabled == true && screens.press(share) }
        }
        val field = runUntil("the share's field") {
            // The top dialog's edit container; firstEdit finds the field inside it.
            screens.dialogs(screens.top()!!).lastOrNull()?.findViewById<View>(R.id.dialog_pic_edit_edit_text)?.let { firstEdit(it) }
        }
        // 30 for pictures.
        field.setText("30")
        runUntil("the share confirmed") { true.takeIf { screens.press(screens.string("ui_confirm")) } }
        press(screens.string("devset_misc_save_tv"))
        // Saving the shares asks to format; its confirm is pressed.
        runUntil("Save and format pressed") { true.takeIf { screens.press(screens.string("setting_sdcard_allocate_save_confirm")) } }
        kept("harddisk_manage", "picture", "ratio", "30")
        // Video takes the rest: 100 - 30 = 70.
        kept("harddisk_manage", "video", "ratio", "70")
    }

    /**
     * Depth-first; the first EditText under the view, the view itself first.
     */
    private fun firstEdit(view: View): android.widget.EditText? = when (view) {
        is android.widget.EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEdit(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun systemFirmwareTheCameraFindsNewerIsInstalledOnUpgrade() {
        openSettingsOf("SURVEILLANCECAMERA", "isSupportModuleSpecProtocol", cloud = {
            servers.cloud.setFirmware(name, camera, "C210", "1.0.0")
            servers.cloud.releaseFirmware("C210", "1.1.0", 1000, "2026-12-01", "Clearer pictures at night")
        })
        openRow(screens.string("devset_main_setting_check_shadow_item"))
        runUntil("Check for updates pressed") { true.takeIf { screens.press(screens.string("upgrade_to_date_text")) } }
        runUntil("the new version and its notes") { true.takeIf { shows("1.1.0") && shows("Clearer pictures at night") } }
        press(screens.string("upgrade_text"))
        runUntil("Upgrade now pressed") {
            true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() && screens.press(screens.string("upgrade_now_text")) }
        }
        // The page follows the camera's stages (downloading, then installing) until it runs the new version.
        runUntil("the installing stage") { true.takeIf { shows(String.format(screens.string("upgrading_progress_text"), 50)) } }
        // The cloud records the camera on 1.1.0.
        runUntil("the camera on the new firmware") { servers.cloud.firmwareOf(camera).takeIf { it == "1.1.0" } }
        runUntil("the page on the new version") { true.takeIf { shows("1.1.0") && shows(screens.string("upgrade_to_date_text")) } }
    }

    @Test
    fun systemFirmwareCheckThatFindsNothingNewerSaysSo() {
        openSettingsOf("SURVEILLANCECAMERA", "isSupportModuleSpecProtocol", cloud = {
            servers.cloud.setFirmware(name, camera, "C210", "1.1.0")
            servers.cloud.releaseFirmware("C210", "1.1.0", 1000, "2026-12-01", "Clearer pictures at night")
        })
        openRow(screens.string("devset_main_setting_check_shadow_item"))
        runUntil("Check for updates pressed") { true.takeIf { screens.press(screens.string("upgrade_to_date_text")) } }
        runUntil("the check's answer") {
            val toast = org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.dialog_toast_tv)
            // The toast expected when the check finds nothing newer.
            true.takeIf { toast?.text?.toString() == screens.string("upgrade_failed_text") }
        }
        // The check button shows and no upgrade button.
        assertTrue(shows(screens.string("upgrade_to_date_text")) && !shows(screens.string("upgrade_text")))
    }

    @Test
    fun storageRecordingAllTheTimeChosenIsMarkedAndKeptByTheCamera() {
        CloudRecorderStorage.addDisk(camera, "1", 2, 8L shl 30, 32L shl 30)
        CloudCameras.put(camera, "record_plan", "chn1_channel", JsonObject().apply {
            addProperty("enabled", "on")
            // Monday 0800-1800 with type 1, URL-encoded as the camera stores it.
            addProperty("monday", java.net.URLEncoder.encode("[\"0800-1800:1\"]", "UTF-8"))
        })
        openSettings("isSupportLocalStorage", "isSupportRecordPlan")
        openRow(screens.string("setting_record_plan"))
        openFromPage(screens.string("sdcard_record_plan"))
        val eventsOnly = screens.string("sdcard_plan_events_only")
        val allTheTime = screens.string("sdcard_plan_continuous")
        // The camera's plan marks Events only.
        runUntil("the camera's plan marked") { true.takeIf { marked(eventsOnly) && !marked(allTheTime) } }
        press(allTheTime)
        runUntil("the new plan marked") { true.takeIf { marked(allTheTime) && !marked(eventsOnly) } }
        // Sunday's plan, read back and decoded below.
        val sunday = runUntil("the camera's plan") { CloudCameras.section(camera, "record_plan", "chn1_channel")?.get("sunday")?.asString }
        // All the time writes the whole day, 0000-2400, with type 2.
        assertEquals("[\"0000-2400:2\"]", java.net.URLDecoder.decode(sunday, "UTF-8"))
    }

    /** Whether the settings row showing that title carries the page's selection mark. */
    private fun marked(title: String): Boolean {
        val app = RuntimeEnvironment.getApplication()
        // Drawables from one resource share a constant state, so an equal one means the row shows
        // the selection mark.
        val mark = app.getDrawable(R.drawable.item_selected)!!.constantState
        val row = rowOf(screens.top()!!.window.decorView, title) ?: return false
        return row.findViewById<android.widget.ImageView>(R.id.setting_item_right_next_iv)?.drawable?.constantState == mark
    }

    /**
     * Depth-first; the first shown settings row whose texts end with ": " and the title.
     */
    private fun rowOf(view: View, title: String): View? = when {
        view is com.jaltatia.uifoundation.view.SettingItemView && view.isShown && screens.texts(view).any { it.endsWith(": $title") } -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { rowOf(view.getChildAt(it), title) }
        else -> null
    }

    /**
     * The image capability lists infrared and white lamps.
     */
    private fun bothLamps() = CloudCameras.put(camera, "image", "capability", JsonObject().apply {
        add("supplement_lamp_type", com.google.gson.JsonArray().apply { add("infrared"); add("white") })
    })

    private fun chooseFullColor() {
        runUntil("Full color pressed") { true.takeIf { screens.press(screens.string("night_vision_mode_full_color")) } }
        // Full color is kept as wtl_night_vision.
        kept("image", "switch", "night_vision_mode", "wtl_night_vision")
    }

    @Test
    fun imageFullColorNightVisionOfACameraWithBothLampsIsKeptByTheCamera() {
        bothLamps()
        openSettings("isSupportLightOnDuration")
        openRow(screens.string("devset_main_setting_lamps_item"))
        chooseFullColor()
    }

    @Test
    fun imageNightVisionUnderDeviceControlOpensItsModesAndFullColorIsKeptByTheCamera() {
        bothLamps()
        openSettings()
        openRow(screens.string("devset_main_setting_extra_item"))
        openFromPage(screens.string("device_control_row_device_control_night_vision_sv"))
        chooseFullColor()
    }

    @Test
    fun networkHotspotPasswordSavedThenThePhoneJoinsTheCamerasHotspotAndItsLiveViewOpensFromTheWiFiDirectList() {
        // The camera's hotspot is near the phone (the app's Wi-Fi manager, made once a process, made again over this phone).
        TPWifiManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        // One scan result for the hotspot, WPA2 at -50 dBm on 2437 MHz.
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(ScanResult().apply {
            SSID = "MERCURY_IPC_EE01"; BSSID = "02:00:00:00:00:01"; capabilities = "[WPA2-PSK-CCMP][ESS]"; level = -50; frequency = 2437
        }))
        openSettings()
        openRow(screens.string("devset_main_setting_enable_item"))
        // The password field is on the page, under the hotspot's name.
        assertTrue(screens.top()!!.findViewById<View>(R.id.power_device_wifi_password).getGlobalVisibleRect(android.graphics.Rect()))
        // screens.type fills the field showing that hint.
        assertTrue(screens.type(screens.string("ap_password_hint"), "hotspot-pass-1"))
        press(screens.string("common_save"))
        press(screens.string("common_confirm"))
        // The camera keeps the hotspot password.
        kept("wlan", "default_ap", "key", "hotspot-pass-1")
        // The Wi-Fi direct list shows the hotspot; picked, its new password typed, the phone joins it.
        runUntil("the hotspot pressed") { true.takeIf { screens.top() is WiFiDirectWiFiListActivity && screens.press("MERCURY_IPC_EE01") } }
        screens.run(500)
        // The last dialog's edit field takes the hotspot password.
        screens.dialogs(screens.top()!!).last().findViewById<EditText>(R.id.common_edit_text_commonedit).setText("hotspot-pass-1")
        press(screens.string("ui_confirm"))
        // The phone is now on the hotspot: connection info with its SSID.
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("MERCURY_IPC_EE01")
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Every registered callback is told the network is available; toList copies the list
        // first, so callbacks added or removed meanwhile leave the loop intact.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(cm.activeNetwork!!) }
        // The Wi-Fi direct device list shows the camera on its hotspot; picked, its live view opens.
        runUntil("the camera in the Wi-Fi direct list") {
            true.takeIf { screens.top() is WiFiDirectDeviceListActivity && shows(String.format(screens.string("wifi_direct_device_ssid_fmt"), "MERCURY_IPC_EE01")) }
        }
        // Pressing the camera opens its live view.
        press("Porch")
        runUntil("the live view") { screens.top() as? PreviewActivity }
    }

    @Test
    fun networkHotspotNameTypedAfterItsPrefixIsKeptByTheCamera() {
        // A camera whose hotspot's name can be changed after its fixed prefix.
        openSettings("isSupportApSetSsid")
        openRow(screens.string("devset_main_setting_enable_item"))
        // The fixed prefix shows before the name field.
        assertTrue(shows(screens.string("set_wifi_password_ssid_prefix")))
        screens.top()!!.findViewById<EditText>(R.id.power_device_wifi_ssid).setText("Garden")
        assertTrue(screens.type(screens.string("ap_password_hint"), "hotspot-pass-1"))
        press(screens.string("common_save"))
        press(screens.string("common_confirm"))
        // The camera keeps the prefix followed by the typed name.
        kept("wlan", "default_ap", "ssid", screens.string("set_wifi_password_ssid_prefix") + "Garden")
    }

    @Test
    fun deviceInfoQrCodeRowOpensTheCamerasQrCodeWithItsSaveButton() {
        openSettings()
        openRow(screens.string("devset_main_setting_detail_item"))
        // A camera's info has no recorder channel rows.
        assertTrue(!shows(screens.string("device_info_connect_port_title")))
        openFromPage(screens.string("device_setting_save_device_qr_code_title"))
        // The MAC shows under the QR code.
        runUntil("the camera's MAC under its QR code") { true.takeIf { shows("MAC: AA-BB-CC-DD-EE-01") } }
        assertTrue(shows(screens.string("save_qr_code_save")))
    }

    @Test
    fun aCamerasSettingsListHasNoChannelListRow() {
        openSettings()
        runUntil("the settings rows") { true.takeIf { shows(screens.string("devset_main_setting_detail_item")) } }
        // The channel list row belongs to hubs.
        assertTrue(!shows(screens.string("devset_main_hub_channel_list")))
    }

    @Test
    fun imageNightVisionModeRowOpensItsPageWithItsSwitchNamed() {
        openSettings()
        openRow(screens.string("devset_main_setting_alarm_item"))
        // The page opened by this row shows the night vision mode label.
        runUntil("the switch's name") { true.takeIf { shows(screens.string("night_vision_mode_label")) } }
    }

    /** The recorder's channel as the device library holds it. */
    private fun channelOf(channel: Int) = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).channelList.first { it.channelID == channel }

    /** Whether the switch of the settings row with that id shows on. */
    private fun switchOn(row: String): Boolean {
        val app = RuntimeEnvironment.getApplication()
        val item = screens.top()!!.findViewById<View>(app.resources.getIdentifier(row, "id", app.packageName))
        // The cast assumes the row's switch is an AnimationSwitch.
        return (item.findViewById<View>(app.resources.getIdentifier("setting_item_right_switch", "id", app.packageName)) as com.jaltatia.uifoundation.view.AnimationSwitch).switchStatus
    }

    @Test
    fun deviceInfoHideChannelSwitchedOnIsKeptAndShown() {
        // Two channels on the recorder.
        ShadowTPDeviceInfoStorageContext.setChannels(camera, 2)
        // Channel 0's settings.
        openChannelSettingsOf("NETWORKVIDEORECORDER", 0)
        tapSwitchOf("setting_channel_hidden_item")
        runUntil("the channel hidden") { true.takeIf { channelOf(0).isHidden } }
        runUntil("the switch on") { true.takeIf { switchOn("setting_channel_hidden_item") } }
        // Channel 1 is left as it was.
        assertTrue(!channelOf(1).isHidden)
    }

    @Test
    fun recorderHideInactiveChannelsSwitchedOnIsKeptAndShown() {
        openSettingsOf("NETWORKVIDEORECORDER")
        tapSwitchOf("setting_hide_channel_item")
        // The flag is read back from the device library.
        runUntil("inactive channels hidden") { true.takeIf { TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).isHideInactiveChannels } }
        runUntil("the switch on") { true.takeIf { switchOn("setting_hide_channel_item") } }
    }

    @Test
    fun deviceInfoShowsTheCamerasModelAndPort() {
        openSettingsOf("SURVEILLANCECAMERA", cloud = { servers.cloud.setFirmware(name, camera, "C210", "1.0.0") })
        openRow(screens.string("devset_main_setting_detail_item"))
        runUntil("the model") { true.takeIf { shows("C210") } }
        // The port 80 shows on the info page.
        assertTrue(shows("80"))
    }

    @Test
    fun deviceInfoGroupRowNamesTheCamerasGroupAndItsPagePutsTheCameraInAnother() {
        openSettings()
        openRow(screens.string("devset_main_setting_detail_item"))
        val group = screens.string("device_info_related_devices_title")
        runUntil("the camera's group named") { true.takeIf { shows(group) && shows(screens.string("device_manage_all_device_group_name")) } }
        press(group)
        runUntil("the group page") { screens.top() as? com.jaltatia.devmanager.ui.devicegroup.SettingChangeDeviceGroupCategoryActivity }
        // Favorites is matched as literal text.
        runUntil("Favorites pressed") { true.takeIf { screens.press("Favorites") } }
        // Once the cloud has put it there, the page hands the change back.
        runUntil("the change handed back") { true.takeIf { shadowOf(screens.top()).resultCode == 1 } }
        // Finishing the group page returns to the info page.
        screens.top()!!.finish()
        // Two groups: the camera's first one and Favorites.
        runUntil("the row counting the camera's two groups") { true.takeIf { shows(screens.top()!!.getString(R.string.related_devices_count, 2)) } }
    }

    @Test
    fun hubChannelsRowOpensTheHubsChannels() {
        ShadowTPDeviceInfoStorageContext.setChannels(camera, 2)
        openChannelSettingsOf("NETWORKVIDEORECORDER", 0, numbers = mapOf("subType" to 3))
        runUntil("Channels pressed") { true.takeIf { screens.press(screens.string("devset_main_hub_channel_list")) } }
        runUntil("the hub's channels") { screens.top() as? com.jaltatia.devmanager.ui.devicelist.NVROverviewActivity }
    }

    @Test
    fun displayCardsLiveViewSettingsIconOpensItsChannelsSettings() {
        // A display (a recorder of sub-type 3) with one camera: its card opens the camera's live view.
        ShadowTPDeviceInfoStorageContext.setChannels(camera, 1)
        // Sub-type 3 is set before the app starts, so the card opens a live view.
        ShadowTPDeviceInfoStorageContext.setNumber(camera, "subType", 3)
        servers.cloud.addDevice(name, camera, "NETWORKVIDEORECORDER", "Hall", true)
        saveAccount(servers.cloud, name)
        screens.startMain()
        press("Hall")
        val preview = runUntil("the live view") { screens.top() as? PreviewActivity }
        // The title bar's settings icon (shown while the bars show) opens the channel's settings.
        val settings = preview.findViewById<View>(R.id.title_bar_right_iv)
        // performClick returns true when a listener handled the click.
        assertTrue(settings.isShown && settings.performClick())
        // The channel's settings are titled Channel 1.
        runUntil("the channel's settings") { (screens.top() as? DeviceSettingActivity)?.takeIf { shows("Channel 1") } }
        // Back from the settings comes back to the live view.
        screens.top()!!.onBackPressed()
        // The same preview instance is back on top.
        runUntil("the live view again") { preview.takeIf { screens.top() === it } }
    }

    @Test
    fun displayChannelsScreenControlFlipsTheImageUpsideDown() {
        ShadowTPDeviceInfoStorageContext.setChannels(camera, 1)
        // The display's camera can flip its image (channel capability 14).
        ShadowTPDeviceInfoStorageContext.setChannelField(camera, "mIsSupportScenceFlip", true)
        ShadowTPDeviceInfoStorageContext.setChannelField(camera, "mCapability", "00000000000001")
        openChannelSettingsOf("NETWORKVIDEORECORDER", 0, numbers = mapOf("subType" to 3))
        openRow(screens.string("devset_main_setting_extra_item"))
        press(screens.string("device_control_row_device_control_flip_rotate_sv"))
        val page = runUntil("the screen control page") { (screens.top() as DeviceSettingModifyActivity).supportFragmentManager.fragments.firstOrNull { it is com.jaltatia.tpdevicesettingimplmodule.ui.SettingDeviceScreenControlFragment } }
        press(screens.string("screen_control_up_down_flip"))
        runUntil("the flip marked") { true.takeIf { page.requireView().findViewById<View>(R.id.ivUpDownFlip).isShown && !page.requireView().findViewById<View>(R.id.ivNormal).isShown } }
        // The camera holds flip_type "2" after up-down flip is pressed.
        assertEquals("2", CloudCameras.section(camera, "image", "switch")!!.get("flip_type").asString)
    }

    @Test
    fun displayChannelsSpeakerVolumeRowOpensTheVolumePage() {
        ShadowTPDeviceInfoStorageContext.setChannels(camera, 1)
        openChannelSettingsOf("NETWORKVIDEORECORDER", 0, "isSupportSpeakerVolume", numbers = mapOf("subType" to 3))
        openRow(screens.string("setting_speaker_volume"))
        // The volume page is a fragment of the modify activity.
        runUntil("the volume page") { (screens.top() as DeviceSettingModifyActivity).supportFragmentManager.fragments.firstOrNull { it is com.jaltatia.tpdevicesettingimplmodule.ui.SettingDeviceVolumeFragment } }
    }
}
