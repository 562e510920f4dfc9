package start

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tppluginmarketimpl.PluginListActivity
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.cloud.CloudCameraPlugins

/**
 * A camera's plug-in market, from its settings list's Plug-in market row, signed in: the plug-ins
 * the camera offers under Installed and Not installed, one installed from its row, one the user
 * installed removed through its menu; the camera behind the stand-in cloud keeps what is done.
 */
@RunWith(RobolectricTestRunner::class)
class PluginMarketTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    private val camera = "AABBCCDDEE07"

    @Before
    fun clearCamera() {
        CloudCameraPlugins.reset()
        // The router opens screens without a caller from the application it started with: this test's.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    private fun <T> runUntil(what: String, value: () -> T?): T {
        var found: T? = null
        screens.until { found = value(); found != null }
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), found != null)
        return found!!
    }

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    private fun press(text: String) {
        assertTrue(text, screens.pressWhenShown(text))
        screens.run(500)
    }

    /** The camera's settings list, then its Plug-in market row. */
    private fun openMarket() {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        runUntil("the camera in the home list") { true.takeIf { shows("Porch") } }
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportApplicationMarket", true)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(camera, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceSetting(main, deviceId, 0, -1)
        runUntil("the settings list") { (screens.top() as? DeviceSettingActivity)?.takeIf { shows("Porch") } }
        press(screens.string("devset_main_setting_plugin_market_item"))
        runUntil("the plug-in market") { (screens.top() as? PluginListActivity)?.takeIf { screens.dialogs(it).isEmpty() } }
    }

    @Test
    fun aPluginInstalledFromNotInstalledShowsUnderInstalled() {
        CloudCameraPlugins.offer(camera, "face", "Face recognition", "1.0.0", "1.0.0", 2_000_000, true, true)
        CloudCameraPlugins.offer(camera, "pet", "Pet detection", "1.2.0", "1.2.0", 3_000_000, false, false)
        openMarket()
        runUntil("the installed plug-in") { true.takeIf { shows("Face recognition") } }
        assertFalse(shows("Pet detection"))
        press(screens.string("plugin_tab_not_installed"))
        runUntil("the plug-in to install") { true.takeIf { shows("Pet detection") } }
        press(screens.string("plugin_install"))
        runUntil("the camera installing it") { true.takeIf { CloudCameraPlugins.installed(camera, "pet") } }
        runUntil("the emptied Not installed tab") { true.takeIf { shows(screens.string("plugin_not_installed_empty")) } }
        press(screens.string("plugin_tab_installed"))
        runUntil("both installed") { true.takeIf { shows("Pet detection") && shows("Face recognition") } }
    }

    @Test
    fun aPluginTheUserInstalledIsUninstalledThroughItsMenuOnceConfirmed() {
        CloudCameraPlugins.offer(camera, "pet", "Pet detection", "1.2.0", "1.2.0", 3_000_000, false, true)
        openMarket()
        runUntil("the installed plug-in") { true.takeIf { shows("Pet detection") } }
        assertTrue(screens.tap("menuBtn"))
        screens.run(500)
        press(screens.string("plugin_uninstall"))
        // The confirmation names the plug-in; its Confirm uninstalls it.
        runUntil("the confirmation") { true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() } }
        press(screens.string("common_confirm"))
        runUntil("the camera uninstalling it") { true.takeIf { !CloudCameraPlugins.installed(camera, "pet") } }
        runUntil("the emptied Installed tab") { true.takeIf { shows(screens.string("plugin_installed_empty")) } }
    }
}
