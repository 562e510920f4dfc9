package start

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.storage.SPUtils
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginEntranceActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountMineActivity
import com.jaltatia.tpaccountimplmodule.ui.MineAccountSafetyActivity
import com.jaltatia.tpaccountimplmodule.ui.MineTerminalIdCheckoutActivity
import com.jaltatia.tplibcomm.ui.activity.ModifyPwdActivity
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R
import mine.manager.DeviceBatchUpgradeManager
import mine.manager.UpgradeState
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
 * The account screens the Me tab's rows open through the account starter and the router, and the
 * sign-in page the start opens when the saved account's sign-in fails.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"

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
        DeviceBatchUpgradeManager.state = UpgradeState.INVALID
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

    /** Lets the start run until it shows a screen of the given class, or 10 s pass. */
    private fun runUntil(screen: Class<*>) {
        val end = System.currentTimeMillis() + 10000
        while (screens.top()?.javaClass != screen && System.currentTimeMillis() < end) {
            screens.run(500)
            Thread.sleep(20)
        }
        assertEquals(screen, screens.top()?.javaClass)
    }

    /** Signed in, the main screen on the Me tab: its page's root view. */
    private fun mePage(): View {
        saveAccount()
        screens.launch()
        runUntil(MainActivity::class.java)
        val main = screens.top() as MainActivity
        val tab = main.resources.getIdentifier("main_activity_tab_mine_layout", "id", main.packageName)
        assertTrue(main.findViewById<View>(tab).performClick())
        screens.run(500)
        return main.supportFragmentManager.findFragmentByTag("mine")!!.requireView()
    }

    private fun click(id: Int) {
        assertTrue(screens.top()!!.findViewById<View>(id).performClick())
        screens.run(500)
    }

    /** The account page the Me page's account row opens. */
    private fun accountPage(): AccountMineActivity {
        mePage().findViewById<View>(R.id.user_layout).performClick()
        screens.run(500)
        return screens.top() as AccountMineActivity
    }

    @Test
    fun theAccountRowOpensTheAccountPageShowingTheAccount() {
        val page = accountPage()
        assertEquals(AccountManagerImpl.getAccountId(), page.findViewById<TextView>(R.id.accountIdText).text.toString())
        assertEquals(name, page.findViewById<TextView>(R.id.emailText).text.toString())
        // Its change-password row opens the password screen for the account's controller.
        click(R.id.modifyPwdLayout)
        val pwd = screens.top() as ModifyPwdActivity
        assertEquals("/Account/ModifyPwdController", pwd.intent.getStringExtra("pwd_controller_path"))
    }

    @Test
    fun signingOutWhileABatchUpgradeRunsAsksAboutTheUpgrade() {
        val page = accountPage()
        DeviceBatchUpgradeManager.state = UpgradeState.RUNNING
        click(R.id.logoutLayout)
        assertTrue(page.supportFragmentManager.findFragmentByTag("showBatchUpgradeDialog") is TipsDialog)
        assertTrue(page.supportFragmentManager.findFragmentByTag(AccountMineActivity.TAG) == null)
    }

    @Test
    fun theAccountSecurityRowOpensTheSafetyScreenAndItsTerminalIdCheck() {
        mePage().findViewById<View>(R.id.account_safety_item).performClick()
        screens.run(500)
        assertTrue(screens.top() is MineAccountSafetyActivity)
        click(R.id.terminalIdCheckItem)
        assertTrue(screens.press(screens.string("terminalIdCheckoutConfirm")))
        screens.run(500)
        val check = screens.top() as MineTerminalIdCheckoutActivity
        assertTrue(screens.texts(check.window.decorView).any { it.endsWith(TPNetworkContext.getClientInfo().terminalId) })
    }
    @Test
    fun aSavedAccountSignedInOverFifteenDaysAgoIsSignedInAndItsTokenRenewed() {
        saveAccount()
        val before = com.jaltatia.tpaccountimplmodule.CloudLoginContext.getCurrentAccount().token
        ShadowSystemClock.advanceBy(Duration.ofDays(20))
        screens.launch()
        runUntil(MainActivity::class.java)
        // The renewal runs behind the opened main screen.
        await { com.jaltatia.tpaccountimplmodule.CloudLoginContext.getCurrentAccount().token.takeIf { it.isNotEmpty() && it != before } }
        assertTrue(AccountManagerImpl.isRemembered())
        assertEquals(name, AccountManagerImpl.getAccountId())
    }

    @Test
    fun aSavedAccountWhoseTokenRanOutOpensTheSignInPage() {
        saveAccount()
        // Thirty days on, the saved token no longer signs the account in.
        ShadowSystemClock.advanceBy(Duration.ofDays(31))
        screens.launch()
        runUntil(AccountLoginEntranceActivity::class.java)
        assertEquals(name, screens.top()!!.intent.getStringExtra("account_id"))
    }
}
