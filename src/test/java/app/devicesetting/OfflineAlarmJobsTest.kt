/*
 * Signs in through AccountManagerImpl's email-code login against a cloud server started for each
 * test. It then writes and reads back a device's offline reminder config through
 * CloudOfflineSettingImpl. Each callback API is wrapped by answer, which captures the handler's
 * code and value; await then idles the main looper until they arrive. tearDown logs out through
 * the same wrapper before stopping the server. The test checks the stored plan, the button state,
 * the all-day flag and the refusal for a device that belongs to no one on this account.
 */
package app.devicesetting

import android.app.Application
import android.os.Looper
import app.account.cloud.AccountManagerImpl
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.google.gson.JsonParser
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.DeviceOperationCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import metrics.LoginEventType
import natives.PlayerTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * A device's offline reminders as the cloud keeps them: the plans' weekday bits become the
 * reminder days, the all-day plan marks the whole config, the on/off button, and a device of
 * another account is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class OfflineAlarmJobsTest {

    private lateinit var cloud: CloudServer
    private val name = "offline@example.com"
    /**
     * Main-dispatcher scope handed to requestOfflineAlarmList; work queued on it runs only when
     * await idles the looper.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    @Before
    fun setUp() {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
    }

    @After
    fun tearDown() {
        // Signs out again: the sign-in's settings service state outlives this test in the JVM.
        answer<String> { AccountManagerImpl.requestLogout(it, false) }
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Polls for up to 5 s while idling the main looper; if nothing arrived it throws "no answer",
     * so a missing callback fails the test at this call.
     */
    private fun <T> await(answer: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer() ?: error("no answer")
    }

    /**
     * Turns a callback request into a code and value pair; if the handler is called inside request
     * itself, await returns at once.
     */
    private fun <T> answer(request: (ResponseHandler<T>) -> Unit): Pair<Int, T> {
        var answer: Pair<Int, T>? = null
        request(object : ResponseHandler<T> {
            override fun onResponse(code: Int, response: T, message: String) {
                answer = code to response
            }
        })
        return await { answer }
    }

    private fun signIn() {
        // queryUserInfo comes first, then requestEmailCode with the code the server holds for the
        // account; both must answer 0 before the login.
        assertEquals(0, answer<String> { AccountManagerImpl.queryUserInfo(name, it) }.first)
        assertEquals(0, answer<String> { AccountManagerImpl.requestEmailCode(name, "secret1", cloud.verificationCode(name)!!, it) }.first)
        var done: Int? = null
        // The login reports through DeviceOperationCallback instead of ResponseHandler, so it is
        // awaited by hand: success is stored as 0 and a failure as its error code.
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
    fun theRemindersPlansAndButtonAreKeptByTheCloud() {
        signIn()
        cloud.addDevice(name, "80CAM", "IPC", "Porch", true)
        // weekdays 5 = bits 0 and 2: the days 6 and 4 in the cloud's numbering.
        val plans = arrayListOf(PlanBean(8, 5, 9, 0, 5, 1))
        // Reported as enabled, yet the read-back below has enabled false, because the button write
        // that follows turns it off.
        assertEquals(0, answer<String> { CloudOfflineSettingImpl.reportOfflineAlarm("80CAM", DeviceOfflineAlarmBean(true, false, plans), it) }.first)
        assertEquals(0, answer<String?> { CloudOfflineSettingImpl.setOfflineMsgButton("80CAM", false, it) }.first)

        // The reply body is the config as JSON text, parsed with Gson's JsonParser.
        val (code, text) = answer<String> { CloudOfflineSettingImpl.requestOfflineAlarmList(scope, "80CAM", it) }
        assertEquals(0, code)
        val config = JsonParser.parseString(text).asJsonObject
        assertEquals(false, config["enabled"].asBoolean)
        assertEquals(false, config["allTime"].asBoolean)
        val interval = config["intervals"].asJsonArray[0].asJsonObject
        assertEquals("[4,6]", interval["repeatedDay"].toString())
        // The plan's 8, 5 start and 9, 0 end come back as 08:05 and 09:00.
        assertEquals("08:05", interval["startTime"].asString)
        assertEquals("09:00", interval["endTime"].asString)

        // 00:00-00:00 on all seven days is the all-day plan.
        val allDay = arrayListOf(PlanBean(0, 0, 0, 0, 127, 1))
        assertEquals(0, answer<String> { CloudOfflineSettingImpl.reportOfflineAlarm("80CAM", DeviceOfflineAlarmBean(true, false, allDay), it) }.first)
        val second = answer<String> { CloudOfflineSettingImpl.requestOfflineAlarmList(scope, "80CAM", it) }.second
        // The all-day plan sets allTime on the whole config.
        assertEquals(true, JsonParser.parseString(second).asJsonObject["allTime"].asBoolean)

        // 80OTHER was never added to this account, so the read answers -3 with an empty body.
        val refused = answer<String> { CloudOfflineSettingImpl.requestOfflineAlarmList(scope, "80OTHER", it) }
        assertEquals(-3, refused.first)
        assertEquals("", refused.second)
    }
}
