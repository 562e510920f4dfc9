/*
 * Tests push handling end to end under Robolectric, with the manufacturer set to HONOR before the
 * app's push code runs. setUp starts a local cloud and an agreement server on free ports and
 * points the app at them through system properties; tearDown signs out and undoes all of it. Each
 * test signs in through AccountManagerImpl with an email code. It then has the push service issue
 * a token or show a notification, and follows that into the started service or the screen that
 * opens. Callback results are collected with await, which idles the main looper in 10 ms rounds so
 * replies posted to the main thread get delivered.
 */
package start

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Looper
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.hihonor.push.sdk.HonorPushStandIn
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import com.jaltatia.tpplayimplement.ui.videocall.VideoCallActivity
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemClock
import stubs.agreements.AgreementServer
import stubs.cloud.CloudCalls
import stubs.cloud.CloudPushTokens
import stubs.cloud.CloudServer
import java.time.Duration
import java.time.Instant

/**
 * Push on an Honor phone, as the phone's push service (the SDK stand-in) reaches the app: a token
 * it issues is uploaded for the signed-in account; a pushed device message's notification, tapped,
 * opens that camera's messages, and a pushed video call's opens the call screen, whose Decline ends the call.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown for each test.
     */
    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    private val screens by lazy { Screens() }
    /**
     * A getter, so each use reads the application Robolectric built for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val owner = "push-owner@example.com"

    @Before
    fun setUp() {
        // The uploaded token's channel is later expected to be named Honor.
        ShadowBuild.setManufacturer("HONOR")
        HonorPushStandIn.reset()
        // Moves Robolectric's clock forward by the current epoch milliseconds, so app time starts
        // near real time rather than near zero.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        // Port 0 lets the server pick a free port; url() gives the address the property then
        // carries.
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    @After
    fun tearDown() {
        // Signs out only when an account was remembered, and waits for the logout before the
        // servers stop so its request still reaches the cloud.
        if (AccountManagerImpl.isRemembered()) {
            answer { AccountManagerImpl.requestLogout(it, false) }
        }
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        TPNetworkContext.setToken("")
    }

    /**
     * Polls answer up to ms milliseconds, idling the main looper and sleeping 10 ms each round. It
     * returns the last answer, which is null on a timeout. Example: the default of 5000 ms allows
     * 500 rounds. With an answer that is always null, as in the failed-upload test, it is a timed
     * wait that keeps the main looper running.
     */
    private fun <T> await(ms: Long = 5000, answer: () -> T?): T? {
        var waited = 0L
        while (answer() == null && waited < ms) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            waited += 10
        }
        return answer()
    }

    /**
     * Adapts a callback-style account request: it keeps only the response code from onResponse and
     * waits for it, returning null if none came in time.
     */
    private fun answer(request: (ResponseHandler<String>) -> Unit): Int? {
        var answer: Int? = null
        request(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answer = code
            }
        })
        return await { answer }
    }

    /**
     * The user-info answer is not checked, only waited for before the code request.
     */
    private fun signIn() {
        answer { AccountManagerImpl.queryUserInfo(owner, it) }
        // The code typed is the one the local cloud recorded for the owner; 0 means the request
        // succeeded.
        assertEquals(0, answer { AccountManagerImpl.requestEmailCode(owner, "secret1", cloud.verificationCode(owner)!!, it) })
        var signedIn: Int? = null
        // The login reports through DeviceOperationCallback rather than ResponseHandler, so
        // success is mapped to 0 and failure to its error code.
        AccountManagerImpl.loginWithVeriCode(owner, "secret1", "", false, LoginEventType.MANUAL_LOGIN, false,
            object : DeviceOperationCallback {
                override fun onSuccess(jsonData: String) { signedIn = 0 }
                override fun onFailure(errorCode: Int, errorMessage: String) { signedIn = errorCode }
            })
        assertEquals(0, await { signedIn })
    }

    /** The push service issues the app a new token; the phone runs the message service it starts. */
    @Suppress("UNCHECKED_CAST")
    private fun pushServiceGivesToken(token: String) {
        // Robolectric records a started service without running it, so the recorded intent's class
        // is built and given a start command by hand.
        assertTrue(HonorPushStandIn.issueToken(app, token))
        val started = shadowOf(app).nextStartedService
        Robolectric.buildService(Class.forName(started.component!!.className) as Class<Service>, started)
            .create().startCommand(0, 1)
    }

    /** The push service shows a notification whose tap opens the app with [params]; the user taps it. */
    private fun tapPushedNotification(title: String, params: String) {
        // Notification id 1 and an empty body; only the title and the pushMsgParams extra matter
        // to the tests.
        assertTrue(HonorPushStandIn.showNotification(app, 1, title, "", mapOf("pushMsgParams" to params)))
        val shade = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Finds the notification by its title, failing unless exactly one matches, and fires its
        // content intent as a tap would.
        shade.allNotifications.single { it.extras.getString("android.title") == title }.contentIntent.send()
    }

    /**
     * Presses the terms' accept button whenever it shows during the wait, so a terms prompt in
     * front does not stall it. It then checks the top screen, for up to 15 s.
     */
    private fun runUntilTop(check: (Any?) -> Boolean) {
        screens.until(15000) { screens.press(screens.string("account_protocol_agree")); check(screens.top()) }
    }

    @Test
    fun aNewPushTokenIsUploadedForTheSignedInAccount() {
        signIn()
        pushServiceGivesToken("honor-token-1")
        // The JSON body the cloud received for the owner's token upload, null until it arrives.
        val posted = await { CloudPushTokens.posted(owner) }!!
        assertEquals("ANDROID", posted.get("os").asString)
        val channel = posted.getAsJsonArray("channel").single().asJsonObject
        assertEquals("Honor", channel.get("name").asString)
        assertEquals("honor-token-1", channel.get("token").asString)
    }

    @Test
    fun aFailedUploadIsTriedAgainFiveSecondsLater() {
        signIn()
        // While connections are dropped, the upload triggered below fails.
        cloud.dropConnections(true)
        pushServiceGivesToken("honor-token-2")
        // A condition that is never met, used as a 1.5 s wait that lets the failed attempt run.
        await(1500) { null }
        // Only a body carrying the new token counts, so an earlier upload for the owner cannot
        // pass this check.
        assertNull(CloudPushTokens.posted(owner)?.takeIf { it.toString().contains("honor-token-2") })
        cloud.dropConnections(false)
        // Advances the main looper's clock by 5 s, which runs the retry queued after the failure
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val posted = await { CloudPushTokens.posted(owner)?.takeIf { it.toString().contains("honor-token-2") } }
        assertEquals("honor-token-2", posted!!.getAsJsonArray("channel").single().asJsonObject.get("token").asString)
    }

    @Test
    fun aTappedDeviceMessageOpensTheMessagesOfTheCameraItNames() {
        signIn()
        SPUtils.putBoolean(app, "user_protocol_update_wl", false)
        // The messages screen receives these params parsed into its push_bean extra, whose device
        // ID is checked below.
        tapPushedNotification("Motion at the door", """{"msgType":"newDeviceMsg","deviceId":"AABBCCDDEEFF01","channelNum":"1",
            "attachments":{"msgType":1,"msgSubType":[1]}}""")
        runUntilTop { it is MessageEventListActivity }
        val messages = screens.top() as MessageEventListActivity
        assertEquals("AABBCCDDEEFF01", messages.intent.getSerializableExtra("push_bean").let { (it as com.jaltatia.tplibcomm.bean.PushMsgBean).mDeviceID })
    }

    @Test
    fun aTappedVideoCallOpensTheCallScreenAndDecliningEndsTheCall() {
        val camera = "80PUSHCALL0001"
        signIn()
        cloud.addDevice(owner, camera, "SMART.IPCAMERA", "Hall", true)
        SPUtils.putBoolean(app, "user_protocol_update_wl", false)
        // The user let the app use the camera and the microphone before.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val time = System.currentTimeMillis()
        // Rings with the same time the push carries below, so the call the screen looks up matches
        // the notification.
        CloudCalls.ring(camera, time.toString())
        tapPushedNotification("Hall is calling", """{"msgType":"ringMsg","time":"$time","attachments":{"deviceId":"$camera",
            "subType":2,"createTime":$time,"extraParams":{"ringDuration":30000,"type":"video","src_uuid":"$camera"}}}""")
        runUntilTop { it is VideoCallActivity }
        val call = screens.top() as VideoCallActivity
        // The call screen is opened for the camera named in the push's attachments.
        assertEquals(camera, call.intent.getStringExtra("extra_device_uuid"))
        // The failure message carries the finishing state and the screen's texts, to show why the
        // hang-up button was not tapped.
        assertTrue("finishing=${call.isFinishing} " + screens.texts(call.window.decorView), screens.tap("video_call_hang_up_button"))
        // takeIf turns false into null, so await keeps polling until the screen is finishing.
        await { call.isFinishing.takeIf { it } }
        assertTrue(call.isFinishing)
        // Declining also ends the call on the cloud, so no current call remains for the camera.
        assertNull(CloudCalls.currentCall(camera))
    }
}
