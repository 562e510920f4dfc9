/*
 * Exercises the app's request functions and beans for plans, orders and vouchers against a fresh
 * CloudServer for each test, with one signed-in buyer, one camera and product 57 sold at 19.9 for
 * 30 days. Helpers wrap the calls: plan reads the camera's service info for a channel, newOrder
 * places an order and returns its ID, order reads it back, and setState asks for a new order
 * state. Payments and grants of plans or vouchers happen only through the test's direct calls on
 * cloud, and each test checks what the app sees before and after them.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tpserviceimplmodule.bean.CSProbationResponseBean
import com.jaltatia.tpserviceimplmodule.bean.ExchangeCoupon
import com.jaltatia.tpserviceimplmodule.bean.ExchangeCouponRequestBean
import com.jaltatia.tpserviceimplmodule.bean.GetCouponListResponse
import com.jaltatia.tpserviceimplmodule.bean.GetCouponRequestBean
import com.jaltatia.tpserviceimplmodule.bean.OrderInfoBean
import com.jaltatia.tpserviceimplmodule.bean.OrderItemBean
import com.jaltatia.tpserviceimplmodule.bean.OrderRequestBean
import com.jaltatia.tpserviceimplmodule.bean.TransferCouponRequestBean
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudServer

/**
 * The cloud-service jobs through the app's own request code and beans against the stand-in
 * cloud: plans and the free trial, orders (never paid by the app), vouchers.
 */
@RunWith(RobolectricTestRunner::class)
class CloudShopJobsTest {

    private lateinit var cloud: CloudServer
    private val user = "buyer@example.com"
    private val camera = "80CAFE000001"
    /**
     * Milliseconds per day, 86,400,000, kept as Long so that 40 * day (3,456,000,000) doesn't
     * overflow Int.
     */
    private val day = 24L * 60 * 60 * 1000

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        TPNetworkContext.setToken(signedIn(user))
        cloud.addDevice(user, camera, "IPC", "Hall", true)
        cloud.addProduct(57, "30-day video history", 19.9, 30)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Signs the name up and in and returns the session token; register must come after
     * getRegVeriCode because it reads the code the server just issued for this name.
     */
    private suspend fun signedIn(name: String): String {
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        return TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token
    }

    /**
     * Parses the second element of the response pair as the plan JSON; the tests read state,
     * origin and remainDays from it.
     */
    private suspend fun plan(channel: Int = 0) = JSONObject(
        getServiceInfoCoroutine(JSONObject().put("deviceId", camera).put("channelId", channel)).second
    )

    private suspend fun newOrder(amount: Int): String {
        val order = OrderInfoBean(camera, 0, "Hall", 1, null, false, listOf(OrderItemBean(57, amount, 0)))
        // The assert here stops the test where an order fails, rather than at a later read of a
        // missing orderId.
        val added = TPNetworkContext.submitCloudReqWithSubUrl("/cloudstorage/order", "add", OrderRequestBean(order), "service.shoppingCloud")
        assertEquals(0, added.first)
        return JSONObject(added.second).getJSONObject("order").getString("orderId")
    }

    private suspend fun order(id: String) =
        JSONObject(InquireOrderByIdCoroutine(JSONObject().put("orderId", id)).invoke().second).getJSONObject("order")

    /**
     * The orderId goes as a one-element JSON array, and only the response code is returned.
     */
    private suspend fun setState(id: String, state: Int) =
        UpdateOrderStateRequest(JSONObject().put("orderState", state).put("orderId", JSONArray().put(id))).invoke().first

    @Test
    fun freeTrialIsOpenedOnceAndThePlanExpiresAtItsEnd() = runBlocking {
        assertEquals("unprobation", plan().getString("state"))
        // The probation flag comes back as the string "true" or "false", so the asserts compare
        // strings.
        fun probation() = runBlocking {
            TPGson.fromJson(TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/service/v1/", "checkProbation",
                "{\"deviceId\":\"$camera\"}", "service.bizCloud").second, CSProbationResponseBean::class.java)!!.probation
        }
        assertEquals("false", probation())
        val open = "{\"deviceId\":\"$camera\",\"channelId\":0,\"deviceType\":\"IPC\",\"isAppSupIntelligent\":true}"
        assertEquals(0, TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/service/v1/", "openProbationService", open, "service.bizCloud").first)
        val trial = plan()
        assertEquals(listOf("using", "probation", 7), listOf(trial.getString("state"), trial.getString("origin"), trial.getInt("remainDays")))
        assertEquals("true", probation())
        assertNotEquals(0, TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/service/v1/", "openProbationService", open, "service.bizCloud").first)

        // A plan whose end has passed reads as expired and can't be started again.
        val now = System.currentTimeMillis()
        // The grant on channel 1 is stored as using, started 40 days ago and ended one day ago
        // (now minus 86,400,000 ms); the read below must still report expired, so the reported
        // state has to follow the end time rather than the stored field.
        cloud.grantPlan(camera, 1, JsonObject().apply {
            addProperty("serviceId", "old"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("startTimestamp", now - 40 * day); addProperty("endTimestamp", now - day)
        })
        assertEquals("expired", plan(1).getString("state"))
        assertNotEquals(0, StartServiceRequest(JSONObject().put("serviceId", "old").put("deviceId", camera).put("channelId", 1)).invoke().first)
    }

    @Test
    fun anOrderStaysUnpaidUntilPaidAndOnlyAnUnpaidOrderCanBeCancelled() = runBlocking {
        val id = newOrder(2)
        // Two units at 19.9 give totalPrice 39.8, and the new order starts in state 60 with isPaid
        // 0.
        assertEquals(listOf(60, 0, 39.8), order(id).let { listOf(it.getInt("orderState"), it.getInt("isPaid"), it.getDouble("totalPrice")) })
        // The app's own payment call is refused, and both the order state and the plan stay as
        // they were.
        assertNotEquals(0, payOrderCoroutine(JSONObject().put("order", JSONObject().put("orderId", id).put("payType", 1))).first)
        assertEquals(60, order(id).getInt("orderState"))
        assertEquals("unprobation", plan().getString("state"))

        // Only this direct payment moves the order to state 120 and starts a paid plan of 2 × 30 =
        // 60 days.
        cloud.payOrder(id)
        assertEquals(120, order(id).getInt("orderState"))
        assertEquals(listOf("using", "paid", 60), plan().let { listOf(it.getString("state"), it.getString("origin"), it.getInt("remainDays")) })
        // State 160 is refused once the order is paid, while the unpaid second order below accepts
        // it.
        assertNotEquals(0, setState(id, 160))

        val second = newOrder(1)
        assertEquals(0, setState(second, 160))
        assertEquals(160, order(second).getInt("orderState"))
        // A second paid order runs on from the end of the first.
        val third = newOrder(1)
        cloud.payOrder(third)
        // The second order, set to 160, adds nothing: 60 days from the first order plus 30 from
        // the third gives 90.
        assertEquals(90, plan().getInt("remainDays"))
    }

    @Test
    fun vouchersAreRedeemedForAPlanAndTransferredWhileUnused() = runBlocking {
        val later = System.currentTimeMillis() + 30 * day
        // Three vouchers end 30 days from now and one ended a day ago, so the lists split them
        // into UNUSED and EXPIRED.
        listOf("v1", "v2", "v3").forEach { cloud.issueVoucher(user, it, 57, later) }
        cloud.issueVoucher(user, "old", 57, System.currentTimeMillis() - day)
        suspend fun vouchers(vararg status: String) = TPGson.fromJson(TPNetworkContext.submitCloudReqWithSubUrl("/api/v1/voucher", "getForApp",
            GetCouponRequestBean(1, 50, arrayListOf(*status)), "service.shoppingCloud").second, GetCouponListResponse::class.java)!!.vouchers
        assertEquals(listOf("v1", "v2", "v3"), vouchers("UNUSED").map { it.couponId })
        assertEquals(listOf("old"), vouchers("EXPIRED").map { it.couponId })

        // The exchange uses two vouchers, v1 and v2, creates an order already in state 120 and
        // gives 2 × 30 = 60 plan days.
        val exchange = ExchangeCouponRequestBean(57, arrayListOf(ExchangeCoupon(camera, "Hall", 0, 0, 2)))
        val redeemed = TPNetworkContext.submitCloudReqWithSubUrl("/api/v1/voucher", "exchange", exchange, "service.shoppingCloud")
        assertEquals(120, order(JSONObject(redeemed.second).getString("orderId")).getInt("orderState"))
        assertEquals(60, plan().getInt("remainDays"))
        assertEquals(listOf("v1", "v2"), vouchers("USED").map { it.couponId })
        // Repeating the same exchange is refused; at this point only v3 is still unused.
        assertNotEquals(0, TPNetworkContext.submitCloudReqWithSubUrl("/api/v1/voucher", "exchange", exchange, "service.shoppingCloud").first)

        // A used voucher can't be transferred, while unused v3 can, after which this user has no
        // unused voucher left.
        assertNotEquals(0, TPNetworkContext.submitCloudReqWithSubUrl("/api/v1/voucher", "transfer",
            TransferCouponRequestBean("friend@example.com", arrayListOf("v1")), "service.shoppingCloud").first)
        assertEquals(0, TPNetworkContext.submitCloudReqWithSubUrl("/api/v1/voucher", "transfer",
            TransferCouponRequestBean("friend@example.com", arrayListOf("v3")), "service.shoppingCloud").first)
        assertEquals(emptyList<String>(), vouchers("UNUSED").map { it.couponId })
    }
}
