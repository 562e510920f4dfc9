/*
 * Drives the cloud request layer of TPNetworkContext directly against the stub CloudServer. It
 * covers registration with verification codes, sign-in, token refresh, password reset,
 * token-carrying requests, a refused token and lost connections. Requests answer a pair of result
 * code and response body, where 0 is success; the tests assert the error codes and the messages
 * getErrorMessage maps them to. Each test gets its own server, and the token and expired-token
 * handler held by TPNetworkContext are reset around it so nothing carries over.
 */
package com.jaltatia.tpnetworkutil

import android.os.Looper
import app.account.cloud.ResetPwdVcCheckRequest
import app.account.cloud.getAccountInfoCoroutine
import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountimplmodule.bean.AccountInfoResponseBean
import com.jaltatia.tpnetworkutil.bean.CloudBizTokenResponseBean
import com.jaltatia.tpnetworkutil.bean.CloudRefreshTokenResponseBean
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudResetPwdReqBean
import com.jaltatia.tpnetworkutil.bean.CloudResetPwdSendVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.RefreshTokenBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudServer

@RunWith(RobolectricTestRunner::class)
class CloudLayerTest {

    private lateinit var cloud: CloudServer
    /**
     * Supplies the app type, terminal id and model that the request beans below carry.
     */
    private val client = TPNetworkContext.clientInfo

    @Before
    fun setUp() {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        // Starts each test signed out.
        TPNetworkContext.setToken("")
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
        // Drops the handler a test installed, so its counter is not reached by later tests.
        TPNetworkContext.setTokenExpiredHandler(null)
    }

    private suspend fun askCode(name: String) = TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId)
    )

    /**
     * A null code, which verificationCode can give, is sent as an empty string.
     */
    private suspend fun register(name: String, password: String, code: String?) = TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/", "register",
        CloudRegisterBean(name, "1", password, code ?: "", false, client.appType, client.model, client.terminalId)
    )

    private suspend fun signIn(name: String, password: String) = TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/", "secureLogin",
        SecureLoginBean(name, password, client.appType, null, client.terminalId, null, null, null, client.model, true)
    )

    /**
     * Registers with the code the stub issued; both results are ignored, as this only prepares an
     * account.
     */
    private suspend fun registered(name: String, password: String) {
        askCode(name)
        register(name, password, cloud.verificationCode(name))
    }

    @Test
    fun registeredAccountSignsInRefreshesItsTokenAndRejectsAWrongPassword() = runBlocking {
        val name = "owner@example.com"
        assertEquals(0, askCode(name).first)
        // A wrong code is refused with -20676 and does not stop the right code from working on the
        // next line.
        assertEquals(-20676, register(name, "secret1", "000000x").first)
        assertEquals(0, register(name, "secret1", cloud.verificationCode(name)).first)

        val login = signIn(name, "secret1")
        assertEquals(0, login.first)
        // The body is the JSON of the secure login response, which holds the token, refresh token
        // and email.
        val account = TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)
        assertTrue(account.token.isNotEmpty())
        assertEquals(name, account.email)

        val refreshed = TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/", "refreshToken", RefreshTokenBean(name, client.appType, client.terminalId, account.refreshToken)
        )
        // Refreshing with the login's refresh token must give a token different from the one
        // signed in with.
        assertNotEquals(account.token, TPGson.fromJson(refreshed.second, CloudRefreshTokenResponseBean::class.java).token)

        val wrong = signIn(name, "secret2")
        // A refused password gives -20602 and an empty body, and that code maps to the message
        // below.
        assertEquals(Pair(-20602, ""), wrong)
        assertEquals("Incorrect account or password.", TPNetworkContext.getErrorMessage(wrong.first))
    }

    @Test
    fun passwordResetNeedsTheSentCode() = runBlocking {
        val name = "reset@example.com"
        registered(name, "old-secret")
        TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/", "getResetPasswordVeriCode", CloudResetPwdSendVeriCodeReqBean(name, "1", client.appType, client.terminalId)
        )
        // A wrong code fails the check. The right one passes and is then still accepted by the
        // reset itself, so checking does not use it up.
        assertEquals(-20676, ResetPwdVcCheckRequest(name, "000000x").invoke().first)
        val code = cloud.verificationCode(name)
        assertEquals(0, ResetPwdVcCheckRequest(name, code).invoke().first)
        val reset = CloudResetPwdReqBean(name, "1", "new-secret", code, client.terminalId)
        assertEquals(0, TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "resetCloudPassword", reset).first)
        assertEquals(0, signIn(name, "new-secret").first)
        // After the reset only the new password signs in.
        assertEquals(-20602, signIn(name, "old-secret").first)
    }

    @Test
    fun signedInRequestsCarryTheTokenAndARefusedTokenIsReported() = runBlocking {
        val name = "viewer@example.com"
        registered(name, "pw")
        cloud.addDevice(name, "80DEADBEEF0001", "IPC", "Door", true)
        // From here on, requests carry the signed-in token set on TPNetworkContext.
        TPNetworkContext.setToken(TPGson.fromJson(signIn(name, "pw").second, CloudSecureLoginResponseBean::class.java).token)

        val info = getAccountInfoCoroutine(name)
        assertEquals(name, TPGson.fromJson(info.second, AccountInfoResponseBean::class.java).email)
        // This call takes the body as a ready JSON string plus a fourth argument, unlike the
        // bean-taking calls above.
        val biz = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/basicService/v1/", "getBizToken", "{\"bizServiceId\":\"ipc.appService\"}", "service.bizCloud"
        )
        assertTrue(TPGson.fromJson(biz.second, CloudBizTokenResponseBean::class.java).bizToken.isNotEmpty())
        val list = TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getDeviceListByTag", "{\"queryTag\":\"group\",\"limit\":50}")
        // The device list holds the device added above, with the alias Door, as its first entry.
        assertEquals("Door", JSONObject(list.second).getJSONArray("deviceList").getJSONObject(0).getString("alias"))

        var told = 0
        TPNetworkContext.setTokenExpiredHandler(object : TokenExpiredHandler {
            override fun onTokenExpired() {
                told++
            }
        })
        // Logging out makes the stub refuse the old token, so the next request gets -20601.
        assertEquals(0, TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "logout", mapOf("cloudUserName" to name)).first)
        assertEquals(-20601, getAccountInfoCoroutine(name).first)
        // The handler count is read only after the main looper is drained, and it must be exactly
        // one.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, told)
    }

    @Test
    fun droppedOrRefusedConnectionGivesTheNetworkError() = runBlocking {
        // One check request, reused: it reaches the server only while connections are kept.
        val check = suspend { ResetPwdVcCheckRequest("x@example.com", "123456").invoke() }
        cloud.dropConnections(true)
        // A dropped connection gives -1 and an empty body.
        assertEquals(Pair(-1, ""), check())
        cloud.dropConnections(false)
        // With connections kept, the server answers again and refuses the code with -20676.
        assertEquals(-20676, check().first)
        cloud.stop()
        // A stopped server gives the same -1 as a dropped connection.
        assertEquals(Pair(-1, ""), check())
        assertEquals("Network error. Check the connection and try again.", TPNetworkContext.getErrorMessage(-1))
    }
}
