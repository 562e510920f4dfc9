package app.plugin

import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import app.plugin2.PluginManager2
import app.rn.RNInitializer
import app.rnpackage.AppReactPackage
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.jaltatia.rnsdk.nativemodules.TRNShareModule
import com.jaltatia.rnsdk.nativemodules.TRNSystemModule
import com.jaltatia.rnsdk.nativemodules.TRNWifiModule
import com.jaltatia.phone.network.TPWifiManager
import com.jaltatia.tplibcomm.app.LibcommTestApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

/**
 * What a plug-in page's JS asks the app's own native modules, as the plug-in start builds them
 * from the app's package: the phone and plug-in folder, the Wi-Fi the phone is on, whether a
 * share target is installed; and the device player view the page shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class PluginNativeModulesTest {

    private class Answer : Promise {
        var value: Any? = null
        var code: String? = null
        override fun resolve(value: Any?) { this.value = value }
        override fun reject(code: String, message: String) { this.code = code }
    }

    @Test
    fun aPluginPageReachesTheAppsSystemWifiAndShareModules() {
        val app = RuntimeEnvironment.getApplication()
        // The Wi-Fi manager is one per process: this test's phone is the one it asks.
        TPWifiManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        PluginManager2.getInstance().init(app, false)
        PluginLauncher.initPlugins(app, listOf(AppReactPackage()), false)
        val modules = RNInitializer.nativeModules.associateBy { it.name }

        val system = modules["TRNSystemModule"] as TRNSystemModule
        assertEquals(app.filesDir.absolutePath + "/plugin/", system.constants!!["pluginPath"])

        // Off Wi-Fi the page is told so; on it, it gets the network's name.
        val wifi = modules["TRNWifiModule"] as TRNWifiModule
        assertEquals("-1", Answer().also { wifi.getCurrentWifiInfo(it) }.code)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val onWifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(onWifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, onWifi)
        val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home") }
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
        val current = Answer().also { wifi.getCurrentWifiInfo(it) }.value as String
        assertEquals("Home", JSONObject(current).getString("ssid"))

        // Type 2 is the chat app: there once it is installed.
        val share = modules["TRNShareModule"] as TRNShareModule
        assertEquals(false, Answer().also { share.isPlatformExist(2, it) }.value)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        assertEquals(true, Answer().also { share.isPlatformExist(2, it) }.value)

        val player = AppReactPackage().createViewManagers(ReactApplicationContext(app)).single()
        assertEquals("TRNDevicePlayerView", player.name)
    }

    @Test
    fun aWifiConnectIsAnsweredAndATimedOutOneLetsTheNetworkGo() {
        val app = RuntimeEnvironment.getApplication()
        TPWifiManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        PluginManager2.getInstance().init(app, false)
        PluginLauncher.initPlugins(app, listOf(AppReactPackage()), false)
        val wifi = RNInitializer.nativeModules.associateBy { it.name }["TRNWifiModule"] as TRNWifiModule

        // A page that names no network is told so at once.
        assertEquals("-1", Answer().also { wifi.connectWifi("", false, it) }.code)

        // A camera's hotspot the phone never joins: once the time-out is told, the request is let go.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val before = shadowOf(cm).networkCallbacks.toSet()
        wifi.connectWifi("{\"ssid\":\"Cam_0001\",\"auth\":0}", false, Answer())
        assertEquals(before.size + 1, shadowOf(cm).networkCallbacks.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(before, shadowOf(cm).networkCallbacks.toSet())
    }
}
