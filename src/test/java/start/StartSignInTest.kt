package start

import app.account.cloud.AccountManagerImpl
import app.router.ServiceRouter
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpurlmanager.TPUrlManager
import natives.ShadowIPCPlayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start with an account saved on this phone (the agreement already accepted): it signs the
 * account in against the cloud and opens the main screen, and the player gets the account's token
 * and the service URLs; an account signed in through the chat app stays a chat-app sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class StartSignInTest {

    @get:Rule
    val servers = StartServers()
    private val cloud get() = servers.cloud
    private val name = "owner@example.com"

    /** Lets the start run (the sign-in answers on a worker thread) until it shows the given screen, or 10 s pass. */
    private fun runUntil(screens: Screens, shows: (Any?) -> Boolean) {
        screens.until { shows(screens.top()) }
    }

    @Test
    fun aSavedAccountSignsInAndOpensTheMainScreen() {
        saveAccount(cloud, name)
        val screens = Screens()
        screens.launch()
        runUntil(screens) { it is MainActivity }
        assertTrue(screens.top().toString(), screens.top() is MainActivity)
        assertTrue(CloudLoginContext.isLoggedIn())
        assertEquals(name, CloudLoginContext.getCurrentAccount().account)
    }

    @Test
    fun aSavedChatAppAccountSignsInAgainAsAChatAppSignIn() {
        saveAccount(cloud, name)
        // what a sign-in through the chat app leaves on the phone
        AccountManagerImpl.setLoginByWechat(name, true)
        val screens = Screens()
        screens.launch()
        runUntil(screens) { it is MainActivity }
        assertTrue(CloudLoginContext.isLoggedIn())
        assertTrue(ServiceRouter.accountService.isVerified())
        assertTrue(AccountManagerImpl.isLoginByWechat(name))
    }

    @Test
    fun theSignInHandsTheTokenAndServiceUrlsToThePlayer() {
        saveAccount(cloud, name)
        val screens = Screens()
        screens.launch()
        runUntil(screens) { it is MainActivity }
        val info = await { ShadowIPCPlayerManager.serverInfo() }
        assertEquals(TPUrlManager.getCurrentUrlInfo(), info)
        assertEquals(CloudLoginContext.getCurrentAccount().token, ShadowIPCPlayerManager.cloudToken())
    }
}
