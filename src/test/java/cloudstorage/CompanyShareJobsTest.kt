/*
 * Signs in a fresh account and takes one device through CompanyShareServiceManager and
 * ShareBusinessDeviceActivity: it is listed as a candidate, added to the share, shown and deleted
 * on the screen, and then no longer listed. The manager answers through callbacks, so answer wraps
 * each call and await idles the main looper until a result appears. The manager's cache is cleared
 * in setUp so devices from an earlier test can't show up.
 */
package cloudstorage

import android.content.Intent
import android.os.Looper
import android.view.View
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean
import com.jaltatia.tpserviceimplmodule.share.ShareBusinessDeviceActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The company share's devices: a device the add page puts into the share is listed on the share's
 * device page and counts as shared; deleting it there takes it out again, and a device of another
 * account is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CompanyShareJobsTest {

    private lateinit var cloud: CloudServer
    private val name = "company@example.com"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        CompanyShareServiceManager.clearCache()
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Polls the supplier every 10 ms for up to 5 seconds and calls it once more at the end,
     * failing with "no answer" if it stays null; because the supplier runs on every pass, it must
     * only read state.
     */
    private fun <T> await(answer: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer() ?: error("no answer")
    }

    /**
     * The handler stores code and response in a local variable, which await's supplier reads until
     * it is set.
     */
    private fun <T> answer(request: (ResponseHandler<T>) -> Unit): Pair<Int, T> {
        var answer: Pair<Int, T>? = null
        request(object : ResponseHandler<T> {
            override fun onResponse(code: Int, response: T, message: String) {
                answer = code to response
            }
        })
        return await { answer }
    }

    @Test
    fun aDeviceAddedToTheShareIsListedAndDeletedThere() {
        cloud.addDevice(name, "80CAM", "IPC", "Porch", true)
        val manager = CompanyShareServiceManager
        assertEquals(0, answer<Int> { manager.requestValidDevices(it, "test") }.first)
        assertEquals(listOf("80CAM"), manager.getValidDevices().map { it.deviceID })
        // The device is listed among the valid devices but is not yet in the share; isValidDevice
        // turns true only after addValidDevices.
        assertFalse(manager.isValidDevice("80CAM", 0))

        // The add page's submit: the device joins the share.
        assertEquals(0, answer<Int> { manager.addValidDevices(arrayListOf(BusinessShareDeviceBean("80CAM", 0)), it, "test") }.first)
        assertTrue(manager.isValidDevice("80CAM", 0))

        // Opens the share's device page for 80CAM on channel 0, and its adapter must list exactly
        // the one shared device.
        val intent = Intent().putExtra("extra_device_id", "80CAM").putExtra("extra_channel_id", 0)
            .putExtra("extra_service_device_num", 5)
        val screen = Robolectric.buildActivity(ShareBusinessDeviceActivity::class.java, intent).setup().get()
        assertEquals(1, screen.shareAdapter.itemCount)

        screen.deleteDevices(screen.shareDevices)
        // Deletion answers later; the empty view turning visible marks it done, and returning null
        // instead of false keeps await polling.
        await { if (screen.emptyView.visibility == View.VISIBLE) true else null }
        assertEquals(0, answer<Int> { manager.requestValidDevices(it, "test") }.first)
        assertTrue(manager.getShareDevices().isEmpty())

        // 80OTHER was never added to this account; the add is refused with -3 and the share stays
        // empty.
        val refused = answer<Int> { manager.addValidDevices(arrayListOf(BusinessShareDeviceBean("80OTHER", 0)), it, "test") }
        assertEquals(-3, refused.first)
        assertTrue(manager.getShareDevices().isEmpty())
    }
}
