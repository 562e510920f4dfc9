package start

import android.content.Intent
import android.os.Looper
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.push.honor.HonorPushReceiver
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.agreements.AgreementServer
import stubs.cloud.CloudPushTokens
import stubs.cloud.CloudServer
import java.time.Duration
import java.time.Instant

/**
 * Push, as the phone maker's push service reaches the app: a new push token is uploaded for the
 * signed-in account, and a pushed device message, tapped, opens that camera's messages.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    private val screens by lazy { Screens() }
    private val app get() = RuntimeEnvironment.getApplication()
    private val owner = "push-owner@example.com"

    @Before
    fun setUp() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    @After
    fun tearDown() {
        if (AccountManagerImpl.isRemembered()) {
            answer { AccountManagerImpl.requestLogout(it, false) }
        }
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        TPNetworkContext.setToken("")
    }

    private fun <T> await(ms: Long = 5000, answer: () -> T?): T? {
        val end = System.currentTimeMillis() + ms
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer()
    }

    private fun answer(request: (ResponseHandler<String>) -> Unit): Int? {
        var answer: Int? = null
        request(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answer = code
            }
        })
        return await { answer }
    }

    private fun signIn() {
        answer { AccountManagerImpl.queryUserInfo(owner, it) }
        assertEquals(0, answer { AccountManagerImpl.requestEmailCode(owner, "secret1", cloud.verificationCode(owner)!!, it) })
        var signedIn: Int? = null
        AccountManagerImpl.loginWithVeriCode(owner, "secret1", "", false, LoginEventType.MANUAL_LOGIN, false,
            object : DeviceOperationCallback {
                override fun onSuccess(jsonData: String) { signedIn = 0 }
                override fun onFailure(errorCode: Int, errorMessage: String) { signedIn = errorCode }
            })
        assertEquals(0, await { signedIn })
    }

    /** The push SDK hands the app's push service a new token, as it does once the phone registers. */
    private fun pushServiceGivesToken(token: String) =
        Robolectric.buildService(HonorPushReceiver::class.java).create().get().onNewToken(token)

    @Test
    fun aNewPushTokenIsUploadedForTheSignedInAccount() {
        signIn()
        pushServiceGivesToken("honor-token-1")
        val posted = await { CloudPushTokens.posted(owner) }!!
        assertEquals("ANDROID", posted.get("os").asString)
        val channel = posted.getAsJsonArray("channel").single().asJsonObject
        assertEquals("Honor", channel.get("name").asString)
        assertEquals("honor-token-1", channel.get("token").asString)
    }

    @Test
    fun aFailedUploadIsTriedAgainFiveSecondsLater() {
        signIn()
        cloud.dropConnections(true)
        pushServiceGivesToken("honor-token-2")
        await(1500) { null }
        assertNull(CloudPushTokens.posted(owner)?.takeIf { it.toString().contains("honor-token-2") })
        cloud.dropConnections(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val posted = await { CloudPushTokens.posted(owner)?.takeIf { it.toString().contains("honor-token-2") } }
        assertEquals("honor-token-2", posted!!.getAsJsonArray("channel").single().asJsonObject.get("token").asString)
    }

    @Test
    fun aTappedDeviceMessageOpensTheMessagesOfTheCameraItNames() {
        signIn()
        TPNetworkContext.setToken("")
        SPUtils.putBoolean(app, "user_protocol_update_wl", false)
        // The tapped notification opens the app's launcher with the message's parameters.
        val tap = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, screens.launcherClassName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("pushMsgParams", """{"msgType":"newDeviceMsg","deviceId":"AABBCCDDEEFF01","channelNum":"1",
                "attachments":{"msgType":1,"msgSubType":[1]}}""")
        app.startActivity(tap)
        val end = System.currentTimeMillis() + 15000
        while (screens.top() !is MessageEventListActivity && System.currentTimeMillis() < end) {
            screens.press(screens.string("account_protocol_agree"))
            screens.run(500)
        }
        val messages = screens.top() as MessageEventListActivity
        assertEquals("AABBCCDDEEFF01", messages.intent.getSerializableExtra("push_bean").let { (it as com.jaltatia.tplibcomm.bean.PushMsgBean).mDeviceID })
    }
}
