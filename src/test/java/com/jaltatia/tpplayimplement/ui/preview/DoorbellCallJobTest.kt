/*
 * Registers and signs in an account on the stub cloud, adds a doorbell to it and fills the device
 * store from the home list. It then follows one doorbell call from its push to the declined,
 * closed call screen. CloudCalls holds the ring on the cloud side; the test starts the ring before
 * the push and waits until declining has both finished the screen and cleared the ring. setUp runs
 * the cloud requests inside runBlocking, and the token is set before ApplicationInitializer and
 * the device list calls that follow.
 */
package com.jaltatia.tpplayimplement.ui.preview

import android.Manifest
import android.os.Looper
import android.view.View
import bootstrap.ApplicationInitializer
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.melsaro.ipc.R
import devicelist.DeviceListManagerImpl
import kotlinx.coroutines.runBlocking
import natives.ShadowTPDeviceInfoStorageContext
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
import org.robolectric.annotation.Config
import stubs.cloud.CloudCalls
import stubs.cloud.CloudServer
import java.util.concurrent.TimeUnit

/**
 * The doorbell call: a doorbell call push opens the call screen through the router with answer and
 * decline; declining stops the ring on the doorbell through the device-setting service
 * (doorbell_ring's hangup), reports the call refused through the visitor service the router gives
 * (VisitorManageServiceImpl) and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class DoorbellCallJobTest {

    private lateinit var cloud: CloudServer
    private val user = "bell@example.com"
    private val doorbell = "80DOORBELL001"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(user, doorbell, "SMART.IPCAMERA", "Front door", true)
        val app = RuntimeEnvironment.getApplication()
        ApplicationInitializer.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The home list fills the device store, as the home tab's load does.
        val manager = DeviceListManagerImpl.getInstance()
        // single() requires exactly one home, and below exactly one ALL_DEVICE group, and throws
        // otherwise.
        val home = manager.requestHomeList("").second.single().groupId
        val all = manager.fetchLightGroups(home).single { it.identity == "ALL_DEVICE" }
        // The ALL_DEVICE group's devices go into the store for the home; the completion callback
        // does nothing.
        TPDeviceInfoStorageContext.setupDeviceList(manager.reqDeviceListByGroupTag(all.id, home).second, 0, home) {}
        // Marks the doorbell as supporting hangup, the capability behind the ring stop that
        // declining uses.
        ShadowTPDeviceInfoStorageContext.setCapability(doorbell, "isSupportDoorBellHangup", true)
    }

    @After
    fun tearDown() {
        // runCatching ignores a failure to stop, such as a cloud that was never started because
        // setUp threw.
        runCatching { cloud.stop() }
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    @Test
    fun aDoorbellCallOffersAnswerAndDeclineAndDecliningHangsUpTheRing() {
        val time = System.currentTimeMillis()
        // The ring is open on the cloud before the push arrives, keyed by the doorbell and the
        // call time as a string.
        CloudCalls.ring(doorbell, time.toString())
        // The push is for the same doorbell and time, with 15 000 ms of ring left.
        val push = PushMsgBean(mPushType = 5, messageSubType = intArrayOf(1), mPushTime = time, mDeviceID = doorbell, mLeftRingTime = 15_000)
        val screen = Robolectric.buildActivity(LibcommTestApp.Screen::class.java).setup().get()
        // The screen must accept the push and start the next activity itself; that activity is
        // read without being launched.
        assertTrue(screen.handlePushMsg(push))
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(DoorbellCallActivity::class.java.name, opened.component?.className)

        // The call screen is built from the started intent, so it gets the push's extras.
        val call = Robolectric.buildActivity(DoorbellCallActivity::class.java, opened).setup().get()
        assertTrue(call.findViewById<View>(R.id.answer_btn).isShown)
        val decline = call.findViewById<View>(R.id.decline_btn)
        assertTrue(decline.isShown)

        decline.performClick()
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s until the screen is finishing and the ring is gone, advancing the main
        // looper 100 ms and sleeping 5 ms each round. check throws IllegalStateException when the
        // time runs out.
        while (!call.isFinishing || CloudCalls.currentCall(doorbell) != null) {
            check(System.currentTimeMillis() < end) { "the call did not end" }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        assertNull(CloudCalls.currentCall(doorbell))
    }
}
