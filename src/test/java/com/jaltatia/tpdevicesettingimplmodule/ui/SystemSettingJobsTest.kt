/*
 * Drives a camera's settings pages in Robolectric against the local CloudServer the base class
 * starts and signs in to. Each test gets the camera's local id from camera(), then opens
 * DeviceSettingModifyActivity on a page tag or opens the plug-in upgrade activity directly. It
 * taps the controls a user would, then polls with await until CloudCameras or CloudMsgPush shows
 * the change reached the camera's settings. Page work posts back to the main looper, so every wait
 * idles that looper. settle is used only where there is nothing to poll for.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Application
import android.content.Intent
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingChooseCityFragment
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.google.gson.JsonObject
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingWeatherFragment
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R
import devicelist.accessDeviceListService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudCameras
import stubs.cloud.CloudMsgPush
import stubs.cloud.CloudServer

/**
 * A camera's notification, network, system, weather and plug-in pages as its settings open them:
 * the account's camera from the cloud's list, the page's host opened on the page's tag, a user's
 * taps, and what the page or the stand-in cloud (and the camera behind its passthrough) then holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class) // an app not recovering from a restart
class SystemSettingJobsTest : SettingScreensTest("system-settings@example.com") {

    /** Settles the requests a tap started. */
    private fun settle() {
        // There is no condition to check here, so all thirty rounds always run, giving about 0.6 s
        // of main-looper time.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theCamerasMessagePushTurnedOffIsKeptByTheCloud() {
        val deviceId = camera()
        // Seeds the camera's push section with enabled "on" before the page opens, so the page can
        // show the phone way and the way page can load push as enabled.
        CloudCameras.put("AABBCCDDEEFF01", "msg_push", "chn1_msg_push_info", JsonObject().apply { addProperty("enabled", "on") })
        // Tag 2 puts the host on the notification page.
        val notifications = open(2, deviceId)
        val method = page<SettingMsgNotificationFragment>(notifications).notifyMethodItem
        // The page lists the phone way once the camera's push setting has loaded.
        val phone = notifications.getString(R.string.device_msg_push_way_phone)
        // Clicking before the setting has loaded would open the way page before the push state
        // exists, so the test waits for the phone text.
        await { method.rightText.takeIf { it.contains(phone) } }
        method.performClick()
        // The click starts a second host activity instead of swapping the page, so the test builds
        // it from the intent the shadow recorded.
        val ways = Robolectric.buildActivity(DeviceSettingModifyActivity::class.java,
            shadowOf(notifications).nextStartedActivity).setup().get()
        val way = page<SettingNotificationWayFragment>(ways)
        // takeIf turns false into null, so await keeps polling until the loaded value is true.
        assertTrue(await { way.pushEnabled.takeIf { it } } == true)
        // Tapping the switch turns push off. The cloud's push config for the camera must then
        // report isMsgPushOn as false.
        way.pushSwitchItem.findViewById<View>(R.id.setting_item_right_switch)!!.performClick()
        assertEquals(false, await { CloudMsgPush.config("AABBCCDDEEFF01", null) }!!["isMsgPushOn"].asBoolean)
    }

    @Test
    fun theCameraIsRebootedFromItsRebootPage() {
        val deviceId = camera()
        // Tag 13 is the reboot page. Its confirmation dialog sits in the activity's fragment
        // manager, while the wifi page's dialog is in the page's child fragment manager.
        val reboot = open(13, deviceId)
        page<SettingRebootFragment>(reboot).binding!!.rebootButton.performClick()
        val confirm = await { reboot.supportFragmentManager.fragments.firstOrNull { it is TipsDialog } } as TipsDialog
        confirm.requireView().findViewById<View>(R.id.dialog_select_confirm_tv)!!.performClick()
        // lastAction is the passthrough method the camera last received, so it stays null until
        // the confirmed request arrives.
        assertEquals("system/reboot", await { CloudCameras.lastAction("AABBCCDDEEFF01") })
    }

    @Test
    fun theCamerasHotspotPasswordIsChangedOnItsWifiPage() {
        val deviceId = camera()
        // Tag 11 is the wifi page. The new hotspot password goes into its edit field, and the
        // title bar's right text submits it, which asks for confirmation first.
        val wifi = open(11, deviceId)
        val page = page<SettingDeviceWifiFragment>(wifi)
        page.binding!!.i.clearEditText.setText("Hotspot-pass1")
        page.titleBar.rightText.performClick()
        val confirm = await { page.childFragmentManager.fragments.firstOrNull { it is TipsDialog } } as TipsDialog
        confirm.requireView().findViewById<View>(R.id.dialog_select_confirm_tv)!!.performClick()
        // The password is read back as the key field of the wlan section's default_ap entry.
        assertEquals("Hotspot-pass1", await { CloudCameras.section("AABBCCDDEEFF01", "wlan", "default_ap") }!!["key"].asString)
    }

    @Test
    fun theCamerasWeatherReportIsTurnedOnOnItsWeatherPage() {
        val deviceId = camera()
        // Tag 37 is the weather page. A single tap on asWeather must store enabled "on".
        val weather = open(37, deviceId)
        page<SettingWeatherFragment>(weather).asWeather.performClick()
        assertEquals("on", await { CloudCameras.section("AABBCCDDEEFF01", "weather_forecast", "weather_forecast_info") }!!["enabled"].asString)

        // The city the report is for, picked from the city list page.
        val cities = page<SettingChooseCityFragment>(open(40, deviceId)).requireView().findViewById<RecyclerView>(R.id.city_list_rv)!!
        // Rows are found by their text because the list fills in asynchronously. await polls until
        // a TextView reading the city name exists.
        val chengdu = await { textsIn(cities).firstOrNull { it.text == "Chengdu" } }!!
        // Climbs from the text through its parents to the child sitting directly under the
        // RecyclerView, and clicks that row item instead of the text itself.
        generateSequence(chengdu as View) { it.parent as? View }.first { it.parent === cities }.performClick()
        // city_id may be missing or empty before the pick. The ?. and takeIf map both cases to
        // null, so await waits until the choice is saved.
        assertEquals("101270101", await { CloudCameras.section("AABBCCDDEEFF01", "weather_forecast", "weather_forecast_info")!!["city_id"]?.asString?.takeIf { it.isNotEmpty() } })
    }

    /**
     * Depth-first, in child order. A TextView yields itself, a ViewGroup concatenates its
     * children's results, and anything else yields nothing. For example, a row holding an
     * ImageView and two TextViews gives those two TextViews.
     */
    private fun textsIn(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCamerasAiPlugsAreCheckedForUpgradesOnTheirPage() {
        val deviceId = camera()
        // Unlike open(), this intent carries only the device id and list type 0, with no channel
        // extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingAIPlugUpgradeActivity::class.java)
            .putExtra("extra_device_id", deviceId).putExtra("extra_list_type", 0)
        val plugs = Robolectric.buildActivity(SettingAIPlugUpgradeActivity::class.java, intent).setup().get()
        val page = page<SettingAIPlugUpgradeFragment>(plugs)
        // Gives the page time to load before the progress button is tapped. That tap is what sends
        // the check_plugin_version action.
        settle()
        page.binding!!.progressButton.performClick()
        assertEquals("plugin_manager/check_plugin_version", await { CloudCameras.lastAction("AABBCCDDEEFF01") })
    }
}
