/*
 * Signs an account in against a CloudServer the same way the order tests do. It then adds a camera
 * and grants it a plan on channel 0 whose state starts as "using". The test initialises the
 * application and has CloudStorageServiceManagerImpl fetch that plan's service info, then opens
 * VideoUploadSettingActivity with the info in the intent. After each tap on the AnimationSwitch it
 * polls cloudState, which asks the server directly, then checks the switch. The order matters: the
 * switch is read only after both the server's state and a fixed pause.
 */
package com.jaltatia.tpserviceimplmodule.order

import android.app.Application
import android.content.Intent
import android.os.Looper
import bootstrap.ApplicationInitializer
import cloudstorage.CloudStorageServiceManagerImpl
import cloudstorage.getServiceInfoCoroutine
import com.google.gson.JsonObject
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.melsaro.ipc.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The cloud upload switch of a device's cloud service (VideoUploadSettingActivity, moved from the
 * older app onto the live managers): turning it off pauses the plan in the cloud, turning it on
 * again starts it, and the page says which.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class VideoUploadSettingTest {

    private lateinit var cloud: CloudServer
    private val user = "uploader@example.com"
    private val camera = "80CAFE0000A1"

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
        cloud.addDevice(user, camera, "IPC", "Hall", true)
        val now = System.currentTimeMillis()
        // Channel 0 matches the channel used by cloudState and by requestServiceInfo below.
        cloud.grantPlan(camera, 0, JsonObject().apply {
            addProperty("serviceId", "s-hall"); addProperty("origin", "paid"); addProperty("state", "using")
            // 86_400_000 ms is one day, so the plan runs from a day before now to 30 days after,
            // and is current during the test.
            addProperty("startTimestamp", now - 86_400_000L); addProperty("endTimestamp", now + 30 * 86_400_000L)
        })
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Reads the plan's state from the server through getServiceInfoCoroutine, independent of what
     * the activity shows.
     */
    private fun cloudState() = runBlocking {
        JSONObject(getServiceInfoCoroutine(JSONObject().put("deviceId", camera).put("channelId", 0)).second).getString("state")
    }

    /**
     * At most 40 rounds, each advancing the main looper by 50 ms and sleeping 25 ms of real time.
     * Returns as soon as done holds, and returns quietly if it never does, leaving the next
     * assertion to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun theSwitchPausesAndStartsThePlanInTheCloud() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        // The request runs in GlobalScope with a null callback, so the result is picked up by
        // polling getServiceInfo instead.
        CloudStorageServiceManagerImpl.requestServiceInfo(GlobalScope, camera, 0, null)
        waitFor { CloudStorageServiceManagerImpl.getServiceInfo(camera, 0) != null }
        // The !! relies on the wait above having seen the info arrive.
        val info = CloudStorageServiceManagerImpl.getServiceInfo(camera, 0)!!
        val intent = Intent().putExtra("extra_device_id", camera).putExtra("extra_channel_id", -1)
            .putExtra("extra_service_info", info)
        val screen = Robolectric.buildActivity(VideoUploadSettingActivity::class.java, intent).setup().get()
        val switch = screen.findViewById<AnimationSwitch>(R.id.video_upload_setting_switch)
        // With a condition that never holds, this spends all 40 rounds, acting as a fixed pause so
        // the page can settle before the switch is read.
        waitFor { false }
        assertEquals(true, switch.getSwitchStatus())

        // Off pauses the plan; the service info read after it confirms, so the switch stays off.
        switch.performClick()
        // Stops once the server reports "paused". The fixed pause after it gives the page time to
        // update the switch.
        waitFor { cloudState() == "paused" }
        waitFor { false }
        assertEquals("paused", cloudState())
        assertEquals(false, switch.getSwitchStatus())

        switch.performClick()
        // The same two-step wait, now for the server to return to "using".
        waitFor { cloudState() == "using" }
        waitFor { false }
        assertEquals("using", cloudState())
        assertEquals(true, switch.getSwitchStatus())
    }
}
