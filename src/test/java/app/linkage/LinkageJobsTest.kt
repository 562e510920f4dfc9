/*
 * Signs in against a cloud server that each test starts itself, seeds scenes for the current home
 * through CloudScenes, and reaches the linkage service by its ARouter path. The first test loads
 * the scenes with dispatchEvent, waits for both, checks their order in each room, then disables
 * one. The second test saves a reorder action and checks the after_id the cloud stores. waitFor
 * idles the main looper and fails the test after 10 s.
 */
package app.linkage

import android.app.Application
import android.os.Looper
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplinkageexportmodule.bean.OperationSceneActionBean
import com.jaltatia.tplinkageexportmodule.service.LinkageListService
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import devicelist.DeviceListManagerImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudScenes
import stubs.cloud.CloudServer

/**
 * The linkage service the home tab reaches by its route: the home's scenes that the cloud keeps
 * land in the rooms' lists (highest room order first), and a scene taken off the home page is read
 * back so from the cloud.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class LinkageJobsTest {

    private lateinit var cloud: CloudServer
    private val user = "scenes@example.com"

    @After
    fun tearDown() {
        // cloud is lateinit and set only in signIn, so stop throws if a test failed before that;
        // runCatching lets the rest of the cleanup still run.
        runCatching { cloud.stop() }
        CloudScenes.clear()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Unlike the 5 s waits in the other tests, this one throws through check once 10 s pass, so a
     * condition that is never met fails here.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Called in each test before ApplicationInitializer.init, so the token is already set when the
     * app is initialised.
     */
    private fun signIn() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
    }

    @Test
    fun theHomesScenesFillItsRoomsAndAHiddenSceneReadsBackHidden() {
        signIn()
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        // the home the home tab shows (the manager's current one)
        val home = DeviceListManagerImpl.getInstance().getCurrentUserName()
        // Scene a sits in room r1 at order 2; scene b sits in r1 at 7 and in r2 at 1.
        CloudScenes.put(home, """{"id":"a","name":"Away","icon":"3","valid":"1","identity":"","basic_scene_id":"",
            "scene_room_order":[{"room_id":"r1","order_in_room":2}],"order":1,"is_show_pad":"1"}""")
        CloudScenes.put(home, """{"id":"b","name":"Night","icon":"5","valid":"1","identity":"","basic_scene_id":"",
            "scene_room_order":[{"room_id":"r1","order_in_room":7},{"room_id":"r2","order_in_room":1}],"order":2}""")
        val service = ARouter.getInstance().build("/LinkageListManager/ServicePath").navigation() as LinkageListService

        // Starts the scene fetch; a count of 2 in getAllLinkageScenes means both scenes have
        // landed.
        service.dispatchEvent(0)
        waitFor { service.getAllLinkageScenes().size == 2 }
        // In r1, b (order 7) comes before a (order 2), so the higher order_in_room is listed
        // first; r2 holds only b.
        assertEquals(listOf("b", "a"), service.getHomeLinkageScenes("r1")!!.map { it.id })
        assertEquals(listOf("b"), service.getHomeLinkageScenes("r2")!!.map { it.id })

        var result: Int? = null
        // Disables scene a in the cloud; the conflict check below reads it back from there.
        service.setSceneEnabled(home, "a", false, object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                result = code
            }
        })
        waitFor { result != null }
        assertEquals(0, result)
        // checkSceneConflict suspends, so it runs under runBlocking; the expected answer is code 0
        // with false.
        assertEquals(0 to false, runBlocking { service.checkSceneConflict(home, "a") })
    }

    @Test
    fun aSceneMovedInTheHomesListKeepsItsPlaceInTheCloud() {
        signIn()
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val home = DeviceListManagerImpl.getInstance().getCurrentUserName()
        // Both scenes have no rooms, so only their order in the home's list matters here.
        CloudScenes.put(home, """{"id":"a","name":"Away","icon":"3","valid":"0","order":1}""")
        CloudScenes.put(home, """{"id":"b","name":"Night","icon":"5","valid":"0","order":2}""")
        val service = ARouter.getInstance().build("/LinkageListManager/ServicePath").navigation() as LinkageListService

        // Away dragged after Night in the home's scene list (no room).
        var result: Int? = null
        // A single updateOrder action naming a and b, with an empty string as the third argument.
        service.saveSceneActions(home, listOf(OperationSceneActionBean("updateOrder", "a", "b")), "", object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                result = code
            }
        })
        waitFor { result != null }
        assertEquals(0, result)
        // After the move, the cloud keeps b as a's after_id.
        assertEquals("b", CloudScenes.scene(home, "a").get("after_id").asString)
    }
}
