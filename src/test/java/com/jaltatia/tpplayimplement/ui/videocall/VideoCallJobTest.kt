/*
 * Drives the incoming video call end to end under Robolectric against a local cloud server. setUp
 * registers and logs in a user, stores the session token, adds one camera to that user and only
 * then initializes the app and grants camera and microphone permissions. Each test calls ring,
 * which registers a call for the camera on the server side and hands a matching push to a
 * foreground test screen, then builds the call screen from the intent that push started. The main
 * looper is idled by hand, so that work posted to it, such as replies from the server, gets run
 * while the test thread waits.
 */
package com.jaltatia.tpplayimplement.ui.videocall

import android.Manifest
import android.content.Intent
import android.os.Looper
import bootstrap.ApplicationInitializer
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudCalls
import stubs.cloud.CloudServer

/**
 * The incoming video call: a call push on a foreground screen opens the call screen through the
 * router, and hanging up ends the device's call through the video-call manager; a call that the
 * device no longer holds closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class VideoCallJobTest {

    /**
     * Created fresh in each setUp and stopped in tearDown; its URL is published under
     * CloudServerSetting.PROPERTY before any request is sent.
     */
    private lateinit var cloud: CloudServer
    private val user = "caller@example.com"
    /**
     * The same id is both added to the account and used as the source of every call push.
     */
    private val camera = "80CALLCAM001"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        // Set before the first request below, so registration and login reach this server rather
        // than a fixed address.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        // Order matters: registration must send the code the server issued for this verification
        // request, so getRegVeriCode comes first.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // The login reply's JSON is in the pair's second part; the !! makes a reply without a
        // parsable body fail setUp instead of leaving the token unset.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        // The camera belongs to the user before any call arrives for it.
        cloud.addDevice(user, camera, "SMART.IPCAMERA", "Hall", true)
        val app = RuntimeEnvironment.getApplication()
        // Runs after the token is set and the device exists, so the app starts already logged in.
        ApplicationInitializer.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // runCatching lets tearDown go on to clear the property and the token even if stopping the
        // server throws, so one failed test does not leak settings into the next.
        runCatching { cloud.stop() }
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Polls done about every 5 ms, idling the main looper between checks; if done is still false
     * after 10 seconds, check throws "no answer" and the test fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** A video call push from device on a foreground screen; the intent of the screen it opens. */
    private fun ring(device: String): Intent {
        // The same time is the push time and the call key given to the server; the second test
        // rings again under another key so the two no longer match.
        val time = System.currentTimeMillis()
        CloudCalls.ring(device, time.toString())
        val push = PushMsgBean(mPushType = 5, messageSubType = intArrayOf(2), mPushTime = time).apply {
            mVideoCallInfo.srcUuid = device
        }
        val screen = Robolectric.buildActivity(LibcommTestApp.Screen::class.java).setup().get()
        assertTrue(screen.handlePushMsg(push))
        // The started intent is read back from the shadow; it is null if handling the push started
        // nothing.
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun aCallPushOpensTheCallScreenAndHangingUpEndsTheCall() {
        val opened = ring(camera)
        assertEquals(VideoCallActivity::class.java.name, opened.component?.className)
        // The router must open VideoCallActivity and pass the device id under extra_device_uuid.
        assertEquals(camera, opened.getStringExtra("extra_device_uuid"))

        val call = Robolectric.buildActivity(VideoCallActivity::class.java, opened).setup().get()
        // The call id is read before hanging up, because afterwards the device holds no current
        // call and only the status lookup by id is left.
        val callId = CloudCalls.currentCall(camera)!!
        // Once pending main-thread work has run, a call the device still holds keeps the screen
        // open.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(call.isFinishing)

        call.findViewById<android.view.View>(com.melsaro.ipc.R.id.video_call_hang_up_button).performClick()
        // Ending is asynchronous: the screen finishes, the device's current call is cleared, and a
        // status for the old call id may show up later, hence the second wait.
        waitFor { call.isFinishing }
        assertNull(CloudCalls.currentCall(camera))
        waitFor { CloudCalls.status(callId) != null }
    }

    @Test
    fun aCallTheDeviceNoLongerHoldsClosesTheScreen() {
        val opened = ring(camera)
        // Re-ringing under a different key makes the device's current call differ from the one the
        // push named, so the screen, once built, has to close itself.
        CloudCalls.ring(camera, "another call")
        val call = Robolectric.buildActivity(VideoCallActivity::class.java, opened).setup().get()
        waitFor { call.isFinishing }
    }

    @Test
    fun aCallCheckThatGetsNoAnswerLeavesTheScreenOpen() {
        val opened = ring(camera)
        // With connections dropped, the screen's check of the device's call gets no reply.
        cloud.dropConnections(true)
        val call = Robolectric.buildActivity(VideoCallActivity::class.java, opened).setup().get()
        // Unlike waitFor, this loop ends quietly after 2 seconds; the screen must still be open by
        // then, so an unanswered check is not treated as a call that has ended.
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end && !call.isFinishing) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertFalse(call.isFinishing)
    }
}
