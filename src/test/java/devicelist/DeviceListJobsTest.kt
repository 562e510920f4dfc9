/*
 * Drives DeviceListManagerImpl and the router-reached DeviceListService against a CloudServer
 * started afresh for every test. setUp points CloudServerSetting.PROPERTY at that server,
 * initialises the application and signs an account in, so every request carries a token; tearDown
 * undoes this. Some tests call the manager's suspend requests directly, in the order home list,
 * then the all-devices group, then its devices. Others go through the service, whose answers
 * arrive asynchronously, and turn the main looper until they do.
 */
package devicelist

import android.app.Application
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.runBlocking
import callbacks.ResponseHandler
import org.robolectric.shadows.ShadowLooper
import natives.PlayerTestApp
import org.junit.After
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The home tab's device list through DeviceListManagerImpl against the stand-in cloud: the
 * signed-in account's home, its all-devices group and the devices in it with their online state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class DeviceListJobsTest {

    private lateinit var cloud: CloudServer
    private val name = "lister@example.com"

    @Before
    fun setUp() {
        cloud = CloudServer.start(0)
        // The property is set before init and sign-in, so those requests already go to this
        // server's url.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        signIn()
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        // The token is emptied so that no later test starts signed in.
        TPNetworkContext.setToken("")
    }

    /** Signs the account in at the cloud, as the sign-in screen's request does, and keeps its token. */
    private fun signIn() = runBlocking {
        val client = TPNetworkContext.clientInfo
        // Registering needs a verification code. This request makes the server issue one, and
        // cloud.verificationCode reads it back. If none is held, an empty code is sent.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // The login token is put on TPNetworkContext for all later requests. The !! fails setUp at
        // once if the body does not parse.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
    }

    /** The devices of the signed-in account's all-devices group, as the home list requests them. */
    private suspend fun homeList(): Pair<Int, List<DeviceListBean>> {
        val manager = DeviceListManagerImpl.getInstance()
        val (homeCode, homes) = manager.requestHomeList("")
        assertEquals(0, homeCode)
        // single() asserts that a fresh account has exactly one home. It fails on none or several.
        val home = homes.single().groupId
        // The all-devices group is picked by its identity "ALL_DEVICE". single() fails if it is
        // missing or duplicated.
        val all = manager.fetchLightGroups(home).single { it.identity == "ALL_DEVICE" }
        return manager.reqDeviceListByGroupTag(all.id, home)
    }

    @Test
    fun theHomeListShowsTheAccountsDevicesWithTheirState() = runBlocking {
        cloud.addDevice(name, "AABBCCDDEEFF01", "SMART.IPCAMERA", "Front door", true)
        cloud.addDevice(name, "112233445566", "SMART.IPCAMERA", "Garage", false)

        val (code, devices) = homeList()

        assertEquals(0, code)
        // Devices come back in the order they were added, each with the online flag it was
        // registered with.
        assertEquals(listOf("Front door", "Garage"), devices.map { it.alias })
        assertEquals(listOf(true, false), devices.map { it.online })
        // The cloud id "AABBCCDDEEFF01" is returned as the MAC "AA-BB-CC-DD-EE-FF": its first
        // twelve hex digits, dash-separated in pairs.
        assertEquals("AA-BB-CC-DD-EE-FF", devices[0].mac)
    }

    @Test
    fun aListLongerThanAPageIsFollowedToItsEnd() = runBlocking {
        for (i in 1..51) {
            // "%06d" gives ids C0FFEE000001 to C0FFEE000051. All 51 devices and the last alias
            // must arrive, so the manager has to keep requesting until the final page is joined.
            cloud.addDevice(name, "C0FFEE%06d".format(i), "SMART.IPCAMERA", "Camera $i", true)
        }

        val (code, devices) = homeList()

        assertEquals(0, code)
        assertEquals(51, devices.size)
        assertEquals("Camera 51", devices.last().alias)
    }

    @Test
    fun aRefusedListRequestShowsNoDevices() = runBlocking {
        cloud.addDevice(name, "AABBCCDDEEFF01", "SMART.IPCAMERA", "Front door", true)
        val manager = DeviceListManagerImpl.getInstance()
        val home = manager.requestHomeList("").second.single().groupId
        val all = manager.fetchLightGroups(home).single { it.identity == "ALL_DEVICE" }
        // The token is cleared only after the home and groups are fetched, so just the device-list
        // request is refused. The expected result is a non-zero code with an empty list, not an
        // exception.
        TPNetworkContext.setToken("")

        val (code, devices) = manager.reqDeviceListByGroupTag(all.id, home)

        assertNotEquals(0, code)
        assertTrue(devices.isEmpty())
    }

    /** Refreshes the list through the service as the home tab does; the handler's answer. */
    private fun refresh(): Int? {
        // answer stays null until the handler runs. On the 20 s timeout refresh returns null, and
        // the caller's assertEquals(0, …) fails instead of hanging.
        var answer: Int? = null
        accessDeviceListService().refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) { answer = code }
        })
        waitFor { answer != null }
        return answer
    }

    /**
     * Each turn runs pending main-looper tasks, then sleeps 20 ms so network threads can post
     * their results. It ends on success or deadline without failing by itself.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun theServiceTheHomeTabAsksRefreshesTheListOfSupportedDevices() {
        cloud.addDevice(name, "AABBCCDDEEFF01", "SURVEILLANCECAMERA", "Front door", true)
        cloud.addDevice(name, "AABBCCDDEEFF02", "SMART.IPCAMERA", "Unknown kind", true)

        // Of the two devices only the "SURVEILLANCECAMERA" one is listed by getAllDevices. The
        // manager's own list above did return "SMART.IPCAMERA" devices.
        assertEquals(0, refresh())
        assertEquals(listOf("Front door"), accessDeviceListService().getAllDevices().map { it.getAlias() })
    }

    @Test
    fun theStartsRefreshThroughTheRouterFillsTheList() {
        cloud.addDevice(name, "AABBCCDDEEFF03", "SURVEILLANCECAMERA", "Porch", true)

        // As MainActivity and AppBootActivity ask it: by the interface, no handler.
        ARouter.getInstance().navigation(DeviceListService::class.java).refreshDeviceList(true, null)
        // With no handler, the only visible result is the list's content, so the wait polls the
        // aliases themselves.
        waitFor { accessDeviceListService().getAllDevices().map { it.getAlias() } == listOf("Porch") }

        assertEquals(listOf("Porch"), accessDeviceListService().getAllDevices().map { it.getAlias() })
    }

    @Test
    fun theMessageFilterFindsAListedDeviceByItsCloudId() {
        cloud.addDevice(name, "AABBCCDDEEFF01", "SURVEILLANCECAMERA", "Front door", true)
        // The list must be filled by a refresh before getDeviceByMac can find the device.
        assertEquals(0, refresh())

        // MessageTypeListFactory asks getDeviceByMac with a cloud device id, not a MAC.
        assertEquals("Front door", accessDeviceListService().getDeviceByMac("AABBCCDDEEFF01").getAlias())
    }
}
