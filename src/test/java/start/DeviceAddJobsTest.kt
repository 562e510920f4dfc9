package start

import android.Manifest
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.NetworkCapabilities
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddAlreadyActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddSetNameActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddFishSetInstallActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceToSmbCloudWebActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQRCodeFragment
import android.webkit.WebView
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddForgetPwdHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceResetActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddVoiceConfigActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddQrcodeDevEnterPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddAutoDiscoverDevPwdActivity
import com.jaltatia.devmanager.ui.devicelist.LocalDeviceListActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessCloudTipActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddByTypeActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectSetWiFiPasswordActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectSwitchConnectTypeActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectWiFiListActivity
import com.jaltatia.devmanager.ui.devicelist.WiFiDirectDeviceListActivity
import com.jaltatia.devmanager.ui.devicelist.SecurityTesterDeviceListActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.OnBoardingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.reonboard.ReonboardSuccessActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.mesh.MeshAddingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddBatteryDoorbellOnboardActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddDoorbellSetIndoorHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddInstallSceneActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddActivatePwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddOfflineHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddSetIndoorRingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddConnectDoorbellActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddBatteryDoorbellSmartConfigActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceAddSetForcedRemovalActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellHomeActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.WifiConnectChangeActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByIDInputActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import com.melsaro.ipc.R
import androidx.fragment.app.DialogFragment
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.phone.network.TPWifiManager
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpmineimplmodule.mine.MineDeviceManagerActivity
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceDiscoverFailHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.SecurityTesterAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.SecurityTesterAddByWiFiDirectActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.SecurityTesterHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.SecurityTesterDeviceAddSuccessTipActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.TesterIPCListActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.IPCTesterChangeNetworkActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SecurityTesterDeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.TesterIPCDeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.TesterIPCInfoExportCameraActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.TesterEditIPCListActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.TesterUpgradeFirmwareInBatchActivity
import natives.TesterCameras
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import natives.ShadowFeatureModules.ShadowDevAddContext
import natives.ShadowTPDeviceInfoStorageContext
import stubs.agreements.AgreementServer
import stubs.cloud.CloudDeviceAdd
import stubs.cloud.CloudRecorderCameras
import stubs.cloud.CloudCameras
import com.google.gson.JsonObject
import stubs.cloud.CloudMeshRouters
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRAddCameraActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceConnectWifiFailActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRDiscoverCameraActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRAddCameraSetPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRAddCameraVerifyPwdActivity
import com.jaltatia.devmanager.ui.devicelist.NVRMessageListActivity
import com.jaltatia.devmanager.ui.devicelist.NVROverviewActivity
import stubs.cloud.CloudServer
import java.net.InetAddress
import java.time.Duration
import java.time.Instant

/**
 * Adding devices from the program's start, signed in, pressing what the screens show: the Me
 * tab's device management entries and the add screens they lead to.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceAddJobsTest {

    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    private val screens by lazy { Screens() }
    private val app get() = RuntimeEnvironment.getApplication()
    private val owner = "adder@example.com"

    @Before
    fun setUp() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        // The phone is on Wi-Fi with internet (Robolectric's default network has no capabilities).
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        // The app's Wi-Fi manager is made once a process, over the phone it first saw: each test's
        // phone is a new application, so the next use makes it over this one.
        TPWifiManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    @After
    fun tearDown() {
        if (AccountManagerImpl.isRemembered()) {
            answer { AccountManagerImpl.requestLogout(it, false) }
        }
        CloudDeviceAdd.reset()
        CloudRecorderCameras.reset()
        CloudMeshRouters.reset()
        CloudCameras.reset()
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        TPNetworkContext.setToken("")
    }

    private fun <T> await(ms: Long = 5000, answer: () -> T?): T? {
        var waited = 0L
        while (answer() == null && waited < ms) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            waited += 10
        }
        return answer()
    }

    private fun answer(request: (ResponseHandler<String>) -> Unit): Int? {
        var answer: Int? = null
        request(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answer = code
            }
        })
        return await { answer }
    }

    /**
     * Signs the account in once, which saves it on the phone, and starts the program signed in. The token
     * stays set (see saveAccount): without it the start's first cloud requests are refused as expired and the
     * app signs in a second time beside the start's own sign-in, which may then put back the replaced token.
     */
    private fun startSignedIn() {
        saveAccount(cloud, owner)
        screens.launch()
        until { screens.press(screens.string("account_protocol_agree")); screens.top() is MainActivity }
        assertTrue(screens.top() is MainActivity)
        // The integrity check's warning stays in force (its buttons leave the app); it is closed
        // without them, as the tour does.
        (screens.top() as MainActivity).supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        screens.run(300)
    }

    /** Presses the visible text (the string's, by its name) and lets the screens it opens start. */
    private fun press(name: String, ms: Long = 800) {
        assertTrue(name + screens.show(java.io.File("target/tour")), screens.pressWhenShown(screens.string(name)))
        screens.run(ms)
    }

    /**
     * Runs the looper until the condition holds, letting background answers arrive: up to ms of real
     * waiting (the app's clock, which the looper advances, runs far ahead of the answering threads).
     */
    private fun until(ms: Long = 10000, done: () -> Boolean) {
        var waited = 0L
        var held = done()
        while (!held && waited < ms) {
            screens.run(100)
            Thread.sleep(10)
            waited += 10
            held = done()
        }
        if (!held) {
            throw AssertionError(screens.show(java.io.File("target/tour")).joinToString("\n"))
        }
    }

    @Test
    fun installerModeSearchesTheNetworkForTestersAndOffersItsGuide() {
        startSignedIn()
        press("main_tab_mine")
        press("mine_tab_device_manager")
        press("mine_device_add_entry")
        assertTrue(screens.top() is SecurityTesterAddActivity)
        // No tester answers on this network: the search ends with the retry and the guide link.
        until { screens.press(screens.string("securitytester_cannot_find")) }
        screens.run(800)
        assertTrue(screens.top() is SecurityTesterHelpActivity)
        press("testerHelpAddButton")
        assertTrue(screens.top() is SecurityTesterAddActivity)
    }

    @Test
    fun aTesterFoundOnTheNetworkIsAddedAndListsItsCameras() {
        openTesterList()
        // The list opens on the tester's power readings, titled with its name.
        assertTrue(shows("Shop tester"))
        assertTrue(shows(app.getString(R.string.tester_output_current, 0.0)))
        // Its cameras, and the add button that searches the tester's network for more.
        press("tester_ipc_list_channel_tab")
        assertTrue(shows("Channel 1"))
        press("tester_ipc_add", 1500)
        until { screens.top() is NVRDiscoverCameraActivity }
    }

    @Test
    fun aTestersCameraOpensItsNetworkChange() {
        openTesterList()
        press("tester_ipc_list_channel_tab")
        // The camera's settings sheet, then its network: the camera's address, gateway and mask.
        click(R.id.tester_ipc_item_setting)
        press("tester_ipc_setting_change_network", 1500)
        until { screens.top() is IPCTesterChangeNetworkActivity }
        assertTrue(shows(screens.string("ddmi_setting_ip_gateway")))
    }

    @Test
    fun aTestersCameraHeldDownIsDeleted() {
        openTesterList()
        press("tester_ipc_list_channel_tab")
        // The camera's row held down, then its Delete: the tester turns the channel off and its list drops it.
        val rows = screens.top()!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tester_ipc_recycler_view)
        assertTrue(rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick())
        press("tester_ipc_delete", 1500)
        until { toastText() == app.getString(R.string.common_operate_success) && !shows("Channel 1") }
    }

    @Test
    fun aTesterNearThePhoneIsAddedOverItsOwnWifi() {
        // The tester is near the phone on its own hotspot, not on the home Wi-Fi.
        ShadowTPDeviceInfoStorageContext.putTesterOnHotspot("AABBCCDD2727", "Van tester", "192.168.1.1")
        onHomeWifi()
        nearbyWifi("MERCURY_CTESTER_2727")
        startSignedIn()
        press("main_tab_mine")
        press("mine_tab_device_manager")
        press("mine_device_add_entry")
        press("securitytester_add_by_wifi_direct")
        // The testers' hotspots the phone's scan finds are listed; the one picked is joined.
        until { screens.top() is SecurityTesterAddByWiFiDirectActivity && screens.press("MERCURY_CTESTER_2727") }
        onWifi("MERCURY_CTESTER_2727", "192.168.1.100")
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { gateway = 0x0101A8C0 })
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(cm.activeNetwork!!) }
        // The tester answers on its hotspot and is added at the hotspot's gateway.
        until { screens.top() is SecurityTesterDeviceAddSuccessTipActivity }
    }

    @Test
    fun aTestersCameraInfoShowsItsModelAndResolution() {
        openTesterList()
        press("tester_ipc_list_channel_tab")
        click(R.id.tester_ipc_item_setting)
        press("tester_ipc_setting_info", 1500)
        until { screens.top() is TesterIPCDeviceSettingActivity }
        // The camera's info: its model and its main stream's resolution, as the tester reports them.
        CloudCameras.put("AABBCCDD2626", "device_info", "basic_info", JsonObject().apply {
            addProperty("device_model", "C320WS"); addProperty("hw_version", "1.0")
        })
        CloudCameras.put("AABBCCDD2626", "video", "main", JsonObject().apply { addProperty("resolution", "1920*1080") })
        click(R.id.tester_ipc_setting_channel_info_layout)
        until { shows("C320WS 1.0") }
        until { shows("1920*1080") }
    }

    @Test
    fun aTestersSettingsShowItAndRemoveIt() {
        openTesterList()
        // The list's settings icon opens the tester's settings, with its name.
        click(R.id.title_bar_right_iv)
        until { screens.top() is SecurityTesterDeviceSettingActivity }
        assertTrue(shows("Shop tester"))
        press("security_tester_setting_remove")
        press("device_remove_confirm", 1500)
        until { !ShadowTPDeviceInfoStorageContext.isListed("AABBCCDD2626") }
    }

    @Test
    fun aTestersCameraShowsItsSettings() {
        openTesterList()
        // The tester's camera has a microphone, set at 40%.
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDD2626", "isSupportMicrophoneVolume", true)
        CloudCameras.put("AABBCCDD2626", "audio_config", "microphone", JsonObject().apply { addProperty("volume", "40") })
        press("tester_ipc_list_channel_tab")
        // The camera's settings sheet, then its info: the camera as the tester reports it.
        click(R.id.tester_ipc_item_setting)
        press("tester_ipc_setting_info", 1500)
        until { screens.top() is TesterIPCDeviceSettingActivity }
        assertTrue(shows("Channel 1"))
        // The camera has no password of its own; its microphone volume is read from it.
        assertTrue(shows(app.getString(R.string.unencrypted)))
        until { shows("40%") }
        // Its slider pressed at the end sets the camera's microphone to 100%.
        val slider = screens.top()!!.findViewById<View>(R.id.tester_ipc_setting_mic_volume_seek_bar)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slider.width - 1f, slider.height / 2f, 0))
        }
        until(20000) { CloudCameras.section("AABBCCDD2626", "audio_config", "microphone").get("volume").asString == "100" }
        screens.run(500)
        assertTrue(shows("100%"))
    }

    @Test
    fun aTestersCamerasArePickedOnItsEditPage() {
        openTesterList(2)
        press("tester_ipc_list_channel_tab")
        press("tester_ipc_edit", 1500)
        until { screens.top() is TesterEditIPCListActivity }
        assertTrue(shows("Channel 2"))
        // A camera picked is counted in the title; Select all picks both.
        assertTrue(screens.pressWhenShown("Channel 1"))
        screens.run(500)
        assertTrue(shows(app.getString(R.string.device_setting_reset_channel_selected_number, 1)))
        press("device_edit_channel_select_all")
        assertTrue(shows(app.getString(R.string.device_setting_reset_channel_selected_number, 2)))
    }

    @Test
    fun aTestersPickedCamerasHaveTheirFirmwareUpgraded() {
        openTesterList(2)
        // The tester sets its cameras in batches and holds newer firmware for them.
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDD2626", "isSupportBatchSet", true)
        TesterCameras.firmware("AABBCCDD2626", "1.0.0", "1.1.0")
        press("tester_ipc_list_channel_tab")
        press("tester_ipc_edit", 1500)
        press("device_edit_channel_select_all")
        press("tester_edit_ipc_settings")
        press("device_setting_batch_upgrade", 1500)
        until { screens.top() is TesterUpgradeFirmwareInBatchActivity }
        until { shows(app.getString(R.string.version_format, "1.0.0")) }
        press("upgrade_start")
        press("dialog_confirm", 1500)
        // Each camera downloads and installs the firmware; both end upgraded, on the new version.
        until(30000) { shows(app.getString(R.string.upgrade_result_count, 2)) }
        until { shows(app.getString(R.string.version_format, "1.1.0")) }
    }

    @Test
    fun aPickedCameraAlreadyOnTheNewestFirmwareEndsAsTheLatest() {
        openTesterList(2)
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDD2626", "isSupportBatchSet", true)
        TesterCameras.firmware("AABBCCDD2626", "1.1.0", "1.1.0")
        press("tester_ipc_list_channel_tab")
        press("tester_ipc_edit", 1500)
        // Only the second camera picked: the upgrade page lists it alone.
        assertTrue(screens.pressWhenShown("Channel 2"))
        screens.run(500)
        press("tester_edit_ipc_settings")
        press("device_setting_batch_upgrade", 1500)
        until { screens.top() is TesterUpgradeFirmwareInBatchActivity }
        assertTrue(shows(app.getString(R.string.upgrade_device_count, 1)))
        press("upgrade_start")
        press("dialog_confirm", 1500)
        until { shows(app.getString(R.string.upgrade_result_count, 1)) }
        assertTrue(shows(app.getString(R.string.version_format, app.getString(R.string.latest_version))))
    }

    @Test
    fun aTestersPickedCamerasHaveTheirInfoExported() {
        openTesterList(2)
        press("tester_ipc_list_channel_tab")
        press("tester_ipc_edit", 1500)
        press("device_edit_channel_select_all")
        press("tester_edit_ipc_settings")
        press("device_setting_batch_export", 1500)
        until { screens.top() is TesterIPCInfoExportCameraActivity }
        // Both picked cameras are listed; Export writes them, under a header, to camera_info.csv.
        assertTrue(screens.texts(screens.top()!!.window.decorView).any { it.contains("Channel 2, IP:") })
        press("tester_ipc_export_button")
        val csv = java.io.File(screens.top()!!.getExternalFilesDir(null), "camera_info.csv").readLines()
        assertEquals("Channel,Name,IP,MAC", csv[0])
        assertEquals(listOf("Channel 1", "Channel 2"), csv.drop(1).map { it.split(",")[1] })
    }

    @Test
    fun backFromANewTestersCamerasOpensTheTesterList() {
        openTesterList()
        // The title bar's back leads to the installer's tester list, which lists the new tester.
        click(R.id.title_bar_left_back_iv)
        until { screens.top() is SecurityTesterDeviceListActivity && shows("Shop tester") }
        // The tester tapped opens its cameras; back from there closes them, back to the list.
        assertTrue(screens.press("Shop tester"))
        until { screens.top() is TesterIPCListActivity }
        click(R.id.title_bar_left_back_iv)
        until { screens.top() is SecurityTesterDeviceListActivity }
    }

    /**
     * A tester with cameras (one unless given) on the phone's network: Me, Device management, the
     * installer's add, the tester found and added, then its list from the success page.
     */
    private fun openTesterList(cameras: Int = 1) {
        ShadowTPDeviceInfoStorageContext.putTesterOnLan("AABBCCDD2626", "Shop tester", "192.168.0.60")
        ShadowTPDeviceInfoStorageContext.setChannels("AABBCCDD2626", cameras)
        onHomeWifi()
        startSignedIn()
        press("main_tab_mine")
        press("mine_tab_device_manager")
        press("mine_device_add_entry")
        // The search finds the tester at its address; its Add logs in to it.
        until { shows("IP: 192.168.0.60") }
        press("securitytester_add", 1500)
        until { screens.top() is SecurityTesterDeviceAddSuccessTipActivity }
        press("securitytester_add_success_confirm", 1500)
        assertTrue(screens.top() is TesterIPCListActivity)
    }

    /** Whether the top screen shows this text. */
    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    @Test
    fun howToAddDevicesShowsTheHelpAndLeadsToInstallerMode() {
        startSignedIn()
        press("main_tab_mine")
        press("mine_tab_device_manager")
        press("mine_device_add_guide_entry")
        assertTrue(screens.top() is DeviceDiscoverFailHelpActivity)
        press("discover_fail_help_tester")
        assertTrue(screens.top() is SecurityTesterAddActivity)
    }

    /** Taps the visible control with the id (an icon without text) on the top screen. */
    private fun click(id: Int, ms: Long = 1500) {
        assertTrue(screens.top()!!.findViewById<View>(id).performClick())
        screens.run(ms)
    }

    @Test
    fun aDeviceIsAddedByTypingItsId() {
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        assertTrue(screens.top() is DeviceAddByQrcodeActivity)
        // Past the camera permission's explanation, Enter ID takes the device's ID.
        typeDeviceId("AABBCCDDEE0123456")
        // A device the cloud doesn't know yet is set up: the app asks how it will connect.
        until { screens.top() is AddDeviceBySmartConfigActivity }
    }

    @Test
    fun aCameraOnTheNetworkIsAddedByItsIdNamedAndListed() {
        // A camera on the phone's network that has reached the cloud, bound to no account.
        CloudDeviceAdd.made("ME1BBCCDDEEFF0123456000", "BBCCDDEEFF012345", "SURVEILLANCECAMERA", "C210", "A1B2C3D4E5F6", true)
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId("BBCCDDEEFF0123456")
        // The app finds it, binds it to the account through the cloud and says it is added.
        until(60000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("BBCCDDEEFF012345"))
        until { screens.press(screens.string("finishButtonText")) }
        screens.run(800)
        assertTrue(screens.top() is DeviceAddSetNameActivity)
        screens.top()!!.findViewById<EditText>(R.id.nicknameValueEdt).setText("Porch")
        press("common_confirm", 1500)
        // Named, the camera's live view opens under its name; back from it, the home list shows it.
        until { screens.top() is PreviewActivity && screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Porch") } }
        screens.top()!!.finish()
        until { screens.top() is MainActivity && screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Porch") } }
    }

    @Test
    fun aFisheyeCameraIsNamedThenToldHowItIsMounted() {
        CloudDeviceAdd.made("ME1EEFF0011223344556000", "EEFF001122334455", "SURVEILLANCECAMERA", "C420", "D1B2C3D4E5F6", true)
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId("EEFF0011223344556")
        until(60000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        // A fisheye camera that can hang on a wall or stand on a desk.
        ShadowTPDeviceInfoStorageContext.setCapability("EEFF001122334455", "isSupportFishEye", true)
        ShadowTPDeviceInfoStorageContext.setCapability("EEFF001122334455", "isFishEyeSupportWallMode", true)
        until { screens.press(screens.string("finishButtonText")) }
        screens.run(800)
        screens.top()!!.findViewById<EditText>(R.id.nicknameValueEdt).setText("Hall")
        press("common_confirm", 1500)
        until { screens.top() is DeviceAddFishSetInstallActivity }
        press("device_add_fisheye_wall")
        press("device_add_fisheye_next", 1500)
        until { screens.top() is PreviewActivity && screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Hall") } }
    }

    @Test
    fun aScannedShareCodeOpensItsPageSignedInAndThePageClosesItself() {
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        press("permission_tips_read")
        // The camera reads a device share code.
        val scanner = screens.top() as DeviceAddByQrcodeActivity
        fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        all(scanner.supportFragmentManager).filterIsInstance<DeviceAddByQRCodeFragment>().single()
            .onScanResult("https://share.example.com/shareDeviceH5?id=7")
        screens.run(800)
        val page = screens.top() as DeviceToSmbCloudWebActivity
        val web = shadowOf(page.findViewById<WebView>(R.id.smb_cloud_web_view))
        assertEquals("https://share.example.com/shareDeviceH5?id=7&token=" + AccountManagerImpl.getToken(), web.lastLoadedUrl)
        // The page calls webClose when it is done: the page and the scanner close, back to the home list.
        (web.getJavascriptInterface("android") as DeviceToSmbCloudWebActivity.JsInterface).webClose()
        screens.run(800)
        assertTrue(screens.top() is MainActivity)
    }

    @Test
    fun aCameraAlreadyInTheAccountIsReportedAsAdded() {
        // A camera on the network that the account already holds.
        CloudDeviceAdd.made("ME1CCDDEEFF001234567000", "CCDDEEFF00123456", "SURVEILLANCECAMERA", "C210", "B1B2C3D4E5F6", true)
        cloud.addDevice(owner, "CCDDEEFF00123456", "SURVEILLANCECAMERA", "Hall", true)
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId("CCDDEEFF001234567")
        until { screens.top() is DeviceAddAlreadyActivity }
        assertTrue(screens.texts(screens.top()!!.window.decorView).any { it.endsWith(screens.string("already_added_desc_default")) })
        press("common_finish", 1500)
        assertTrue(screens.top() is MainActivity)
    }

    @Test
    fun aCameraAnotherAccountHoldsIsNotTaken() {
        // A camera on the network, bound to another account: the cloud refuses to bind it again.
        CloudDeviceAdd.made("ME1DDEEFF00112345678000", "DDEEFF0011234567", "SURVEILLANCECAMERA", "C210", "C1B2C3D4E5F6", true)
        cloud.addDevice("neighbour@example.com", "DDEEFF0011234567", "SURVEILLANCECAMERA", "Gate", true)
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId("DDEEFF00112345678")
        until(20000) { screens.top() is DeviceAddAlreadyActivity }
        assertTrue(cloud.deviceIds("neighbour@example.com").contains("DDEEFF0011234567"))
        assertTrue(!cloud.deviceIds(owner).contains("DDEEFF0011234567"))
    }

    @Test
    fun aNewCameraTakesTheWifiBySoundAndIsAdded() {
        // A new camera near the phone, on no network yet; its code says it takes the Wi-Fi by sound.
        CloudDeviceAdd.made("ME1EEFF0011223456789000", "EEFF001122345678", "SURVEILLANCECAMERA", "C210", "D1B2C3D4E5F6", false)
        ShadowDevAddContext.waitsForWifi("ME1EEFF0011223456789000", "sound")
        onHomeWifi()
        startSignedIn()
        giveWifiBySound("EEFF0011223456789")
        until(60000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("EEFF001122345678"))
    }

    @Test
    fun aNewCameraThatNeverJoinsTheWifiShowsWhatToCheckAndRetries() {
        // A new camera given the Wi-Fi that never joins it: the search for it ends without it, and
        // the failure page lists what to check; its Retry goes back to giving the camera the Wi-Fi.
        CloudDeviceAdd.made("ME1FA110011223344559000", "FA11001122334455", "SURVEILLANCECAMERA", "C210", "FA1122334455", false)
        onHomeWifi()
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId("FA110011223344559")
        until { screens.top() is AddDeviceBySmartConfigActivity }
        press("deviceadd_smartconfig_wireless")
        assertTrue(screens.tap("text_view_next"))
        screens.run(800)
        assertTrue(screens.typeHere("home-pass-1"))
        press("deviceadd_smartconfig_next", 1500)
        until(150000) { screens.top() is DeviceConnectWifiFailActivity }
        screens.run(1000)
        assertTrue(shows(screens.string("device_add_failure_restart")))
        press("common_retry", 1500)
        assertTrue(screens.top() is AddDeviceBySmartConfigActivity)
        assertTrue(!cloud.deviceIds(owner).contains("FA11001122334455"))
    }

    @Test
    fun aNewCameraOnACableIsAddedByItsId() {
        // A new camera, on no network yet, added by its ID; the user picks the cable and plugs it
        // into the router, so it reaches the cloud, and the steps' Next finds and binds it.
        CloudDeviceAdd.made("ME1ACAB0011223456789000", "ACAB001122345678", "SURVEILLANCECAMERA", "C210", "A5B2C3D4E5F6", false)
        onHomeWifi()
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId("ACAB0011223456789")
        until { screens.top() is AddDeviceBySmartConfigActivity }
        press("deviceadd_smartconfig_wired")
        CloudDeviceAdd.online("ME1ACAB0011223456789000")
        click(R.id.next_button)
        press("wired_step_two_next", 1500)
        until(60000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("ACAB001122345678"))
    }

    @Test
    fun aNew4GCameraIsAddedByItsIdOnceItReachesTheCloud() {
        // A new 4G camera, added by its ID before it is on: its prepare page; switched on, it reaches
        // the cloud through its SIM card, and the page's confirm finds and binds it.
        CloudDeviceAdd.made("ME1ACDC0011223456789000", "ACDC001122345678", "SURVEILLANCECAMERA", "C210", "A6B2C3D4E5F6", false)
        ShadowDevAddContext.onboardsBy("ME1ACDC0011223456789000", 11)
        onHomeWifi()
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId("ACDC0011223456789")
        until { screens.top() is AddDeviceBySmartConfigActivity && shows(screens.string("prepare_confirm_text")) }
        CloudDeviceAdd.online("ME1ACDC0011223456789000")
        press("prepare_confirm_text", 1500)
        until(60000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("ACDC001122345678"))
    }

    @Test
    fun aNew4GCameraNotReadyShowsItsDataHelpAndIsAddedOnceOn() {
        // "The device is not ready" opens the failure page (a SIM card without data: its plans, the
        // support call, Buy data); once the camera reaches the cloud, Buy data checks it again, finds
        // and binds it.
        open4GCameraNotReady()
        assertTrue(shows(screens.string("deviceadd_smartconfig_recharge")) && screens.top()!!.findViewById<View>(R.id.text_hotline).isShown)
        CloudDeviceAdd.online("ME1ACDC0011223456789000")
        press("deviceadd_smartconfig_recharge", 1500)
        until(60000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("ACDC001122345678"))
    }

    @Test
    fun aNew4GCamerasOwnCardOpensItsDataPlansAndAnUnknownCardIsRefused() {
        // The failure page's data plan link, "Use the device's card": the cloud knows no card in the
        // camera, so its card can't be read; once it knows the card, its data plans open for it.
        open4GCameraNotReady()
        tapLink(R.id.text_hotline)
        assertTrue(screens.press(screens.string("deviceadd_smartconfig_flow_card")))
        until { screens.texts(screens.dialogs(screens.top()).lastOrNull()?.window?.decorView ?: screens.top()!!.window.decorView)
            .any { it.endsWith(screens.string("setting_flow_card_info_error")) } }
        screens.dialogs(screens.top()).last().dismiss()
        cloud.insertFlowCard("ACDC001122345678", "89860000000000000042")
        tapLink(R.id.text_hotline)
        assertTrue(screens.press(screens.string("deviceadd_smartconfig_flow_card")))
        until { screens.top() is MealSelectActivity }
        assertEquals("89860000000000000042", screens.top()!!.intent.getStringExtra("extra_flow_card_iccid"))
    }

    /** A new 4G camera added by its ID before it is on: its prepare page's "The device is not ready". */
    private fun open4GCameraNotReady() {
        CloudDeviceAdd.made("ME1ACDC0011223456789000", "ACDC001122345678", "SURVEILLANCECAMERA", "C210", "A6B2C3D4E5F6", false)
        ShadowDevAddContext.onboardsBy("ME1ACDC0011223456789000", 11)
        onHomeWifi()
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId("ACDC0011223456789")
        until { screens.top() is AddDeviceBySmartConfigActivity && shows(screens.string("prepare_other_text")) }
        press("prepare_other_text", 1500)
    }

    @Test
    fun aDoorbellWhoseCodeAsksForInitializingWaitsForItOnceAdded() {
        addDoorbellWaitingToInitialize()
        // Initialize goes on to the doorbell's first setting, its anti-tamper alarm.
        press("common_initialize", 1500)
        until { screens.top() is DeviceAddSetForcedRemovalActivity }
    }

    @Test
    fun aDoorbellWaitingToInitializeKeepsScanningOnItsSmartConfigPage() {
        addDoorbellWaitingToInitialize()
        // Keep scanning opens the doorbell's smart-config page at its light step: how to reset the
        // chime of a type-10 doorbell; its back button goes on back to the waiting page.
        press("connect_doorbell_keep_scanning")
        assertTrue(screens.top() is DeviceAddBatteryDoorbellSmartConfigActivity)
        assertTrue(shows(screens.string("emptyTitle")))
        assertTrue(shows(screens.string("doorbellHelpContentType10")))
        click(R.id.title_bar_left_back_iv)
        assertTrue(screens.top() is DeviceAddConnectDoorbellActivity)
    }

    /**
     * A new battery doorbell whose code names it type 10, added by its ID with the Wi-Fi by sound:
     * once bound, the app asks it whether it is connected; it isn't yet, so its page waits to
     * initialize it.
     */
    private fun addDoorbellWaitingToInitialize() {
        CloudDeviceAdd.made("ME1DB53E001122334466000", "DB53E00112233446", "VIDEO.BATTERYDOORBELL", "TL-DB53E", "A4B2C3D7E8FA", false)
        ShadowDevAddContext.waitsForWifi("ME1DB53E001122334466000", "sound")
        ShadowDevAddContext.hasType("ME1DB53E001122334466000", 10)
        onHomeWifi()
        startSignedIn()
        giveWifiBySound("DB53E001122334466")
        until(20000) { screens.top() is DeviceAddConnectDoorbellActivity }
        assertTrue(cloud.deviceIds(owner).contains("DB53E00112233446"))
    }

    /** Types the camera's ID and plays it the home Wi-Fi as a tone, as a user does. */
    private fun giveWifiBySound(id: String) {
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        typeDeviceId(id)
        until { screens.top() is AddDeviceBySmartConfigActivity }
        press("deviceadd_smartconfig_wireless")
        // The device's light flashes: it waits for a Wi-Fi. The button says so (the step's label
        // above it shows the same words).
        assertTrue(screens.tap("text_view_next"))
        screens.run(800)
        // Step two fills in the phone's Wi-Fi; its password is typed, then the sound is chosen.
        assertTrue(screens.typeHere("home-pass-1"))
        press("deviceadd_smartconfig_next")
        press("audio_config_hint", 1500)
        assertTrue(screens.top() is DeviceAddVoiceConfigActivity)
        // The camera hears the tone and joins; once it has, the app finds it and asks the cloud
        // whether it was ever activated.
        press("voice_config_start", 1500)
    }

    /** The text of the latest toast (the app's toasts are a view with one text). */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.dialog_toast_tv)?.text?.toString()

    /** Types into the password page's field with this id. */
    private fun typePassword(field: Int, text: String) {
        screens.top()!!.findViewById<TPCommonEditTextCombine>(field).clearEditText.setText(text)
    }

    @Test
    fun aNewCameraWithoutPasswordIsActivatedWithOneAndAdded() {
        // A new camera that was never given a password: the cloud says it waits to be activated.
        CloudDeviceAdd.made("ME1ABCD0011223456789000", "ABCD001122345678", "SURVEILLANCECAMERA", "C210", "F1B2C3D4E5F6", false)
        CloudDeviceAdd.unactivated("ME1ABCD0011223456789000")
        ShadowDevAddContext.waitsForWifi("ME1ABCD0011223456789000", "sound")
        onHomeWifi()
        startSignedIn()
        giveWifiBySound("ABCD0011223456789")
        // The app asks for the camera's new password, twice, then activates it and binds it.
        until(20000) { screens.top() is AddQrcodeDevEnterPwdActivity }
        assertTrue(screens.texts(screens.top()!!.window.decorView).any { it.endsWith(screens.string("activateTitle")) })
        typePassword(R.id.password_edit_text, "Cam-pass-123")
        typePassword(R.id.confirmPasswordEdt, "Cam-pass-123")
        assertTrue(screens.tap("submitBtn"))
        until(60000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("ABCD001122345678"))
    }

    @Test
    fun aNewCameraOnARecordersNetworkIsAddedToAFreeChannel() {
        // A recorder with one camera and three free channels; a new camera is on its network.
        val recorder = "AABBCCDDEE21"
        CloudRecorderCameras.addCamera(recorder, "uuid-porch", "192.168.0.63", "Porch", "Old-pass-1", 1)
        CloudRecorderCameras.addCamera(recorder, "uuid-gate", "192.168.0.64", "Gate", "")
        searchFromRecorder(recorder, 3)
        // The recorder's search lists the new camera; it is picked and given a password.
        until { screens.press("Gate") }
        screens.run(500)
        until { screens.press(app.getString(R.string.common_nvr_camera_selected, 1, 3)) }
        screens.run(800)
        assertTrue(screens.top() is NVRAddCameraSetPwdActivity)
        typePassword(R.id.nvr_add_camera_set_pwd_etcombine, "Cam-pass-123")
        typePassword(R.id.nvr_add_camera_affirm_pwd_etcombine, "Cam-pass-123")
        press("nvr_add_camera_set_pwd_confirm", 1500)
        // The recorder activates it with that password and puts it on its first free channel.
        until(20000) { screens.top() is NVRAddCameraActivity && CloudRecorderCameras.channelOf(recorder, "uuid-gate") == 2 }
        assertEquals("Cam-pass-123", CloudRecorderCameras.passwordOf(recorder, "uuid-gate"))
        until(10000) { screens.press(screens.string("nvr_add_camera_foreign_tab")) && screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Gate") } }
    }

    @Test
    fun aCameraWithItsOwnPasswordIsAddedToARecorderOnlyWithThatPassword() {
        val recorder = "AABBCCDDEE23"
        CloudRecorderCameras.addCamera(recorder, "uuid-porch", "192.168.0.63", "Porch", "Old-pass-1", 1)
        CloudRecorderCameras.addCamera(recorder, "uuid-yard", "192.168.0.65", "Yard", "Yard-pass-1")
        searchFromRecorder(recorder, 3)
        until { screens.press("Yard") }
        screens.run(500)
        until { screens.press(app.getString(R.string.common_nvr_camera_selected, 1, 3)) }
        screens.run(800)
        // The new cameras' password doesn't open it: the recorder's page lists it as needing its own.
        typePassword(R.id.nvr_add_camera_set_pwd_etcombine, "Cam-pass-123")
        typePassword(R.id.nvr_add_camera_affirm_pwd_etcombine, "Cam-pass-123")
        press("nvr_add_camera_set_pwd_confirm", 1500)
        // A wrong camera password is refused: back on the list, the camera is on no channel.
        verifyOwnPassword("Yard", "Wrong-pass-1")
        until(20000) { screens.top() is NVRAddCameraActivity }
        assertEquals(0, CloudRecorderCameras.channelOf(recorder, "uuid-yard"))
        // Its own password puts it on the recorder's first free channel.
        verifyOwnPassword("Yard", "Yard-pass-1")
        until(20000) { screens.top() is NVRAddCameraActivity && CloudRecorderCameras.channelOf(recorder, "uuid-yard") == 2 }
        until(10000) { screens.press(screens.string("nvr_add_camera_foreign_tab")) && screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Yard") } }
    }

    /** On the recorder's page: the camera picked (one tap), "Next", its password typed on the page that asks for it. */
    private fun verifyOwnPassword(camera: String, password: String) {
        until(20000) { screens.top() is NVRAddCameraActivity && screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $camera") } }
        screens.run(500)
        assertTrue(screens.press(camera))
        screens.run(300)
        press("nvr_add_camera_next", 1000)
        assertTrue(screens.top() is NVRAddCameraVerifyPwdActivity)
        typePassword(R.id.password_edit_text, password)
        press("device_add_confirm_text", 1500)
    }

    /** Signed in, the recorder's card, then its "Add channel": the recorder searches its network. */
    private fun searchFromRecorder(recorder: String, freeChannels: Int) {
        openRecorder(recorder, freeChannels)
        press("add_device_add_channel", 1500)
        until { screens.top() is NVRDiscoverCameraActivity }
    }

    /** Signed in, the recorder's card: its page opens. */
    private fun openRecorder(recorder: String, freeChannels: Int) {
        cloud.addDevice(owner, recorder, "NETWORKVIDEORECORDER", "Garage", true)
        ShadowTPDeviceInfoStorageContext.setChannels(recorder, 1)
        ShadowTPDeviceInfoStorageContext.setFreeChannels(recorder, freeChannels)
        startSignedIn()
        press("main_tab_device_list")
        until { screens.press("Garage") }
        screens.run(1500)
    }

    @Test
    fun aRecordersConsoleOpensItsRecordFiles() {
        openRecorder("AABBCCDDEE22", 0)
        until { screens.top() is NVROverviewActivity }
        until { screens.press(app.resources.getStringArray(R.array.nvr_overview_tab_titles)[1]) }
        screens.run(800)
        press("nvr_console_record_files")
        until { screens.top() is NVRMessageListActivity }
        screens.run(800)
        assertTrue(screens.top() is NVRMessageListActivity)
    }

    @Test
    fun aCameraWithItsOwnPasswordIsAddedOnlyWithIt() {
        // A camera activated before with a password of its own: the app asks for it.
        CloudDeviceAdd.made("ME1BCDE0011223456789000", "BCDE001122345678", "SURVEILLANCECAMERA", "C210", "A2B2C3D4E5F6", false)
        CloudDeviceAdd.activated("ME1BCDE0011223456789000", "Old-pass-123")
        ShadowDevAddContext.waitsForWifi("ME1BCDE0011223456789000", "sound")
        onHomeWifi()
        startSignedIn()
        giveWifiBySound("BCDE0011223456789")
        until(20000) { screens.top() is AddQrcodeDevEnterPwdActivity }
        // A wrong password is refused and asked again; the right one adds the camera.
        val first = screens.top()
        typePassword(R.id.password_edit_text, "Wrong-pass-1")
        assertTrue(screens.tap("password_confirm"))
        until(20000) { screens.top() is AddQrcodeDevEnterPwdActivity && screens.top() !== first }
        // The page asked again says why, in its toast.
        assertEquals(screens.string("device_add_hint_password_wrong"), toastText())
        assertTrue(!cloud.deviceIds(owner).contains("BCDE001122345678"))
        typePassword(R.id.password_edit_text, "Old-pass-123")
        assertTrue(screens.tap("password_confirm"))
        until(60000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("BCDE001122345678"))
    }

    @Test
    fun aForgottenCameraPasswordLeadsToItsResetAndBackToTheScanner() {
        // A camera activated before with a password of its own that the user no longer knows.
        CloudDeviceAdd.made("ME1CDEF0011223456789000", "CDEF001122345678", "SURVEILLANCECAMERA", "C210", "A4B2C3D4E5F6", false)
        CloudDeviceAdd.activated("ME1CDEF0011223456789000", "Lost-pass-123")
        ShadowDevAddContext.waitsForWifi("ME1CDEF0011223456789000", "sound")
        onHomeWifi()
        startSignedIn()
        giveWifiBySound("CDEF0011223456789")
        until(20000) { screens.top() is AddQrcodeDevEnterPwdActivity }
        press("device_add_forget_password")
        assertTrue(screens.top() is DeviceAddForgetPwdHelpActivity)
        // Its support button offers a call to the support line.
        press("forget_pwd_help_contact")
        assertTrue(screens.press(screens.string("forget_pwd_help_dial")))
        assertEquals(Intent.ACTION_DIAL, shadowOf(screens.top()).nextStartedActivity.action)
        screens.run(300)
        // The second step's link opens Device management, to remove the camera there.
        tapLink(R.id.forget_pwd_help_step_two_tv)
        assertTrue(screens.top() is MineDeviceManagerActivity)
        screens.top()!!.finish()
        screens.run(500)
        // The reset steps' link opens the reset page; once reset, the scanner takes the camera again.
        tapLink(R.id.forget_pwd_help_cannot_reset_tv)
        assertTrue(screens.top() is DeviceResetActivity)
        press("device_reset_done")
        assertTrue(screens.top() is DeviceAddByQrcodeActivity)
        assertTrue(!cloud.deviceIds(owner).contains("CDEF001122345678"))
    }

    @Test
    fun aCameraFoundOnTheNetworkIsAddedWithItsPassword() {
        openFoundCamerasPassword()
        typePassword(R.id.password_edit_text, "Porch-pass-1")
        assertTrue(screens.tap("password_confirm"))
        until(20000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(ShadowTPDeviceInfoStorageContext.signsIn("AABBCCDDEE41", -1))
        // Named, it is back on the search's list.
        until { screens.press(screens.string("finishButtonText")) }
        screens.run(800)
        screens.top()!!.findViewById<EditText>(R.id.nicknameValueEdt).setText("Porch")
        press("common_confirm", 1500)
        until { screens.top() is DeviceAddEntranceActivity && !DeviceAddEntranceActivity.instance.isReady }
    }

    @Test
    fun aWrongPasswordForACameraFoundOnTheNetworkIsRefused() {
        openFoundCamerasPassword()
        typePassword(R.id.password_edit_text, "Wrong-pass-1")
        assertTrue(screens.tap("password_confirm"))
        until { toastText() == screens.string("device_add_hint_password_wrong") }
        assertTrue(screens.top() is AddAutoDiscoverDevPwdActivity)
        assertTrue(!ShadowTPDeviceInfoStorageContext.signsIn("AABBCCDDEE41", -1))
    }

    @Test
    fun aWiredCameraOnThisNetworkIsAddedToTheAccountWithItsPassword() {
        ShadowTPDeviceInfoStorageContext.putOnLan("AABBCCDDEE42", "SURVEILLANCECAMERA", "Garage", "C200", "192.168.0.42")
        ShadowTPDeviceInfoStorageContext.setPassword("AABBCCDDEE42", -1, "Garage-pass-1")
        onHomeWifi()
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        press("permission_tips_read")
        press("deviceadd_add_by_type")
        press("dev_type_row_lan_camera")
        until { screens.top() is DeviceAddEntranceActivity && shows("192.168.0.42") }
        // Without its password the camera refuses; its password page takes it.
        press("device_add", 1500)
        until { screens.top() is AddAutoDiscoverDevPwdActivity }
        typePassword(R.id.password_edit_text, "Garage-pass-1")
        assertTrue(screens.tap("password_confirm"))
        until(20000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("AABBCCDDEE42"))
        assertTrue(ShadowTPDeviceInfoStorageContext.signsIn("AABBCCDDEE42", -1))
        // Named, it is back on the search's list.
        until { screens.press(screens.string("finishButtonText")) }
        screens.run(800)
        screens.top()!!.findViewById<EditText>(R.id.nicknameValueEdt).setText("Garage")
        press("common_confirm", 1500)
        until { screens.top() is DeviceAddEntranceActivity && !DeviceAddEntranceActivity.instance.isReady }
    }

    @Test
    fun aNewCameraFoundOnTheNetworkIsActivatedWithAPasswordAndAdded() {
        // A camera fresh from the factory on the home Wi-Fi: the search lists it, its Add opens the
        // activation page, and the password typed twice becomes its own; it is logged in to and added.
        ShadowTPDeviceInfoStorageContext.putNewOnLan("AABBCCDDEE43", "SURVEILLANCECAMERA", "Attic", "C200", "192.168.0.43")
        onHomeWifi()
        startSignedIn()
        ARouter.getInstance().build("/DeviceListManager/LocalDeviceListActivity").navigation(screens.top())
        until { screens.top() is LocalDeviceListActivity }
        assertTrue(screens.tap("title_bar_right_iv"))
        until { screens.top() is DeviceAddEntranceActivity && shows("192.168.0.43") }
        press("device_add", 1500)
        until { screens.top() is DeviceAddActivatePwdActivity }
        typePassword(R.id.device_activate_pwd_et, "Attic-pass-1")
        typePassword(R.id.device_activate_new_pwd_affirm_edt, "Attic-pass-1")
        assertTrue(screens.tap("btn_add_submit"))
        until(20000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertEquals("Attic-pass-1", ShadowTPDeviceInfoStorageContext.passwordOf("AABBCCDDEE43", -1))
        // Named, it is back on the search's list.
        until { screens.press(screens.string("finishButtonText")) }
        screens.run(800)
        screens.top()!!.findViewById<EditText>(R.id.nicknameValueEdt).setText("Attic")
        press("common_confirm", 1500)
        until { screens.top() is DeviceAddEntranceActivity && !DeviceAddEntranceActivity.instance.isReady }
    }

    /**
     * A camera with a password of its own on the home Wi-Fi: the LAN list (opened by its route, as
     * the adding screens open it), its add button, the search's list, the camera's Add; the camera
     * refuses to be logged in to without its password, so its password page opens.
     */
    private fun openFoundCamerasPassword() {
        ShadowTPDeviceInfoStorageContext.putOnLan("AABBCCDDEE41", "SURVEILLANCECAMERA", "Porch", "C200", "192.168.0.41")
        ShadowTPDeviceInfoStorageContext.setPassword("AABBCCDDEE41", -1, "Porch-pass-1")
        onHomeWifi()
        startSignedIn()
        ARouter.getInstance().build("/DeviceListManager/LocalDeviceListActivity").navigation(screens.top())
        until { screens.top() is LocalDeviceListActivity }
        assertTrue(screens.tap("title_bar_right_iv"))
        until { screens.top() is DeviceAddEntranceActivity && shows("192.168.0.41") }
        press("device_add", 1500)
        until { screens.top() is AddAutoDiscoverDevPwdActivity }
    }

    /** Taps the link in the top screen's text with this id. */
    private fun tapLink(id: Int) {
        val text = screens.top()!!.findViewById<TextView>(id)
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single().onClick(text)
        screens.run(800)
    }

    @Test
    fun aNewCameraTakesTheWifiThroughItsHotspotAndIsAdded() {
        // A new camera near the phone, on no network yet, offering its own hotspot beside the home Wi-Fi.
        CloudDeviceAdd.made("ME1FFAA0011223456789000", "FFAA001122345678", "SURVEILLANCECAMERA", "C210", "E1B2C3D4E5F6", false)
        addByTypeNearHotspot("ME1FFAA0011223456789000", "MERCURY_IPC_C4E5F6")
        press("dev_type_row_camera")
        giveWifiThroughHotspot("MERCURY_IPC_C4E5F6")
        assertTrue(cloud.deviceIds(owner).contains("FFAA001122345678"))
    }

    @Test
    fun aCameraNearThePhoneIsAddedOverItsOwnWifiFromTheConnectTypePage() {
        joinNewCamerasHotspotFromTheConnectTypePage()
        // The search finds the camera on its hotspot and logs in to it; its hotspot has no password
        // yet, so the page to set one opens; skipped, the Wi-Fi direct device list holds the camera.
        until { screens.top() is WiFiDirectSetWiFiPasswordActivity }
        press("set_wifi_password_skip", 1500)
        until { screens.top() is WiFiDirectDeviceListActivity && screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Garden") } }
    }

    @Test
    fun aCameraNearThePhoneWithItsOwnPasswordIsAddedOverItsWifiOnlyWithIt() {
        joinNewCamerasHotspotFromTheConnectTypePage("cam-pass-1")
        // The camera refuses the empty password: its password is asked for; a wrong one is refused
        // with a toast saying so, and the right one logs in to it.
        until { screens.dialogs(screens.top()).lastOrNull()?.findViewById<View>(R.id.wifi_direct_enter_password_edit)?.isShown == true }
        screens.dialogs(screens.top()).last().findViewById<EditText>(R.id.common_edit_text_commonedit).setText("wrong-pass")
        assertTrue(screens.tap("title_bar_right_tv"))
        until { toastText() == screens.string("devicePasswordErrorTips") }
        assertTrue(!ShadowTPDeviceInfoStorageContext.signsIn("E1B2C3D4A7B8", -1))
        screens.dialogs(screens.top()).last().findViewById<EditText>(R.id.common_edit_text_commonedit).setText("cam-pass-1")
        assertTrue(screens.tap("title_bar_right_tv"))
        until { screens.top() is WiFiDirectSetWiFiPasswordActivity }
    }

    /**
     * A camera of the account whose hotspot is near, and a new camera near the phone on its own open
     * hotspot (taking that password, where given): from the account camera's hotspot page, its
     * hotspot joined, the Wi-Fi direct device list's + opens the connect type page, whose Got it
     * lists the hotspots near the phone; the new camera's is picked and joined.
     */
    private fun joinNewCamerasHotspotFromTheConnectTypePage(password: String? = null) {
        cloud.addDevice(owner, "AABBCCDDEE01", "SURVEILLANCECAMERA", "Porch", true)
        ShadowTPDeviceInfoStorageContext.putOnHotspot("E1B2C3D4A7B8", "SURVEILLANCECAMERA", "Garden", "C200")
        password?.let { ShadowTPDeviceInfoStorageContext.setPassword("E1B2C3D4A7B8", -1, it) }
        onHomeWifi()
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(
            listOf("MERCURY_IPC_EE01" to "[WPA2-PSK-CCMP][ESS]", "MERCURY_IPC_A7B8" to "[ESS]").mapIndexed { i, (name, auth) ->
                ScanResult().apply { SSID = name; BSSID = "02:00:00:00:01:0$i"; capabilities = auth; level = -50; frequency = 2437 }
            })
        startSignedIn()
        until { screens.tap("device_list_single_more") }
        press("device_more_setting", 1500)
        until { screens.press(screens.string("devset_main_setting_enable_item")) }
        screens.run(800)
        assertTrue(screens.type(screens.string("ap_password_hint"), "hotspot-pass-1"))
        press("common_save")
        press("common_confirm", 1500)
        until { screens.top() is WiFiDirectWiFiListActivity && screens.press("MERCURY_IPC_EE01") }
        screens.run(500)
        screens.dialogs(screens.top()).last().findViewById<EditText>(R.id.common_edit_text_commonedit).setText("hotspot-pass-1")
        press("ui_confirm")
        joinHotspot("MERCURY_IPC_EE01")
        until { screens.top() is WiFiDirectDeviceListActivity }
        click(R.id.title_bar_right_iv)
        assertTrue(screens.top() is WiFiDirectSwitchConnectTypeActivity)
        press("wifi_direct_switch_next")
        until { screens.top() is WiFiDirectWiFiListActivity && screens.press("MERCURY_IPC_A7B8") }
        joinHotspot("MERCURY_IPC_A7B8")
    }

    /** The phone joins the device's hotspot of this name, as the system does once asked. */
    private fun joinHotspot(hotspot: String) {
        onWifi(hotspot, "192.168.191.2")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(cm.activeNetwork!!) }
    }

    @Test
    fun aCameraARouterFoundIsAddedThroughTheRoutersWifi() {
        // A new camera near the account's router, whose mesh finds it and offers it the home Wi-Fi.
        cloud.addDevice(owner, "AABBCCDD2660", "WIRELESSROUTER", "Router", true)
        CloudDeviceAdd.made("ME1FFAA0066223456789000", "FFAA006622345678", "SURVEILLANCECAMERA", "C210", "E1B2C3D4E566", false)
        CloudMeshRouters.meshClient("AABBCCDD2660", "E1-B2-C3-D4-E5-66", "ME1FFAA0066223456789000", "C210", "AA-BB-CC-DD-26-60", "Home")
        onHomeWifi()
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        press("permission_tips_read")
        press("deviceadd_add_by_type")
        // Add by type lists the camera the router found (by its MAC); Add opens the on-boarding,
        // which lists the router's Wi-Fi.
        until { screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": E1-B2-C3-D4-E5-66") } }
        assertTrue(screens.press(screens.string("device_add")))
        until { screens.top() is OnBoardingActivity && screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Home") } }
        assertTrue(screens.press("Home"))
        // The router takes the camera onto its network; it reaches the cloud and is bound.
        until { screens.top() is MeshAddingActivity }
        until(30000) { screens.top() is DeviceAddSuccessCloudTipActivity }
        assertTrue(cloud.deviceIds(owner).contains("FFAA006622345678"))
    }

    @Test
    fun aBatteryDoorbellPickedByModelIsPoweredOnAndAddedThroughItsHotspot() {
        // A new TL-DB52C battery doorbell near the phone, on no network yet, offering its hotspot.
        CloudDeviceAdd.made("ME1DB52C001122334455000", "DB52C00112233445", "VIDEO.BATTERYDOORBELL", "TL-DB52C", "A3B2C3D7E8F9", false)
        addByTypeNearHotspot("ME1DB52C001122334455000", "MERCURY_IPC_D7E8F9")
        press("dev_type_row_battery_doorbell")
        assertTrue(screens.press(screens.string("common_doorbell_tl_db52c")))
        screens.run(800)
        // The doorbell's first page: power it on and wait for its light; a blinking light goes on.
        assertTrue(screens.top() is DeviceAddBatteryDoorbellOnboardActivity)
        assertTrue(screens.texts(screens.top()!!.window.decorView).any { it.endsWith(screens.string("mainTitle")) })
        press("mainPrimary")
        assertTrue(screens.top() is WifiConnectChangeActivity)
        giveWifiThroughHotspot("MERCURY_IPC_D7E8F9")
        assertTrue(cloud.deviceIds(owner).contains("DB52C00112233445"))
        // Named and saved, it asks for its indoor chime to be paired, then shows how to mount it;
        // done, the doorbell's home opens.
        until { screens.press(screens.string("finishButtonText")) }
        screens.run(800)
        screens.top()!!.findViewById<EditText>(R.id.nicknameValueEdt).setText("Front door")
        press("device_add_set_name_save", 1500)
        until { screens.top() is DeviceAddSetIndoorRingActivity }
        // Its help, for a chime that doesn't ring, offers a call to support.
        press("device_add_indoor_ring_help")
        assertTrue(screens.top() is DeviceAddDoorbellSetIndoorHelpActivity)
        press("doorbell_indoor_help_contact")
        assertTrue(screens.press(screens.string("common_cancel")))
        screens.top()!!.finish()
        screens.run(800)
        press("common_next", 1500)
        until { screens.top() is DeviceAddInstallSceneActivity }
        press("device_add_install_scene_done", 1500)
        until { screens.top() is BatteryDoorbellHomeActivity }
    }

    @Test
    fun aSleepingDoorbellsHelpLeadsToTheOfflineDeviceHelp() {
        // A battery doorbell in the account, asleep (offline), reporting its cloud connection.
        cloud.addDevice(owner, "AABBCCDD2601", "VIDEO.BATTERYDOORBELL", "Back door", false)
        startSignedIn()
        until { screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Back door") } }
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDD2601", "isSupportCloudConnStatus", true)
        assertTrue(screens.press("Back door"))
        until { screens.top() is BatteryDoorbellHomeActivity }
        // Its live view can't wake it: the dialog's help explains why, and its link opens the
        // offline device's help with its steps.
        until { screens.press(screens.string("battery_home_live_view")) }
        until { screens.press(screens.string("preview_tip_first_button")) }
        until { screens.top()!!.javaClass.simpleName == "BatteryDoorbellSleepHelpActivity" }
        tapLink(R.id.sleep_help_add_device_tv)
        until { screens.top() is DeviceAddOfflineHelpActivity }
        assertTrue(screens.top()!!.findViewById<TextView>(R.id.stepOneTitleTv).isShown)
        // Its title bar's back closes it.
        val help = screens.top()!!
        assertTrue(screens.tap("title_bar_left_back_iv"))
        until { help.isFinishing }
    }

    @Test
    fun anOfflineCameraTakesTheNewWifiThroughItsHotspot() {
        // A camera of the account gone offline (its Wi-Fi changed), which takes a network through its hotspot.
        CloudDeviceAdd.made("ME1FFAA0077223456789000", "FFAA007722345678", "SURVEILLANCECAMERA", "C210", "E1B2C3D4E577", false)
        cloud.addDevice(owner, "FFAA007722345678", "SURVEILLANCECAMERA", "Yard", false)
        cloud.setFirmware(owner, "FFAA007722345678", "C210", "1.0.0")
        ShadowTPDeviceInfoStorageContext.setNumber("FFAA007722345678", "offlineReonboardingMethod", 2)
        ShadowDevAddContext.waitsForWifi("ME1FFAA0077223456789000", "hotspot")
        onHomeWifi()
        nearbyWifi("MERCURY_IPC_D4E577")
        startSignedIn()
        until { screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": Yard") } }
        // Its card's quick actions offer to connect it again: its QR code from the cloud, the Wi-Fi
        // steps, its hotspot joined and the home Wi-Fi given to it; it is back online.
        until { screens.tap("device_list_single_more") }
        press("device_more_re_access", 1500)
        until { screens.top() is WifiConnectChangeActivity }
        giveWifiThroughHotspot("MERCURY_IPC_D4E577") { screens.top() is ReonboardSuccessActivity }
        assertTrue(shows("C210 is added"))
        // Done opens its live view; back home, its card no longer reads offline.
        press("finishButtonText", 1500)
        until { screens.top() is PreviewActivity }
        screens.top()!!.finish()
        until { screens.top() is MainActivity && !shows("Offline") }
    }

    /**
     * The device with this QR code waits near the phone on its hotspot of this name; the phone, on
     * the home Wi-Fi, is signed in and opens add by device type.
     */
    private fun addByTypeNearHotspot(qrCode: String, hotspot: String) {
        ShadowDevAddContext.waitsForWifi(qrCode, "hotspot")
        onHomeWifi()
        nearbyWifi(hotspot)
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        press("permission_tips_read")
        press("deviceadd_add_by_type")
    }

    /** The phone's Wi-Fi scan finds the home Wi-Fi and the device's hotspot of this name. */
    private fun nearbyWifi(hotspot: String) {
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        wifi.setScanResults(listOf("Home", hotspot).mapIndexed { i, name ->
            ScanResult().apply {
                SSID = name
                BSSID = "02:00:00:00:00:0$i"
                capabilities = if (i == 0) "[WPA2-PSK-CCMP][ESS]" else "[ESS]"
                level = -50
                frequency = 2437
            }
        })
    }

    /** From the Wi-Fi page, joins the device's hotspot and gives the device the home Wi-Fi; it is found and bound. */
    private fun giveWifiThroughHotspot(hotspot: String, done: () -> Boolean = { screens.top() is DeviceAddSuccessCloudTipActivity }) {
        press("devadd_change_wifi_next", 1500)
        // The device's hotspot is listed; Add asks the system to join it, and the phone does.
        until { screens.press(screens.string("device_add")) }
        onWifi(hotspot, "192.168.191.2")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(cm.activeNetwork!!) }
        // The device lists the networks it sees: the home Wi-Fi is picked and its password given.
        until { screens.press("Home") }
        screens.run(800)
        screens.dialogs(screens.top()).last().findViewById<EditText>(R.id.common_edit_text_commonedit).setText("home-pass-1")
        // The device takes the home Wi-Fi on its hotspot, joins it and is bound.
        press("ui_confirm", 1500)
        until(60000, done)
    }

    /** The phone is on the home Wi-Fi, with the location allowed (the app reads the Wi-Fi's name by it). */
    private fun onHomeWifi() {
        onWifi("Home", "192.168.0.10")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = shadowOf(app.getSystemService(LocationManager::class.java))
        location.setLocationEnabled(true)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** The phone is on the Wi-Fi of this name with this address. */
    private fun onWifi(name: String, address: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(name)
        info.javaClass.getMethod("setInetAddress", InetAddress::class.java).invoke(info, InetAddress.getByName(address))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    /** From the scanner, opens Enter ID, types the ID into its four fields and confirms, as a user does. */
    private fun typeDeviceId(id: String) {
        press("permission_tips_read")
        click(R.id.add_by_id_btn)
        val input = screens.top() as DeviceAddByIDInputActivity
        for ((field, part) in listOf(R.id.id_input_et_1 to id.substring(0, 5), R.id.id_input_et_2 to id.substring(5, 10),
                R.id.id_input_et_3 to id.substring(10, 15), R.id.id_input_et_4 to id.substring(15))) {
            input.findViewById<EditText>(field).setText(part)
        }
        press("id_input_confirm")
    }

    /** Opens add by device type from the home list's add button, as a user does. */
    private fun openAddByType() {
        startSignedIn()
        press("main_tab_device_list")
        click(R.id.title_bar_right_iv)
        press("permission_tips_read")
        press("deviceadd_add_by_type")
        assertTrue(screens.top() is DeviceAddByTypeActivity)
        // Finding devices nearby needs the location; its explanation comes first.
        press("permission_tips_read")
    }

    private fun back() {
        screens.top()!!.finish()
        screens.run(800)
        assertTrue(screens.top() is DeviceAddByTypeActivity)
    }

    @Test
    fun addByDeviceTypeLeadsToEachKindsAddFlow() {
        openAddByType()
        press("dev_type_row_camera")
        assertTrue(screens.top() is WifiConnectChangeActivity)
        back()
        press("dev_type_row_lan_camera")
        assertTrue(screens.top() is DeviceAddEntranceActivity)
        back()
        press("dev_type_row_nvr")
        assertTrue(screens.top() is DeviceAddEntranceActivity)
        back()
        // A battery doorbell is picked by its model from a sheet.
        press("dev_type_row_battery_doorbell")
        assertTrue(screens.press(screens.string("common_doorbell_tl_db52c")))
    }

    @Test
    fun aSupportNumberOnTheNothingFoundHelpOpensTheDialerWithIt() {
        openAddByType()
        press("dev_type_row_lan_camera")
        until { shows(screens.string("discover_empty_tip")) }
        // Can't find your device?: the reasons, then Contact support offers the support numbers.
        press("discover_add_text")
        press("auto_discover_error_help")
        screens.dialogs(screens.top()!!).last().findViewById<View>(R.id.dialog_first_btn).performClick()
        // The dialer opens with the number: a tel: address, which the phone's dialer takes.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
    }

    @Test
    fun theLanListShowsNothingFoundAgainAfterTheAddressForm() {
        openAddByType()
        press("dev_type_row_lan_camera")
        // Nothing answers on this network; the title bar's add icon opens the address form.
        until { shows(screens.string("discover_empty_tip")) }
        click(R.id.title_bar_right_iv)
        assertTrue(shows(screens.string("device_add_confirm_text")))
        // Back, the list says again that nothing was found and offers the other ways.
        screens.top()!!.onBackPressed()
        screens.run(800)
        assertTrue(shows(screens.string("discover_empty_tip")))
        press("discover_manual_add_text")
        assertTrue(shows(screens.string("device_add_confirm_text")))
    }
}
