package start

import android.os.Looper
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.storage.SPUtils
import com.jaltatia.superapp.ui.main.AppBootActivity
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.time.Instant
import stubs.agreements.AgreementServer
import stubs.cloud.CloudServer

/**
 * The start with an account saved on this phone (the agreement already accepted): it signs the
 * account in against the cloud and opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartSignInTest {

    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    private val name = "owner@example.com"

    @Before
    fun setUp() {
        // Robolectric's clock starts near zero; the stored account's token age is read against it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    @After
    fun tearDown() {
        // The router's services outlive a test: signing out releases what the sign-in loaded.
        answer { AccountManagerImpl.requestLogout(it, false) }
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        TPNetworkContext.setToken("")
    }

    private fun <T> await(answer: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer() ?: error("no answer")
    }

    private fun answer(request: (ResponseHandler<String>) -> Unit): Int {
        var answer: Int? = null
        request(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answer = code
            }
        })
        return await { answer }
    }

    /** Lets the start run (the sign-in answers on a worker thread) until it shows the given screen, or 10 s pass. */
    private fun runUntil(screens: Screens, shows: (Any?) -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!shows(screens.top()) && System.currentTimeMillis() < end) {
            screens.run(500)
            Thread.sleep(20)
        }
    }

    /** Registers the account and signs it in once, which saves it on the phone. */
    private fun saveAccount() {
        answer { AccountManagerImpl.queryUserInfo(name, it) }
        assertEquals(0, answer { AccountManagerImpl.requestEmailCode(name, "secret1", cloud.verificationCode(name)!!, it) })
        var signedIn: Int? = null
        AccountManagerImpl.loginWithVeriCode(name, "secret1", "", false, LoginEventType.MANUAL_LOGIN, false,
            object : DeviceOperationCallback {
                override fun onSuccess(jsonData: String) {
                    signedIn = 0
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    signedIn = errorCode
                }
            })
        assertEquals(0, await { signedIn })
        TPNetworkContext.setToken("")
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "user_protocol_update_wl", false)
    }

    @Test
    fun aSavedAccountSignsInAndOpensTheMainScreen() {
        saveAccount()
        val screens = Screens()
        screens.launch()
        runUntil(screens) { it is MainActivity }
        assertTrue(screens.top().toString(), screens.top() is MainActivity)
        assertTrue(CloudLoginContext.isLoggedIn())
        assertEquals(name, CloudLoginContext.getCurrentAccount().account)
    }
}
