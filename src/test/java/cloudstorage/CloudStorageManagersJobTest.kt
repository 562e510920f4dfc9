package cloudstorage

import android.os.Looper
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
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
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The cloud-storage jobs through the part's own managers, as the screens call them: the free
 * trial opens once per device; an order the app places stays unpaid and buys nothing until the
 * test itself pays it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CloudStorageManagersJobTest {

    private lateinit var cloud: CloudServer
    private val camera = "80CAFE000003"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val name = "store@example.com"
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(name, camera, "IPC", "Hall", true)
        cloud.addProduct(57, "30-day video history", 19.9, 30)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
        CloudStorageServiceManagerImpl.clearAll()
        CloudOrderManager.clearAll()
    }

    private fun <T> await(start: (ResponseHandler<T>) -> Unit): Pair<Int, T?> {
        var result: Pair<Int, T?>? = null
        start(object : ResponseHandler<T> {
            override fun onResponse(code: Int, response: T, message: String) {
                result = Pair(code, response)
            }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result ?: throw AssertionError("no answer")
    }

    private fun plan() = await<CloudStorageServiceInfo?> {
        CloudStorageServiceManagerImpl.requestServiceInfo(CoroutineScope(Dispatchers.Main), camera, 0, it)
    }

    @Test
    fun theTrialOpensOncePerDevice() = runBlocking {
        // The check answers whether the device's trial is used.
        assertEquals(Pair(0, false), CloudStorageServiceManagerImpl.checkProbationBridge(camera))
        assertEquals(0, await<Int> { CloudStorageServiceManagerImpl.openProbationService(camera, 0, 0, it, "t") }.first)
        assertEquals(true, CloudStorageServiceManagerImpl.checkProbationBridge(camera).second)
        assertNotEquals(0, await<Int> { CloudStorageServiceManagerImpl.openProbationService(camera, 0, 0, it, "t") }.first)
    }

    @Test
    fun anOrderStaysUnpaidAndBuysNothingUntilTheTestPaysIt() {
        val before = plan()
        val item = JSONObject().put("productId", 57).put("amount", 1).put("channelId", 0)
            .put("deviceId", camera).put("deviceName", "Hall").put("deviceType", 0)
        val body = JSONObject().put("order", JSONObject().put("payType", 1).put("items", JSONArray().put(item)))
        assertEquals(0, await<Long> { CloudOrderManager.postOrder(body.toString(), 0, it) }.first)
        val order = CloudOrderManager.getLatestOrder()
        assertEquals(0, order.isPaid)

        assertNotEquals(0, await<String> { CloudOrderManager.payOrder(order.orderID, 1, it, "t") }.first)
        assertEquals(before.second?.productID, plan().second?.productID)

        assertTrue(cloud.payOrder(order.orderID))
        assertEquals(57, plan().second?.productID)
    }
}
