/*
 * Each test starts a CloudServer, points CloudServerSetting.PROPERTY at its URL, and signs a new
 * account in through TPNetworkContext. Sign-in goes in three steps: a verification-code request,
 * registration with the code the server recorded, then secureLogin, whose token is installed for
 * later calls. Setup also adds a device and product 57 to the server, and newOrder places an order
 * for one unit of that product on that device. sendInvoice opens OrderInvoiceSendToEmailActivity
 * for an order ID and polls for the confirmation. tearDown stops the server and clears both the
 * property and the token.
 */
package com.jaltatia.tpserviceimplmodule.order

import android.content.Intent
import android.os.Looper
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tpserviceimplmodule.bean.OrderInfoBean
import com.jaltatia.tpserviceimplmodule.bean.OrderItemBean
import com.jaltatia.tpserviceimplmodule.bean.OrderRequestBean
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.uifoundation.view.TitleBar
import com.melsaro.ipc.R
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The order screen's "send invoice to e-mail" page against the stand-in cloud: the cloud sends the
 * invoice of a paid order, and the page then confirms it; an unpaid order's invoice is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class OrderInvoiceSendToEmailTest {

    private lateinit var cloud: CloudServer
    private val user = "buyer@example.com"
    /**
     * Read once per test instance; its appType, terminalId and model go into every sign-in request
     * below.
     */
    private val client = TPNetworkContext.clientInfo

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        // Set before any request is made, so the calls below are expected to reach the server
        // started above.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // login.second is the response body. The !! makes setup fail if it does not parse into a
        // login response.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(user, "80CAFE000001", "IPC", "Hall", true)
        // 57 is the product ID that the order item in newOrder refers to.
        cloud.addProduct(57, "30-day video history", 19.9, 30)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        // Resets the token so the next test does not start out signed in as this account.
        TPNetworkContext.setToken("")
    }

    private fun newOrder(): String = runBlocking {
        val order = OrderInfoBean("80CAFE000001", 0, "Hall", 1, null, false, listOf(OrderItemBean(57, 1, 0)))
        // Sent to "/cloudstorage/order" with the extra "service.shoppingCloud" argument, unlike
        // the sign-in calls.
        val added = TPNetworkContext.submitCloudReqWithSubUrl("/cloudstorage/order", "add", OrderRequestBean(order), "service.shoppingCloud")
        // The ID is read from order.orderId in the add response; a missing field throws
        // JSONException and fails the test.
        JSONObject(added.second).getJSONObject("order").getString("orderId")
    }

    /** Types the address and taps "send"; returns whether the page confirmed the sending. */
    private fun sendInvoice(orderId: String): Boolean {
        val intent = Intent().putExtra("order_id", orderId)
        val page = Robolectric.buildActivity(OrderInvoiceSendToEmailActivity::class.java, intent).setup().get()
        page.findViewById<TPCommonEditTextCombine>(R.id.order_invoice_send_to_email_et).clearEditText.setText("buyer@example.com")
        // The send action is the title bar's right-hand text, not a separate button.
        page.findViewById<TitleBar>(R.id.order_invoice_send_to_email_title_bar).getRightText().performClick()
        var confirmed = false
        // Waits up to 3000 ms of wall time. An unpaid order is expected never to confirm, so that
        // case uses the whole wait.
        val end = System.currentTimeMillis() + 3000
        while (!confirmed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Confirmation is recognised only by a fragment under the tag
            // "OrderInvoiceSendToEmailActivity"; any fragment added with that tag counts.
            confirmed = page.supportFragmentManager.findFragmentByTag("OrderInvoiceSendToEmailActivity") != null
            // The sleep gives the server time to answer between turns of the main looper.
            Thread.sleep(10)
        }
        return confirmed
    }

    @Test
    fun aPaidOrdersInvoiceIsSentAndAnUnpaidOnesIsRefused() {
        val unpaid = newOrder()
        // The unpaid order is tried first. A second order is then paid on the server before its
        // invoice is sent.
        assertEquals(false, sendInvoice(unpaid))
        val paid = newOrder()
        cloud.payOrder(paid)
        assertEquals(true, sendInvoice(paid))
    }
}
