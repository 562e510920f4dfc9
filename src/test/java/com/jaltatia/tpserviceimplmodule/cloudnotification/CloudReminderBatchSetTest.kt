/*
 * Runs the batch reminder screen end to end under Robolectric against a local cloud server. setUp
 * registers and logs in a user and sets the session token; the test adds two cameras, stores
 * reminder settings for the first one only through the batchSetPushConfigs call, and then opens
 * the screen for both channels. The screen's view model loads the first channel's switches;
 * turning SMS on and tapping the title bar's right text saves and finishes the screen, after which
 * both channels hold both switches on. The main looper is idled by hand, so the screen's network
 * results get delivered.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import android.content.Intent
import android.os.Looper
import bootstrap.ApplicationInitializer
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.uifoundation.view.TitleBar
import com.melsaro.ipc.R
import kotlinx.coroutines.runBlocking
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
import stubs.cloud.CloudReminders
import stubs.cloud.CloudServer

/**
 * The batch setting of cloud reminders against the stand-in cloud: the screen starts from the
 * first chosen channel's settings, and saving applies the switches to every chosen channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CloudReminderBatchSetTest {

    private lateinit var cloud: CloudServer
    private val user = "owner@example.com"
    /**
     * Read once per test instance; supplies the app type, terminal id and model sent in the
     * account requests.
     */
    private val client = TPNetworkContext.clientInfo

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        // Verification code request, registration with the code the server issued, then secure
        // login, in that order.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        // Clearing the token keeps the next test from starting logged in.
        TPNetworkContext.setToken("")
    }

    /**
     * Polls every 10 ms for up to 3 seconds, idling the main looper each time; it returns quietly
     * on timeout, so callers assert the condition again afterwards.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 3000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun savingAppliesTheFirstChannelsRemindersToEveryChosenChannel() = runBlocking {
        cloud.addDevice(user, "80REMIND0001", "IPC", "Hall", true)
        cloud.addDevice(user, "80REMIND0002", "IPC", "Gate", true)
        // Only 80REMIND0001 on channel 0 gets a setting here, with phone on and SMS off; the
        // second camera gets none from this call.
        val phoneOn = "{\"deviceList\":[{\"deviceId\":\"80REMIND0001\",\"channelId\":0}],\"isShortMsgPushOn\":false,\"isPhoneRemindOn\":true}"
        // The reply's first part must be 0, and the setting is stored before the app is
        // initialized and the screen opened.
        assertEquals(0, TPNetworkContext.submitCloudRequestWithSubUrl("/taas/msg/v1/", "batchSetPushConfigs", phoneOn, "service.bizCloud").first)
        ApplicationInitializer.init(RuntimeEnvironment.getApplication())
        val intent = Intent()
            .putStringArrayListExtra(CloudReminderBatchSetNotificationActivity.EXTRA_DEVICE_ID_LIST, arrayListOf("80REMIND0001", "80REMIND0002"))
            .putIntegerArrayListExtra(CloudReminderBatchSetNotificationActivity.EXTRA_CHANNEL_ID_LIST, arrayListOf(0, 0))
        val screen = Robolectric.buildActivity(CloudReminderBatchSetNotificationActivity::class.java, intent).setup().get()
        // The phone switch turning on shows that the first channel's settings were loaded into the
        // view model.
        await { screen.viewModel.phoneSwitchOn.value == true }
        assertEquals(true, screen.viewModel.phoneSwitchOn.value)

        // Switches SMS from off to on through the screen's own click handler, so both switches are
        // on when saved.
        screen.onItemSwitchClicked(screen.binding.cloudNotificationSmsSwitchItem)
        // The title bar's right text saves, and the screen finishes once the save is done.
        screen.findViewById<TitleBar>(R.id.cloud_notification_title_bar).getRightText().performClick()
        await { screen.isFinishing }
        assertEquals(true, screen.isFinishing)
        listOf("80REMIND0001", "80REMIND0002").forEach {
            // The !! fails the test if a channel has no stored setting.
            val kept = CloudReminders.config(it, 0)!!
            // Both channels, the second included, now hold SMS and phone reminders on.
            assertEquals(listOf(true, true), listOf(kept.get("isShortMsgPushOn").asBoolean, kept.get("isPhoneRemindOn").asBoolean))
        }
    }
}
