package start

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.storage.SPUtils
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.agreements.AgreementServer
import stubs.cloud.CloudServer
import java.time.Duration
import java.time.Instant

/**
 * The program from its start with an account signed in on the stand-in cloud: the tests of the
 * home list, messages, the Me tab's tools and scenes drive its screens through [screens].
 */
internal class SignedInApp {
    val cloud: CloudServer
    private val agreements: AgreementServer
    val screens = Screens()
    val name = "owner@example.com"

    init {
        // Robolectric's clock starts near zero; a stored account's token age is read against it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    fun close() {
        // The router's services outlive a test: signing out releases what a sign-in loaded.
        if (AccountManagerImpl.isRemembered()) {
            answer { AccountManagerImpl.requestLogout(it, false) }
        }
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        TPNetworkContext.setToken("")
    }

    fun <T> await(answer: () -> T?): T {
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

    /** Registers the account, signs it in once (saving it on the phone) and starts the program on the main screen. */
    fun start(): MainActivity {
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
        screens.launch()
        val end = System.currentTimeMillis() + 10000
        while (screens.top() !is MainActivity && System.currentTimeMillis() < end) {
            screens.run(500)
            Thread.sleep(20)
        }
        val main = screens.top() as MainActivity
        // The integrity check's dialog (an unsigned build) is closed without its buttons, which end the app.
        main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        screens.run(200)
        return main
    }

    /** Taps the main screen's tab (device_list, message, discover, mine). */
    fun tab(main: MainActivity, tab: String) {
        val id = main.resources.getIdentifier("main_activity_tab_${tab}_layout", "id", main.packageName)
        assertTrue(tab, main.findViewById<View>(id).performClick())
        screens.run(500)
    }

    /** Presses the visible text of the string resource, then lets the screens run. */
    fun press(stringName: String, millis: Long = 500) {
        assertTrue("$stringName on ${screens.top()?.let { screens.texts(it.window.decorView) }}", screens.press(screens.string(stringName)))
        screens.run(millis)
    }

    /** Lets the program run, in real time too, until the top screen passes the check or 5 s pass. */
    fun runUntil(check: (Activity?) -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check(screens.top()) && System.currentTimeMillis() < end) {
            screens.run(200)
            Thread.sleep(20)
        }
    }
}
