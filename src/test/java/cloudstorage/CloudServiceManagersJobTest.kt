/*
 * Signs a new account in against a fresh CloudServer, registers one camera with it, and then
 * drives PelreRexServiceManagerImpl through its callback methods. Each call answers through a
 * ResponseHandler, which await collects by idling the main looper, so the test stays on one
 * thread. The trial is opened first, then the service info is requested, and what that request
 * returns is compared with the entry the manager holds afterwards.
 */
package cloudstorage

import android.os.Looper
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudServer

/**
 * The AI (phone-alert) service job through the part's own manager, as its screens call it: the
 * free trial opens once per device, and the service info it leaves is what the manager caches.
 */
@RunWith(RobolectricTestRunner::class)
class CloudServiceManagersJobTest {

    private lateinit var cloud: CloudServer
    private val camera = "80CAFE000002"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        // Set before the first request and cleared in tearDown, so each test talks only to its own
        // server.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val name = "ai@example.com"
        val client = TPNetworkContext.clientInfo
        // Sign-up runs in a fixed order: getRegVeriCode makes the server issue a code, register
        // reads it back through verificationCode, and secureLogin returns the token stored below.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(name, camera, "IPC", "Hall", true)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
        // The manager is reset through clearAll, so service info left by one test can't answer a
        // lookup in the next.
        PelreRexServiceManagerImpl.clearAll()
    }

    /** Runs the main looper until the manager's callback has answered. */
    private fun <T> await(start: (ResponseHandler<T>) -> Unit): Pair<Int, T?> {
        var result: Pair<Int, T?>? = null
        start(object : ResponseHandler<T> {
            override fun onResponse(code: Int, response: T, message: String) {
                result = Pair(code, response)
            }
        })
        // Polls for at most 10 seconds, idling the main looper every 10 ms so posted callbacks
        // run; if no answer arrives it throws instead of returning null.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result ?: throw AssertionError("no answer")
    }

    @Test
    fun aiServiceTrialOpensOnceAndIsCachedForTheChannel() {
        val opened = await<Int> { PelreRexServiceManagerImpl.openProbationService(camera, 0, 0, it, "t") }
        assertEquals(0, opened.first)
        val again = await<Int> { PelreRexServiceManagerImpl.openProbationService(camera, 0, 0, it, "t") }
        // The same call for the same device must now fail with a non-zero code.
        assertNotEquals(0, again.first)

        val info = await<CloudStorageServiceInfo?> {
            PelreRexServiceManagerImpl.requestServiceInfo(CoroutineScope(Dispatchers.Main), camera, 0, it)
        }
        assertEquals(0, info.first)
        assertNotNull(info.second)
        // The entry looked up with channel -1 must carry the same serviceID that the channel-0
        // request returned.
        assertEquals(info.second?.serviceID, PelreRexServiceManagerImpl.getServiceInfo(camera, -1)?.serviceID)
    }
}
