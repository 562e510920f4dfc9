package start

import android.view.View
import android.widget.TextView
import app.account.cloud.AccountManagerImpl
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginEntranceActivity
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The account screens the Me tab's rows open through the account starter and the router, and the
 * sign-in page the start opens when the saved account's sign-in fails.
 */
@RunWith(RobolectricTestRunner::class)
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
        val end = System.currentTimeMillis() + 10000
        while (screens.top()?.javaClass != screen && System.currentTimeMillis() < end) {
            screens.run(500)
            Thread.sleep(20)
        }
        assertEquals(screen, screens.top()?.javaClass)
    }

    /** Signed in, the main screen on the Me tab: its page's root view. */
    private fun mePage(): View {
        saveAccount(cloud, name)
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
    fun aSavedAccountWhoseTokenRanOutOpensTheSignInPage() {
        saveAccount(cloud, name)
        // Thirty days on, the saved token no longer signs the account in.
        ShadowSystemClock.advanceBy(Duration.ofDays(31))
        screens.launch()
        runUntil(AccountLoginEntranceActivity::class.java)
        assertEquals(name, screens.top()!!.intent.getStringExtra("account_id"))
    }
}
