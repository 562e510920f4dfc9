package start

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.account.cloud.AccountManagerImpl
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountBindActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountBindVerifyIdentityFragment
import com.jaltatia.tpaccountimplmodule.ui.AccountMineActivity
import com.jaltatia.tpaccountimplmodule.ui.MineAccountSafetyActivity
import com.jaltatia.tpaccountimplmodule.ui.MineTerminalIdCheckoutActivity
import com.jaltatia.tplibcomm.ui.activity.ModifyPwdActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R
import mine.manager.DeviceBatchUpgradeManager
import mine.manager.UpgradeState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The account screens the Me tab's rows open through the account starter and the router, and the
 * sign-in page the start opens when the saved account's sign-in fails. The token renewal runs first,
 * before earlier tests' screens (alive in this JVM) send calls with the token that it replaces.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AccountScreensTest {

    @get:Rule
    val servers = StartServers()
    private val cloud get() = servers.cloud
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"

    @After
    fun tearDown() {
        DeviceBatchUpgradeManager.state = UpgradeState.INVALID
    }

    /** Lets the start run until it shows a screen of the given class, or 10 s pass. */
    private fun runUntil(screen: Class<*>) {
        screens.until { screens.top()?.javaClass == screen }
        assertEquals(screen, screens.top()?.javaClass)
    }

    /** Signed in, the main screen on the Me tab: its page's root view. */
    private fun mePage(): View {
        saveAccount(cloud, name)
        screens.launch()
        runUntil(MainActivity::class.java)
        val main = screens.top() as MainActivity
        closeIntegrityDialog()
        press("main_tab_mine")
        return main.supportFragmentManager.findFragmentByTag("mine")!!.requireView()
    }

    /**
     * Closes the integrity dialog the start shows over the main screen (no signed package under
     * Robolectric; its buttons end the app), as the tour's dismiss does.
     */
    private fun closeIntegrityDialog() {
        screens.dialogs(screens.top()).forEach { it.dismiss() }
        screens.run(200)
    }

    /** Presses the visible control showing the string of that name, as a user taps it. */
    private fun press(string: String) {
        // The screen may still show its loading dialog while the cloud answers.
        assertTrue(string, screens.pressWhenShown(screens.string(string)))
        screens.run(500)
    }

    /** Types into the visible field that shows the hint. */
    private fun type(view: View, hint: String, text: String): Boolean =
        if (view is EditText && view.isShown && view.hint?.toString() == hint) {
            view.setText(text)
            true
        } else {
            view is ViewGroup && (0 until view.childCount).any { type(view.getChildAt(it), hint, text) }
        }

    /** The account page the Me page's account row, showing the account's name, opens. */
    private fun accountPage(): AccountMineActivity {
        mePage()
        assertTrue(screens.press(name))
        screens.run(500)
        return screens.top() as AccountMineActivity
    }

    @Test
    fun anAccountSignsInOnTheSignInPageFromTheMeTab() {
        answer { AccountManagerImpl.queryUserInfo(name, it) }
        assertEquals(0, answer { AccountManagerImpl.requestEmailCode(name, "secret1", cloud.verificationCode(name)!!, it) })
        TPNetworkContext.setToken("")
        // The phone is on Wi-Fi with internet (Robolectric's default network has no capabilities).
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        screens.launch()
        screens.until { screens.press(screens.string("account_protocol_agree")); screens.top() is MainActivity }
        closeIntegrityDialog()
        press("main_tab_mine")
        press("mine_tab_login")
        val page = screens.top()!!.window.decorView
        assertTrue(type(page, screens.string("accountHint"), name))
        assertTrue(type(page, screens.string("passwordHint"), "secret1"))
        // The agreement box is left unticked: the button asks for the agreement first.
        press("account_login_button")
        assertTrue(screens.press(screens.string("agree")))
        val main = await { screens.run(200); screens.top() as? MainActivity }
        assertTrue(CloudLoginContext.isLoggedIn())
        assertTrue(screens.texts(main.window.decorView).any { it.endsWith(": $name") })
    }

    @Test
    fun theAccountRowOpensTheAccountPageShowingTheAccount() {
        val page = accountPage()
        assertEquals(AccountManagerImpl.getAccountId(), page.findViewById<TextView>(R.id.accountIdText).text.toString())
        assertEquals(name, page.findViewById<TextView>(R.id.emailText).text.toString())
        // Its change-password row opens the password screen for the account's controller.
        press("account_mine_modify_password")
        val pwd = screens.top() as ModifyPwdActivity
        assertEquals("/Account/ModifyPwdController", pwd.intent.getStringExtra("pwd_controller_path"))
    }

    @Test
    fun thePhoneNumberRowOfAnAccountWithoutOneOpensTheBindPagesIdentityStep() {
        accountPage()
        press("account_mine_mobile")
        screens.until { screens.top() is AccountBindActivity }
        val bind = screens.top() as AccountBindActivity
        screens.run(500)
        val step = bind.supportFragmentManager.findFragmentByTag(AccountBindVerifyIdentityFragment.TAG)!!
        assertTrue(step.requireView().isShown && step.requireView().height > 0)
    }

    @Test
    fun signingOutWhileABatchUpgradeRunsAsksAboutTheUpgrade() {
        val page = accountPage()
        DeviceBatchUpgradeManager.state = UpgradeState.RUNNING
        press("logout")
        assertTrue(page.supportFragmentManager.findFragmentByTag("showBatchUpgradeDialog") is TipsDialog)
        assertTrue(page.supportFragmentManager.findFragmentByTag(AccountMineActivity.TAG) == null)
    }

    @Test
    fun theAccountSecurityRowOpensTheSafetyScreenAndItsTerminalIdCheck() {
        mePage()
        press("mine_tab_account_safety")
        assertTrue(screens.top() is MineAccountSafetyActivity)
        press("terminalIdCheckoutTitle")
        assertTrue(screens.press(screens.string("terminalIdCheckoutConfirm")))
        screens.run(500)
        val check = screens.top() as MineTerminalIdCheckoutActivity
        assertTrue(screens.texts(check.window.decorView).any { it.endsWith(TPNetworkContext.getClientInfo().terminalId) })
    }

    @Test
    fun aSavedAccountSignedInOverFifteenDaysAgoIsSignedInAndItsTokenRenewed() {
        saveAccount(cloud, name)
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
        saveAccount(cloud, name)
        // Thirty days on, the saved token no longer signs the account in.
        ShadowSystemClock.advanceBy(Duration.ofDays(31))
        // The start hands the account to the sign-in entrance, which has the cloud send the
        // account's code and opens the sign-in page with the account filled in.
        screens.launch()
        runUntil(AccountLoginActivity::class.java)
        assertEquals(name, screens.top()!!.intent.getStringExtra("account_id"))
    }
}
