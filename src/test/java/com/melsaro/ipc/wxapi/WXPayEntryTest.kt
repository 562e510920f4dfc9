package com.melsaro.ipc.wxapi

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import callbacks.ResponseHandler
import cloudstorage.CloudOrderManager
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingScreensTest
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.OrderInfoBean
import com.jaltatia.tpserviceimplmodule.bean.OrderItemBean
import com.jaltatia.tpserviceimplmodule.bean.OrderRequestBean
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealPayResultActivity
import com.melsaro.ipc.R
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The chat app's pay answer, handed to the app as the chat-app SDK delivers it, on an order whose
 * result page is open: a cancelled payment shows the failure and the order stays unpaid; a
 * "paid" answer is confirmed only by the billing, which says unpaid until the test itself pays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class WXPayEntryTest : SettingScreensTest("payer@example.com") {

    private val camera = "80CAFE000002"

    @Before
    fun shop() {
        cloud.addDevice(name, camera, "IPC", "Hall", true)
        cloud.addProduct(57, "30-day video history", 19.9, 30)
    }

    /** The open result page, closed after each test so its poll ends with it. */
    private var opened: ActivityController<MealPayResultActivity>? = null

    @After
    fun closePage() {
        opened?.pause()?.stop()?.destroy()
    }

    /** Lets the page's poll run for the given screen time, with its cloud answers. */
    private fun poll(seconds: Long) = repeat(seconds.toInt() * 4) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun orderState(id: String) = runBlocking {
        JSONObject(TPNetworkContext.submitCloudReqWithSubUrl("/cloudstorage/order", "getById", JSONObject().put("orderId", id).toString(),
            "service.shoppingCloud").second).getJSONObject("order").getInt("orderState")
    }

    /** A new unpaid order and its result page, querying the pay result as it opens after paying. */
    private fun resultPageOfNewOrder(): Pair<String, MealPayResultActivity> {
        val order = OrderInfoBean(camera, 0, "Hall", 1, null, false, listOf(OrderItemBean(57, 1, 0)))
        val added = runBlocking { TPNetworkContext.submitCloudReqWithSubUrl("/cloudstorage/order", "add", OrderRequestBean(order), "service.shoppingCloud") }
        val id = JSONObject(added.second).getJSONObject("order").getString("orderId")
        var loaded: Int? = null
        CloudOrderManager.queryOrderDetail(id, object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) { loaded = code }
        }, "test")
        assertEquals(0, await { loaded })
        opened = Robolectric.buildActivity(MealPayResultActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            MealPayResultActivity::class.java).putExtra("order_info", CloudOrderManager.getOrderById(id)).putExtra("pay_result", 3)).setup()
        return id to opened!!.get()
    }

    /** The chat app's answer to the pay request, in the intent the chat-app SDK reads. */
    private fun chatAppAnswers(errCode: Int) {
        val extras = Bundle()
        PayResp().apply { this.errCode = errCode; prepayId = "prepay-1" }.toBundle(extras)
        val content = "weixin://sendresp?pay"
        val intent = Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
        assertTrue(entry.isFinishing)
    }

    @Test
    fun aCancelledPaymentShowsTheFailureAndTheOrderStaysUnpaid() {
        val (id, page) = resultPageOfNewOrder()
        chatAppAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        poll(2)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_pay_failed).visibility)
        assertEquals(60, orderState(id))
    }

    @Test
    fun aPaidAnswerIsConfirmedOnlyWhenTheBillingSaysPaid() {
        val (id, page) = resultPageOfNewOrder()
        chatAppAnswers(0)
        val title = page.findViewById<TextView>(R.id.tv_title)
        val success = page.getString(R.string.mdw_payment_success)
        // The billing answers unpaid: the page keeps asking and shows no success.
        poll(6)
        assertTrue(title.text.toString() != success)
        assertEquals(60, orderState(id))

        cloud.payOrder(id)
        poll(2)
        assertEquals(success, await { title.text.toString().takeIf { it == success } })
    }
}
