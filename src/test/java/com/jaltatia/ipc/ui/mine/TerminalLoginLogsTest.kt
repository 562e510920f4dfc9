/*
 * Signs an account in against a local cloud server so the login records screen has one entry to
 * list. setUp points the network layer at the server through a system property, registers an
 * account with the verification code the server issued for it, logs in and installs the returned
 * token. tearDown stops the server and clears the property and the token.
 */
package com.jaltatia.ipc.ui.mine

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.melsaro.ipc.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudServer

/**
 * The older app's login records screen (no live screen holds its rule): the cloud's login time
 * ("EEE MMM dd HH:mm:ss 'CST' yyyy") is shown as yyyy-MM-dd HH:mm:ss, and an unknown location as "-".
 */
@RunWith(RobolectricTestRunner::class)
class TerminalLoginLogsTest {

    private lateinit var cloud: CloudServer

    @Before
    fun setUp() = runBlocking {
        // The server is started before the property is set, so the property can carry its url.
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val name = "logs@example.com"
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // The login reply's body is the pair's second element; the token it holds lets the
        // screen's request for records act as this account.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    @Test
    fun aSignInIsListedWithItsTimeReformattedAndAnUnknownLocationAsADash() {
        val screen = Robolectric.buildActivity(MineTerminalLoginLogsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.terminal_login_logs_recyclerview)
        // The records arrive asynchronously: the loop idles the main looper every 10 ms, for up to
        // 5 seconds, until a row appears.
        val end = System.currentTimeMillis() + 5000
        while (list.childCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Exactly one row, for the one sign-in made in setUp.
        assertEquals(1, list.childCount)
        val item = list.getChildAt(0)
        val at = item.findViewById<TextView>(R.id.listitem_login_log_loginAt_tv).text.toString()
        // Formatting the label with an empty argument gives its fixed part, which is stripped to
        // leave only the time.
        val time = at.removePrefix(screen.getString(R.string.terminal_login_logs_loginAt, ""))
        // The whole label is the failure message, shown if the time is not in yyyy-MM-dd HH:mm:ss
        // form.
        assertTrue(at, time.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
        // The test login sends no location, so the row shows the dash.
        assertEquals(screen.getString(R.string.terminal_login_logs_location, "-"),
            item.findViewById<TextView>(R.id.listitem_login_log_location_tv).text.toString())
    }
}
