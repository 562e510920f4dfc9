/*
 * Runs a camera's video platform page against a local page server and checks the native bridge
 * that the page's script talks to. Before each test, a loopback HTTP server starts on a free port
 * and its base becomes the help-page property, the router's context is set to the test
 * application, and the offline packages start. After each test, the server is stopped and the
 * property cleared. The first test opens the page from the About screen and makes the bridge calls
 * that PAGE makes. The other two tests put a WebBridge on a bare web view and check an unrouted
 * async call and an event sent from the page.
 */
package com.jaltatia.superapp.bridge

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.eventbus.EventBus
import app.eventbus.EventListener
import app.eventbus.EventMessage
import app.utils.HelpPageSetting
import bridge.OfflinePackageInitializer
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingAboutDeviceFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingScreensTest
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.sun.net.httpserver.HttpServer
import galverel.router.WebBridge
import natives.ShadowTPDeviceInfoStorageContext
import org.json.JSONObject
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
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL

/**
 * A camera's video platform page: opened from its About page, loaded from this machine's page
 * server, it asks the app through the native bridge for the camera it is about (a sync call) and
 * asks the cloud for the camera's state (an async call answered back into the page).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class BridgePageTest : SettingScreensTest("bridge@example.com") {

    private lateinit var pages: HttpServer

    @Before
    fun servePages() {
        // Port 0 lets the system pick a free port, which is then read back from
        // pages.address.port.
        pages = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        pages.createContext("/") { exchange ->
            val body = PAGE.toByteArray()
            // Every path gets the PAGE body, but only /platform-list.html is answered with 200 and
            // any other path with 404.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/platform-list.html") 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        pages.start()
        System.setProperty(HelpPageSetting.PROPERTY, "http://127.0.0.1:${pages.address.port}")
        // The router opens screens from the application it started with: this test's.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        OfflinePackageInitializer.start()
    }

    @After
    fun stopPages() {
        // A zero delay closes the server at once instead of waiting for open exchanges to finish.
        pages.stop(0)
        System.clearProperty(HelpPageSetting.PROPERTY)
    }

    /**
     * Searches depth first for the first TextView whose text equals the given text, then clicks it
     * or its nearest clickable ancestor. It returns false when no view has that text or none on
     * the way up is clickable.
     */
    private fun press(root: View, text: String): Boolean {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v = find(root)
        // The walk ends at the first clickable view, or at a parent that is not a View, where the
        // safe cast gives null.
        while (v != null && !v.isClickable) v = v.parent as? View
        return v?.performClick() ?: false
    }

    @Test
    fun thePlatformPageGetsItsCameraAndTheCloudsAnswerThroughTheBridge() {
        val deviceId = camera()
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDDEEFF01", "isSupportTUMS", true)
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDDEEFF01", "isSupportTUMSConfig", true)
        val settings = open(12, deviceId)
        page<SettingAboutDeviceFragment>(settings)
        assertTrue(press(settings.window.decorView, "Video platform access"))

        // The press starts BridgeActivity through the application, so its intent is taken from the
        // application's started list and the activity is built from it here.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, opened).setup().get()
        (RuntimeEnvironment.getApplication() as LibcommTestApp).top = bridge
        val web = shadowOf(bridge.getWebView())
        val url = web.lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:${pages.address.port}/platform-list.html?pageId=platform-list_"))
        // readText would throw on the 404 that other paths get, so this also proves the exact page
        // path is served.
        assertEquals(PAGE, URL(url).readText())

        // What the page's script does: its own page id, then the sync and async calls.
        val pageId = url.substringAfter("pageId=")
        val native = web.getJavascriptInterface("tsNativeBridge")
        // Both interface methods are found by reflection as taking two Strings, a route and a JSON
        // argument, just as the script calls them.
        val callSync = native.javaClass.getMethod("callSync", String::class.java, String::class.java).apply { isAccessible = true }
        val answer = JSONObject(callSync.invoke(native, "surv/data/getData/sync", """{"data":{"pageId":"$pageId"}}""") as String)
        assertEquals(0, answer.getInt("error_code"))
        // The camera as its About page names it (its device id, the MAC).
        val camera = answer.getJSONObject("result").getString("deviceId")
        assertEquals("AA-BB-CC-DD-EE-FF", camera)

        val callAsync = native.javaClass.getMethod("callAsync", String::class.java, String::class.java).apply { isAccessible = true }
        // The async call returns nothing itself. Its answer comes back later as JavaScript
        // evaluated in the page, tagged with the id given in _TPFinishCallbackStub.
        callAsync.invoke(native, "surv/network/request", """{"data":{"urlInfo":{"urlProviderType":"basicCloudURL",
            "path":"/biz/v1/getOnlineStatusListByDeviceIds"},"body":{"deviceIds":["$camera"]}},
            "_TPFinishCallbackStub":"cb1"}""")
        val js = await { web.lastEvaluatedJavascript?.takeIf { it.startsWith("bridge.callbackFinishResult('cb1'") } }!!
        // The callback has the form bridge.callbackFinishResult('cb1', result, ''), so the result
        // JSON is cut out between the id and the trailing empty argument.
        val result = JSONObject(js.substringAfter("'cb1', ").substringBeforeLast(", ''"))
        assertEquals(0, result.getInt("error_code"))
        // The cloud's status list names the same camera that the sync call returned.
        assertEquals(camera, result.getJSONObject("result").getJSONArray("deviceStatusList").getJSONObject(0).getString("deviceId"))
    }

    @Test
    fun anAsyncCallWithNoRouteIsAnsweredEmpty() {
        // A bare web view inside a plain activity is all that WebBridge needs here to register its
        // interface.
        val web = WebView(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(web)
        WebBridge(web).registerInterface()
        val native = shadowOf(web).getJavascriptInterface("tsNativeBridge")
        native.javaClass.getMethod("callAsync", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(native, "surv/no/such/route", """{"data":{},"_TPFinishCallbackStub":"cb2"}""")
        // An unknown route still gets its callback, with an empty object as its result.
        assertEquals("bridge.callbackFinishResult('cb2', {}, '')", await { shadowOf(web).lastEvaluatedJavascript })
    }

    @Test
    fun anEventThePageSendsReachesTheListenerOfItsNameOnTheMainThread() {
        val web = WebView(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(web)
        WebBridge(web).registerInterface()
        val heard = mutableListOf<String>()
        // The listener records the event's name followed by whether it ran on the main looper, so
        // pageClosedtrue means both.
        EventBus.getInstance().register("pageClosed", object : EventListener {
            override fun onMessage(message: EventMessage) {
                heard += message.name + (Looper.myLooper() == Looper.getMainLooper())
            }
        })
        // The page's script calls the bridge on the web view's own thread.
        val native = shadowOf(web).getJavascriptInterface("tsNativeBridge")
        val send = native.javaClass.getMethod("callAsync", String::class.java, String::class.java).apply { isAccessible = true }
        // The call runs on another thread and is joined before the main looper is idled. The event
        // arrives only after that idle, on the main thread.
        Thread { send.invoke(native, "emitNativeEventFromJS", """{"name":"pageClosed","data":{"reason":"done"}}""") }
            .apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("pageClosedtrue"), heard)
    }

    private companion object {
        /**
         * The served page reads its pageId from the query, asks for its camera synchronously, then
         * asks the cloud for that camera's status under callback id cb1. These are the same calls
         * the first test makes by reflection.
         */
        const val PAGE = """<html><body><script>
var pageId = new URLSearchParams(location.search).get('pageId');
var camera = JSON.parse(tsNativeBridge.callSync('surv/data/getData/sync', JSON.stringify({data: {pageId: pageId}})));
tsNativeBridge.callAsync('surv/network/request', JSON.stringify({data: {urlInfo: {urlProviderType: 'basicCloudURL',
    path: '/biz/v1/getOnlineStatusListByDeviceIds'}, body: {deviceIds: [camera.result.deviceId]}}, _TPFinishCallbackStub: 'cb1'}));
</script></body></html>"""
    }
}
