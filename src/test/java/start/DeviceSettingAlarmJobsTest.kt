/*
 * Drives the signed-in app, inside Robolectric, from the device list into a camera's settings and
 * on to its detection, alarm, plan and face-album pages, then checks what the pages show and what
 * they write back to the fake cloud camera. Every test first seeds the camera in the account and
 * in CloudCameras, opens the device list, and sets the stored capabilities the settings read. It
 * then starts the settings through the routed DeviceSettingService by the camera's device id and
 * presses through pages by their resource names. Each wait polls the app until a text, activity,
 * closed dialog or stored camera value appears.
 */
package start

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.SettingRecordPlanCustomActivity
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.melsaro.ipc.R
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudCameras

/**
 * The sound and light alarm of the account's own camera, as a user reaches it: signed in, the
 * camera's settings opened as its card opens them, the detection page whose events the camera's
 * alarms follow, then its alarm page; the camera reports which events set off which alarms when
 * the settings load, and keeps what the alarm page sets. The alarm page lists the camera's
 * detections that are on, each opening its own alarm page. The detections a camera offers show in
 * the settings' detection grid, each opening its page.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingAlarmJobsTest {

    @get:Rule
    val servers = StartServers()
    /**
     * Built lazily, so the signed-in app is made on first use inside a test body, after the
     * servers rule has started and the camera has been reset.
     */
    private val app by lazy { SignedInApp(servers) }
    /**
     * Cloud id of the test camera, 12 hex characters; the second test prefixes it to get a
     * 16-character cloud id.
     */
    private val camera = "AABBCCDDEE61"

    /**
     * CloudCameras is reached without an instance, so sections one test puts there would carry
     * into the next without this reset before each test.
     */
    @Before
    fun clearCamera() = CloudCameras.reset()

    /**
     * True only when some text on the top screen ends with ": " and the given text. A longer text
     * with that ending also matches. With no top screen the null compares unequal to true, so the
     * result is false.
     */
    private fun shows(text: String) = app.screens.top()?.let { top -> app.screens.texts(top.window.decorView).any { it.endsWith(": $text") } } == true

    /**
     * Waits for the text, then asserts it, so a timeout fails with the texts the top screen
     * actually showed.
     */
    private fun runUntilShown(text: String) {
        app.runUntil { shows(text) }
        assertTrue("$text on ${app.screens.top()?.let { app.screens.texts(it.window.decorView) }}", shows(text))
    }

    @Test
    fun anOwnCamerasBodyHeatAlarmOpensTheSoundAndLightAlarmWhoseSwitchTheCameraKeeps() {
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        // Body-heat (PIR, event 35) detections set off the camera's sound alarm.
        CloudCameras.put(camera, "linkage_capability", "capability", JsonObject().apply {
            // A 35-character capability string with '1' only in its first position; the camera's
            // sound-alarm capability is read from it.
            addProperty("sound_alarm_capability", "1" + "0".repeat(34))
        })
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Porch")
        // Set once the list shows the camera and before the settings are started.
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportLinkageCapability", true)
        // The settings are started by the stored device id looked up from the cloud id, not by the
        // cloud id itself.
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        // The alias in the title shows that the settings reached this camera's stored entry.
        app.runUntil { it is DeviceSettingActivity && shows("Porch") }
        app.press("tp_detection_type_pir_detection_title")
        app.runUntil { it is DeviceSettingModifyActivity }
        runUntilShown(app.screens.string("tp_detection_type_pir_detection_title"))
        app.press("device_setting_alarm_mode_title")
        runUntilShown(app.screens.string("warning_title"))
        // The alarm's switch, once the page has read the camera's alarm (its loading dialog closed).
        val page = app.screens.top()!!
        // The alarm page reads the camera behind a dialog; the switch is looked up only after
        // every dialog of the page has closed or the wait has run out.
        app.screens.until(5000) { app.screens.dialogs(page).isEmpty() }
        val alarm = page.findViewById<View>(R.id.alarm_setting_cb)
        assertTrue(shows(app.screens.string("devset_main_alarm_item")) && alarm.isShown)
        // performClick returns true only when a click listener ran, so this also proves the switch
        // is wired.
        assertTrue(alarm.findViewById<View>(R.id.setting_item_right_switch).performClick())
        // Polls the stored alarm section until enabled reads "on" and returns the last value read,
        // so a failure shows what the camera actually holds instead of false.
        assertEquals("on", app.screens.let {
            var kept: String? = null
            it.until(5000) { kept = CloudCameras.section(camera, "msg_alarm", "chn1_msg_alarm_info")?.get("enabled")?.asString; kept == "on" }
            kept
        })
    }

    @Test
    fun theBodyHeatPagesAlarmModeRowNamesTheAlarmTheCameraSetsOff() {
        // A camera whose cloud id is longer than its MAC (the device's own id, which the page reads by).
        val camera = "8020${this.camera}"
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        // Body-heat detections (event 35) can set off the camera's sound alarm, and do.
        CloudCameras.put(camera, "linkage_capability", "capability", JsonObject().apply {
            addProperty("sound_alarm_capability", "1" + "0".repeat(34))
        })
        // The camera already reports the sound alarm on for body-heat detection, so the detection
        // page is expected to name that alarm in its alarm-mode row.
        CloudCameras.put(camera, "pir_detection", "pir_notif_list", JsonObject().apply { addProperty("sound_alarm_enabled", "on") })
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Porch")
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportLinkageCapability", true)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        app.runUntil { it is DeviceSettingActivity && shows("Porch") }
        app.press("tp_detection_type_pir_detection_title")
        app.runUntil { it is DeviceSettingModifyActivity }
        // Only the text is checked; nothing is pressed or written.
        runUntilShown(app.screens.string("warning_mode_sound"))
    }

    @Test
    fun anOwnCamerasAlarmPageListsItsPeopleDetectionWhoseSoundAlarmTheCameraKeeps() {
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        // Body-heat (PIR, event 35) and people detection (event 18) set off the camera's sound
        // alarm; its alarm and its people detection are on.
        CloudCameras.put(camera, "linkage_capability", "capability", JsonObject().apply {
            // 35 characters with '1' in the first and eighteenth positions; the first matches the
            // earlier tests and the second is added for people detection.
            addProperty("sound_alarm_capability", "1" + "0".repeat(16) + "1" + "0".repeat(17))
        })
        // With the alarm already on, the alarm page goes on to list its detections.
        CloudCameras.put(camera, "msg_alarm", "chn1_msg_alarm_info", JsonObject().apply { addProperty("enabled", "on") })
        CloudCameras.put(camera, "people_detection", "detection", JsonObject().apply { addProperty("enabled", "on") })
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Porch")
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportLinkageCapability", true)
        // Both capabilities are needed: linkage for the alarm page, people detection for its row
        // there.
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportPeopleDet", true)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        app.runUntil { it is DeviceSettingActivity && shows("Porch") }
        app.press("tp_detection_type_pir_detection_title")
        app.runUntil { it is DeviceSettingModifyActivity }
        app.press("device_setting_alarm_mode_title")
        runUntilShown(app.screens.string("warning_title"))
        val page = app.screens.top()!!
        // With the alarm on, its detections list people detection, which opens its own alarm page.
        runUntilShown(app.screens.string("detection_people"))
        app.press("detection_people")
        // The alarm page is itself a DeviceSettingModifyActivity, so the new page is told apart
        // from it by identity.
        app.runUntil { it != page && it is DeviceSettingModifyActivity }
        runUntilShown(app.screens.string("detection_label_ppd"))
        val detection = app.screens.top()!!
        app.screens.until(5000) { app.screens.dialogs(detection).isEmpty() }
        // The sound alarm row may appear only after loading, hence the second wait for it to be
        // shown.
        val sound = detection.findViewById<View>(R.id.sound_alarm_item)
        app.screens.until(5000) { sound.isShown }
        // On failure the message names the activity class and its texts.
        assertTrue("${detection.javaClass.simpleName} ${app.screens.texts(detection.window.decorView)}", sound.isShown && sound.findViewById<View>(R.id.setting_item_right_switch).performClick())
        assertTrue(app.screens.until(5000) {
            // The switch on the people detection page is expected in that detection's notify_list
            // section, not in the alarm section.
            CloudCameras.section(camera, "people_detection", "notify_list")?.get("sound_alarm_enabled")?.asString == "on"
        })
    }

    @Test
    fun anOwnCameraWithMotionDetectionShowsItInTheDetectionGridAndItsPageOpens() {
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Porch")
        // Only the motion detection capability is set, which is enough for its cell in the
        // detection grid.
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportMd", true)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        app.runUntil { it is DeviceSettingActivity && shows("Porch") }
        runUntilShown(app.screens.string("detection_item_0_title"))
        app.press("detection_item_0_title")
        // Its page: the motion detection settings with the region the camera detects in.
        app.runUntil { it is DeviceSettingModifyActivity && shows(app.screens.string("detection_item_0_title")) }
        runUntilShown(app.screens.string("detection_item_0_title"))
        assertTrue(app.screens.top() is DeviceSettingModifyActivity)
    }

    /**
     * Face detection is seeded on, so its page must open with the switch on.
     */
    @Test
    fun anOwnCamerasFaceDetectionOpensFromTheDetectionGridAndTheCameraKeepsItsSwitch() {
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        CloudCameras.put(camera, "face_detection", "detection", JsonObject().apply { addProperty("enabled", "on") })
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Porch")
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportFd", true)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        app.runUntil { it is DeviceSettingActivity && shows("Porch") }
        runUntilShown(app.screens.string("detection_item_17_title"))
        app.press("detection_item_17_title")
        app.runUntil { it is DeviceSettingModifyActivity && shows(app.screens.string("setting_detection_type17_title")) }
        // Its page shows the switch on, as the camera holds it; turned off, the camera keeps it off.
        val page = app.screens.top()!!
        app.screens.until(5000) { app.screens.dialogs(page).isEmpty() }
        // The switch is the right-hand switch nested inside the detection item row, not any other
        // switch with the same id.
        val switch = page.findViewById<View>(R.id.item_sub_setting_video_motion_detection_item).findViewById<AnimationSwitch>(R.id.setting_item_right_switch)
        assertTrue(shows(app.screens.string("setting_detection_type17_title")) && switch.switchStatus)
        // One click turns the seeded "on" off; the camera's detection section must then read
        // "off".
        assertTrue(switch.performClick())
        assertTrue(app.screens.until(5000) {
            CloudCameras.section(camera, "face_detection", "detection")?.get("enabled")?.asString == "off"
        })
    }

    @Test
    fun aDetectionPageShowsTheSwitchTheCameraHoldsAsThePageOpens() {
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        CloudCameras.put(camera, "face_detection", "detection", JsonObject().apply { addProperty("enabled", "on") })
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Porch")
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportFd", true)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        app.runUntil { it is DeviceSettingActivity && shows("Porch") }
        runUntilShown(app.screens.string("detection_item_17_title"))
        // Turned off on the camera after the settings loaded: the page reads the camera again.
        CloudCameras.put(camera, "face_detection", "detection", JsonObject().apply { addProperty("enabled", "off") })
        app.press("detection_item_17_title")
        app.runUntil { it is DeviceSettingModifyActivity && shows(app.screens.string("setting_detection_type17_title")) }
        val page = app.screens.top()!!
        // The switch is read only after the loading dialogs close, and the whole condition is
        // retried until it holds or 5000 ms pass.
        assertTrue(app.screens.until(5000) {
            app.screens.dialogs(page).isEmpty() && !page.findViewById<View>(R.id.item_sub_setting_video_motion_detection_item)
                .findViewById<AnimationSwitch>(R.id.setting_item_right_switch).switchStatus
        })
    }

    @Test
    fun aDetectionsAlarmPlanDrawnOnItsPlanPageAndSavedIsKeptByTheCamera() {
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        CloudCameras.put(camera, "face_detection", "detection", JsonObject().apply { addProperty("enabled", "on") })
        // The camera's plan holds Tuesday 08:00 to 09:00, which the page shows and keeps.
        CloudCameras.put(camera, "face_detection", "arming_schedule", JsonObject().apply {
            // Each day holds a URL-encoded JSON array of "HHMM-HHMM" ranges.
            addProperty("tuesday", java.net.URLEncoder.encode("[\"0800-0900\"]", "UTF-8"))
        })
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Porch")
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportFd", true)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        app.runUntil { it is DeviceSettingActivity && shows("Porch") }
        runUntilShown(app.screens.string("detection_item_17_title"))
        app.press("detection_item_17_title")
        app.runUntil { it is DeviceSettingModifyActivity && shows(app.screens.string("device_setting_alarm_plan")) }
        // The plan row is pressed only after the detection page has finished loading from the
        // camera.
        app.screens.until(5000) { app.screens.dialogs(app.screens.top()!!).isEmpty() }
        app.press("device_setting_alarm_plan")
        app.runUntil { it is SettingRecordPlanCustomActivity }
        // The plan grid is put into edit mode before the drag.
        app.press("setting_camera_edit")
        // A drag along Monday's row, the grid's first, from 0:00 to 12:00.
        val grid = app.screens.top()!!.findViewById<View>(R.id.record_custom_view)
        // One fourteenth of the grid's height, for example 70 px on a 980 px grid.
        val y = grid.height / 14f
        // All three events share this down time so the grid takes them as one gesture; each gets
        // its own event time.
        val at = SystemClock.uptimeMillis()
        // Down at x 0, move to half the width, up at half the width; the saved Monday range
        // 0000-1200 follows from that half-width end.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to grid.width / 2f, MotionEvent.ACTION_UP to grid.width / 2f)) {
            grid.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        // Saving writes the plan; the check below polls the camera, not the page.
        app.press("common_save")
        assertTrue(app.screens.until(5000) {
            // Monday must hold the drawn range and Tuesday its seeded range unchanged, both
            // decoded before comparing.
            listOf("monday", "tuesday").map { day ->
                CloudCameras.section(camera, "face_detection", "arming_schedule")?.get(day)?.asString?.let { java.net.URLDecoder.decode(it, "UTF-8") }
            } == listOf("[\"0000-1200\"]", "[\"0800-0900\"]")
        })
    }

    @Test
    fun anOwnCamerasFaceAlbumFromTheDetectionGridShowsTheListOfTheTabPressed() {
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Porch")
        // Only face comparison is enabled, which puts its cell in the detection grid.
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportFaceComparison", true)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        app.runUntil { it is DeviceSettingActivity && shows("Porch") }
        runUntilShown(app.screens.string("face_comparison_title"))
        app.press("face_comparison_title")
        app.runUntil { it is DeviceSettingModifyActivity }
        // Once the page has read the camera (its loading dialog closed), the Block list tab
        // pressed shows its own list.
        app.screens.until(5000) { app.screens.dialogs(app.screens.top()!!).isEmpty() }
        runUntilShown(app.screens.string("face_compare_block_list"))
        app.press("face_compare_block_list")
        // The empty-list text appears once the block-list tab shows its own list, which here has
        // no entries.
        runUntilShown(app.screens.string("album_second_empty"))
    }
}
