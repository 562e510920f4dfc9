package start

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.devicelist.showWithFadeAnimation
import androidx.fragment.app.Fragment
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.devmanager.ui.devicelist.DeviceListAllFragment
import com.jaltatia.storage.SPUtils
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpdiscover.DiscoverFragment
import com.jaltatia.tpmineimplmodule.mine.MineAboutActivity
import com.jaltatia.tpmineimplmodule.mine.MineFragment
import com.jaltatia.tpmineimplmodule.mine.MineHelpAndFeedbackActivity
import com.jaltatia.tpmineimplmodule.mine.MineQuestionActivity
import com.melsaro.ipc.R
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
 * The main screen's tab bar, signed in and not: tapping a tab shows that tab's page (its fragment
 * under the tab's tag, the others hidden).
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    private val screens by lazy { Screens() }

    @Before
    fun setUp() {
        // Robolectric's clock starts near zero; a stored account's token age is read against it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    @After
    fun tearDown() {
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

    /** Taps the tab bar's view for the tab (device_list, message, discover, mine) and lets it settle. */
    private fun tap(main: MainActivity, tab: String) {
        val id = main.resources.getIdentifier("main_activity_tab_${tab}_layout", "id", main.packageName)
        assertTrue(tab, main.findViewById<View>(id).performClick())
        screens.run(500)
    }

    /** The fragment showing in the tab container: the one tab page that is added and not hidden. */
    private fun shown(main: MainActivity): Fragment? =
        main.supportFragmentManager.fragments.singleOrNull {
            it.tag in listOf("devicelist", "message", "discover", "mine") && it.isVisible
        }

    private fun launchMain(): MainActivity {
        screens.launch()
        val end = System.currentTimeMillis() + 10000
        while (screens.top() !is MainActivity && System.currentTimeMillis() < end) {
            screens.press(screens.string("account_protocol_agree"))
            screens.run(500)
        }
        return screens.top() as MainActivity
    }

    @Test
    fun withoutAnAccountEachTabShowsItsPage() {
        val main = launchMain()
        assertEquals(2, main.currentTab)
        assertTrue(shown(main) is DiscoverFragment)
        tap(main, "device_list")
        assertEquals(0, main.currentTab)
        assertTrue(shown(main) is DeviceListAllFragment)
        tap(main, "discover")
        assertTrue(shown(main) is DiscoverFragment)
        tap(main, "mine")
        assertEquals(3, main.currentTab)
        val mine = shown(main) as MineFragment
        // Signed out, the Me page offers the sign-in and shows no account.
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.login_tv).visibility)
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.username_tv).visibility)
    }

    @Test
    fun theMePagesRowsOpenTheirScreens() {
        val main = launchMain()
        tap(main, "mine")
        val page = shown(main)!!.requireView()
        // This build's brand (H, Discover's) shows the common questions and cloud AI rows.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.question_item).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cloud_ai_item).visibility)
        val rows = mapOf(
            R.id.about_item to MineAboutActivity::class.java,
            R.id.help_feedback_item to MineHelpAndFeedbackActivity::class.java,
            R.id.question_item to MineQuestionActivity::class.java
        )
        for ((row, screen) in rows) {
            assertTrue(page.findViewById<View>(row).performClick())
            screens.run(500)
            assertEquals(screen, screens.top()!!.javaClass)
            screens.top()!!.finish()
            screens.run(200)
            assertTrue(screens.top() is MainActivity)
        }
    }

    /** The home list fades its refresh image in with the animator pinned at the id the code holds. */
    @Test
    fun theHomeListsFadeInFindsItsAnimator() {
        val image = ImageView(RuntimeEnvironment.getApplication())
        image.visibility = View.GONE
        image.showWithFadeAnimation(RuntimeEnvironment.getApplication())
        assertEquals(View.VISIBLE, image.visibility)
    }

    /** Registers the account and signs it in once, which saves it on the phone. */
    private fun saveAccount(name: String) {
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
    fun signedInEachTabShowsItsPage() {
        saveAccount("owner@example.com")
        val main = launchMain()
        assertEquals(0, main.currentTab)
        assertTrue(shown(main) is DeviceListAllFragment)
        tap(main, "discover")
        assertTrue(shown(main) is DiscoverFragment)
        tap(main, "mine")
        val mine = shown(main) as MineFragment
        // Signed in, the Me page shows the account instead of the sign-in.
        val user = mine.requireView().findViewById<TextView>(R.id.username_tv)
        assertEquals(View.VISIBLE, user.visibility)
        assertEquals("owner@example.com", user.text.toString())
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.login_tv).visibility)
        tap(main, "device_list")
        assertTrue(shown(main) is DeviceListAllFragment)
    }
}
