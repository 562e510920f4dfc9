/*
 * Drives the WeChat sign-in path end to end. setUp moves the shadow clock to the wall clock,
 * starts local cloud and agreement servers and registers the account directly through
 * TPNetworkContext's cloud requests. openSignInEntrance agrees at the start, opens the device-list
 * tab and clicks through the home fragment's title-bar icon and its dialog to reach
 * AccountLoginEntranceActivity. wechatAnswer builds the Intent that each test hands to
 * WXEntryActivity. A code from cloud.wechatCode should sign the account in and finish the
 * entrance, while any other code should leave it open; tearDown signs out and clears the
 * properties and the token.
 */
package start

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.account.cloud.AccountManagerImpl
import com.jaltatia.gson.TPGson
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginEntranceActivity
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.melsaro.ipc.R
import com.melsaro.ipc.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.agreements.AgreementServer
import stubs.cloud.CloudServer
import java.time.Duration
import java.time.Instant

/**
 * Signing in with the chat app from the sign-in entrance: WeChat's answer comes back to the app's
 * WXEntryActivity in the SDK's own message form, and the account bound to that WeChat user is
 * signed in through the sign-in handlers.
 */
@RunWith(RobolectricTestRunner::class)
class WechatSignInTest {

    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    /**
     * Lazy, so Screens is first built inside a test, after setUp has set the server properties.
     */
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"

    @Before
    fun setUp() {
        // Robolectric's clock starts near zero; advancing it by the current epoch milliseconds
        // brings it close to the wall clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
        // runBlocking completes the requests in order: register reads the verification code that
        // the first request made the cloud issue. Neither answer is checked.
        runBlocking {
            val client = TPNetworkContext.clientInfo
            TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
            TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
                CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        }
    }

    @After
    fun tearDown() {
        // signs out as StartServers does: the sign-in state outlives a test
        if (AccountManagerImpl.isRemembered()) {
            // answer blocks for up to 10 s until the logout request returns its code.
            answer { AccountManagerImpl.requestLogout(it, false) }
        }
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        TPNetworkContext.setToken("")
    }

    private fun runUntil(done: () -> Boolean) {
        // until stops after its default 10 000 ms and only returns false, so the assert is what
        // fails the test when done never holds.
        screens.until(done = done)
        assertTrue(done())
    }

    /** Clicks the view showing text inside root, or its clickable parent. */
    private fun pressIn(root: View, text: String): Boolean {
        // Matches the whole text exactly, not a part of it.
        if (root is TextView && root.text.toString() == text) {
            var v: View = root
            // Climbs parents until one is clickable or no parent View remains; the click result is
            // returned as it comes.
            while (!v.isClickable && v.parent is View) v = v.parent as View
            return v.performClick()
        }
        if (root is ViewGroup) {
            // Depth-first; the search stops at the first child whose click returns true and
            // otherwise goes on.
            for (i in 0 until root.childCount) {
                if (pressIn(root.getChildAt(i), text)) return true
            }
        }
        return false
    }

    /** The add-device button of the home list asks a signed-out user to sign in. */
    private fun openSignInEntrance(): AccountLoginEntranceActivity {
        screens.launch()
        screens.run(500)
        assertTrue(screens.press(screens.string("account_protocol_agree")))
        runUntil { screens.top() is MainActivity }
        val main = screens.top() as MainActivity
        // Lets the start's jobs run before the notice is closed.
        screens.run(3000)
        // The start's notice over the main screen is closed first.
        main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        screens.run(300)
        assertTrue(screens.press(screens.string("main_tab_device_list")))
        screens.run(1000)
        // The home fragment is the one whose right title-bar icon is shown; first throws if no
        // fragment has it.
        val home = main.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.title_bar_right_iv)?.isShown == true }
        assertTrue(home.requireView().findViewById<View>(R.id.title_bar_right_iv).performClick())
        screens.run(300)
        // single fails if the icon opened zero or several dialogs.
        val dialog = home.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertTrue(pressIn(dialog.dialog!!.window!!.decorView, screens.string("common_login")))
        runUntil { screens.top() is AccountLoginEntranceActivity }
        return screens.top() as AccountLoginEntranceActivity
    }

    /** What WeChat starts the app's WXEntryActivity with once its user agreed: the SDK's message. */
    private fun wechatAnswer(code: String, state: String): Intent {
        val resp = SendAuth.Resp()
        // An errCode of 0 marks the response as a success.
        resp.errCode = 0
        resp.code = code
        resp.state = state
        val extras = Bundle()
        // Writes the response's fields into extras, where WXEntryActivity reads them back.
        resp.toBundle(extras)
        val content = "weixin://sendresp?appid=app"
        val sdkVersion = 0x2A000000
        // The checksum is computed from the same content, sdkVersion and package that go into the
        // extras, so all four must change together.
        return Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", 1)
    }

    @Test
    fun theWechatAnswerSignsInTheAccountBoundToThatWechatUser() {
        val entrance = openSignInEntrance()
        assertTrue(screens.press(screens.string("wechatLogin")))
        screens.run(300)
        // Pressing the button alone has not yet marked the account as a WeChat sign-in.
        assertFalse(AccountManagerImpl.isLoginByWechat(name))

        // setup takes the activity through create, start and resume, so it handles the Intent at
        // once.
        Robolectric.buildActivity(WXEntryActivity::class.java, wechatAnswer(cloud.wechatCode(name), "wechat_login_x")).setup()
        // The entrance finishing is the sign that the sign-in went through.
        runUntil { entrance.isFinishing }

        assertTrue(AccountManagerImpl.isRemembered())
        assertEquals(name, AccountManagerImpl.getAccountId())
        assertTrue(AccountManagerImpl.isLoginByWechat(name))
    }

    @Test
    fun aCodeWechatDidNotIssueSignsNobodyIn() {
        val entrance = openSignInEntrance()
        assertTrue(screens.press(screens.string("wechatLogin")))
        // The cloud never issued this code for any user.
        Robolectric.buildActivity(WXEntryActivity::class.java, wechatAnswer("not-a-code", "wechat_login_x")).setup()
        screens.run(2000)
        // Drains what the looper still holds, so a late success would already show before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(entrance.isFinishing)
        assertFalse(AccountManagerImpl.isLoginByWechat(name))
    }
}
