/*
 * Signs an account in against the stub cloud through AccountManagerImpl, seeds the cloud with
 * device and service messages, then opens MainActivity on its Messages tab and reads the
 * MessageFragment's list and view model. Account calls answer through callbacks, so await polls
 * for them while draining the main looper. setUp points the network layer at the cloud and
 * initialises the application, and tearDown signs out before the cloud stops. State that outlives
 * a test (the service messages, the cloud property and the token) is cleared at the end.
 */
package com.jaltatia.tpmsgimplmodule.ui

import android.app.Application
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import android.content.Intent
import app.account.cloud.AccountManagerImpl
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.melsaro.ipc.R
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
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
import stubs.cloud.CloudMessageOps
import stubs.cloud.CloudServer

/**
 * The Messages tab (MessageFragment) of a signed-in account as the main screen opens it, against
 * the stand-in cloud: its
 * service message on top, then the devices that have messages, each with its unread count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = IPCApplication::class) // the app's network state, which the tab shows
class MessageTabTest {

    /**
     * Started afresh for each test in setUp and stopped in tearDown.
     */
    private lateinit var cloud: CloudServer
    private val name = "tab@example.com"

    @Before
    fun setUp() {
        cloud = CloudServer.start(0)
        // The stub cloud's URL goes in before the app is initialised and is cleared again in
        // tearDown.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
    }

    @After
    fun tearDown() {
        // signed out again, so that no other suite starts signed in
        var out: Int? = null
        // The logout runs while the cloud is still up, so its request can be answered; await then
        // blocks on the response code before the cloud stops.
        AccountManagerImpl.requestLogout(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                out = code
            }
        }, false)
        await { out }
        cloud.stop()
        CloudMessageOps.clear()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Polls answer for up to 10 s, draining the main looper and sleeping 10 ms each round so
     * callbacks posted to the main thread get to run. It returns the first non-null answer, and
     * throws IllegalStateException with "no answer" if the time runs out.
     */
    private fun <T> await(answer: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer() ?: error("no answer")
    }

    private fun signIn() {
        // Turns one callback-style account call into its response code by waiting through await;
        // any code, 0 or an error, ends the wait.
        fun <T> answer(request: (ResponseHandler<T>) -> Unit): Int {
            var code: Int? = null
            request(object : ResponseHandler<T> {
                override fun onResponse(code0: Int, response: T, message: String) {
                    code = code0
                }
            })
            return await { code }
        }
        // The three steps run in this order and each must answer 0: the user query, the email code
        // request, then the code login.
        assertEquals(0, answer<String> { AccountManagerImpl.queryUserInfo(name, it) })
        // Passes the verification code the stub cloud holds for the name; the !! fails the test at
        // once if it holds none.
        assertEquals(0, answer<String> { AccountManagerImpl.requestEmailCode(name, "secret1", cloud.verificationCode(name)!!, it) })
        var done: Int? = null
        // Success stores 0 and failure stores the error code, so a failed login still ends the
        // wait and the assertion shows that code.
        AccountManagerImpl.loginWithVeriCode(name, "secret1", "", false, LoginEventType.MANUAL_LOGIN, false,
            object : DeviceOperationCallback {
                override fun onSuccess(jsonData: String) {
                    done = 0
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    done = errorCode
                }
            })
        assertEquals(0, await { done })
    }

    @Test
    fun theTabListsTheServiceMessageAndTheDevicesWithMessages() {
        signIn()
        // 80DOOR gets two messages and 80GATE gets one; these become the unread counts 2 and 1
        // checked at the end.
        cloud.addMessage(name, "80DOOR", 0, 1, intArrayOf(2), 1000L, "Motion")
        cloud.addMessage(name, "80DOOR", 0, 1, intArrayOf(3), 1500L, "Person")
        cloud.addMessage(name, "80GATE", 0, 1, intArrayOf(3), 2000L, "Gate")
        CloudMessageOps.addServiceMessage(name, "s1", "Plan", "Your plan ends soon", 3000L)

        // as the boot screen marks a started app, so the main screen doesn't recover a restart
        (RuntimeEnvironment.getApplication() as IPCApplication).setGuideFlag(true)
        // opened on the Messages tab, as a message push opens it
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("tab_index", 1)).setup().get()
        // The tab's fragment is added after the main screen is set up, so it is awaited rather
        // than read at once.
        val tab = await { main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().firstOrNull() }
        val list = tab.requireView().findViewById<ListView>(R.id.mainPageListView)
        // service row, title row, two devices
        await { list.adapter.count.takeIf { it == 4 } }
        // Builds row 0, the service row, without a recycled view.
        val service = list.adapter.getView(0, null, list)
        // the newest service message's title
        assertEquals("Plan", service.findViewById<TextView>(R.id.message_service_content_tv).text.toString())
        // Compares the view model's devices, in list order, as pairs of cloud device id and unread
        // count.
        assertEquals(listOf("80DOOR" to 2, "80GATE" to 1), tab.viewModel.deviceList.map { it.cloudDeviceID to it.unreadCount })
    }
}
