/*
 * Each test starts a cloud server and points the CloudServerSetting property at its URL, then
 * calls AccountManagerImpl and waits on the Robolectric main looper for a callback's code. answer
 * and signIn keep the code in a local that await polls. register needs queryUserInfo to answer 0
 * before it requests the email code with the code the server recorded. tearDown stops the server
 * and clears the property and the token, so no session carries over between tests.
 */
package app.account.cloud

import android.os.Looper
import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import natives.PlayerTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The account jobs through AccountManagerImpl, as the account screens call it, against the
 * stand-in cloud: registering with the code the cloud sends, a refused sign-in, resetting the
 * password with the reset code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class AccountJobsTest {

    private lateinit var cloud: CloudServer
    private val name = "owner@example.com"

    @Before
    fun setUp() {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /** Turns the main looper until the answer is there. */
    private fun <T> await(answer: () -> T?): T {
        // Polls for up to 5000 ms and idles the main looper on each turn so callbacks posted there
        // run. A null after the deadline fails the test with "no answer".
        val end = System.currentTimeMillis() + 5000
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer() ?: error("no answer")
    }

    /** Runs a request of the account manager and returns the code it answers with. */
    private fun answer(request: (ResponseHandler<String>) -> Unit): Int {
        var answer: Int? = null
        request(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answer = code
            }
        })
        return await { answer }
    }

    private fun signIn(password: String): Int {
        var answer: Int? = null
        AccountManagerImpl.loginWithVeriCode(name, password, "", false, LoginEventType.MANUAL_LOGIN, false,
            object : DeviceOperationCallback {
                override fun onSuccess(jsonData: String) {
                    answer = 0
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    answer = errorCode
                }
            })
        return await { answer }
    }

    private fun register(password: String): Int {
        // The code comes from the server's record for name, and !! fails the test if none was
        // issued.
        assertEquals(0, answer { AccountManagerImpl.queryUserInfo(name, it) })
        return answer { AccountManagerImpl.requestEmailCode(name, password, cloud.verificationCode(name)!!, it) }
    }

    @Test
    fun registersWithTheCodeTheCloudSent() {
        // requestEmailCode with the fixed code 000000 and no earlier queryUserInfo is answered
        // -20676. After register succeeds, queryUserInfo for the same name gives -20603 instead of
        // 0.
        assertEquals(-20676, answer { AccountManagerImpl.requestEmailCode(name, "secret1", "000000", it) })
        assertEquals(0, register("secret1"))
        assertEquals(-20603, answer { AccountManagerImpl.queryUserInfo(name, it) })
    }

    @Test
    fun aWrongPasswordIsRefusedAndSignsNobodyIn() {
        register("secret1")
        // A password other than the registered one comes back through onFailure as -20602, and
        // isRemembered stays false.
        assertEquals(-20602, signIn("wrong"))
        assertFalse(AccountManagerImpl.isRemembered())
    }

    @Test
    fun resetsThePasswordWithTheResetCode() {
        register("secret1")
        // The code the server issued for verifyEmailCode is read back first. submitFeedback
        // answers -20676 for 000000 and 0 for that code, the reset accepts the same code, and the
        // old password then gives -20602.
        assertEquals(0, answer { AccountManagerImpl.verifyEmailCode(name, it) })
        val code = cloud.verificationCode(name)!!
        assertEquals(-20676, answer { AccountManagerImpl.submitFeedback(name, "000000", it) })
        assertEquals(0, answer { AccountManagerImpl.submitFeedback(name, code, it) })
        assertEquals(0, answer { AccountManagerImpl.resetPasswordWithCode(name, "secret2", code, it) })
        assertEquals(-20602, signIn("secret1"))
    }
}
