/*
 * Checks the device-setting service that the router hands out, against a local test cloud started
 * fresh for each test. setUp points the network layer at that cloud before the app is initialized,
 * and tearDown stops the cloud, clears the property and empties the token, so no test sees
 * another's server or session. The sign-in test runs account calls in order (user lookup, email
 * code, sign-in, sign-out) and reads the service's audio algorithm flag between them. The firmware
 * test works on the service alone. Every asynchronous answer is awaited by polling the main
 * looper.
 */
package com.jaltatia.tpdevicesettingimplmodule

import android.app.Application
import android.os.Looper
import app.account.cloud.AccountManagerImpl
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import natives.PlayerTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The device-setting service as the router hands it out: a sign-in the stand-in cloud accepts
 * finishes through it (the account's audio algorithm config is applied) and a sign-out releases
 * that again; the firmware versions a user chose to skip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class SettingServiceJobsTest {

    /**
     * Started anew in each setUp; its url is what the network layer is pointed at, and it hands
     * out the verification code the sign-in test needs.
     */
    private lateinit var cloud: CloudServer
    private val name = "settings@example.com"

    @Before
    fun setUp() {
        // Each test gets its own server, and tearDown stops it.
        cloud = CloudServer.start(0)
        // Set before ApplicationInitializer.init, so the app is initialized with the test cloud's
        // address already in place.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        // An empty token leaves the next test with no session from this one.
        TPNetworkContext.setToken("")
    }

    /**
     * Polls until the lambda gives a non-null value or 5000 ms of wall time pass, idling the
     * Robolectric main looper each round so that posted callbacks can run. The lambda is read once
     * more after the loop; if it is still null the test fails with "no answer".
     */
    private fun <T> await(answer: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer() ?: error("no answer")
    }

    /**
     * Turns a callback-style account request into its result code: the handler stores the code in
     * a captured local, and await polls that local. A code of 0 counts as success in the tests
     * that use it.
     */
    private fun answer(request: (ResponseHandler<String>) -> Unit): Int {
        var answer: Int? = null
        request(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answer = code
            }
        })
        return await { answer }
    }

    /**
     * Success is reported as 0 and a failure as the callback's own error code, so the callers can
     * compare the result with 0 as they do for answer.
     */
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

    /**
     * A getter, so every use asks the router again instead of keeping one instance across the
     * sign-in and sign-out steps.
     */
    private val service get() = ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService

    @Test
    fun aSignInFinishesThroughTheSettingServiceAndASignOutReleasesIt() {
        // The account must be known to the cloud and confirmed with the mailed code before the
        // password "secret1" can sign in.
        assertEquals(0, answer { AccountManagerImpl.queryUserInfo(name, it) })
        assertEquals(0, answer { AccountManagerImpl.requestEmailCode(name, "secret1", cloud.verificationCode(name)!!, it) })
        assertFalse(service.isAudioAlgorithmConfigLoaded())

        assertEquals(0, signIn("secret1"))
        // Looked up by interface class rather than by path, so both router lookups must show the
        // same loaded state.
        assertTrue(ARouter.getInstance().navigation(DeviceSettingService::class.java).isAudioAlgorithmConfigLoaded())

        assertEquals(0, answer { AccountManagerImpl.requestLogout(it, false) })
        // Signing out must clear the flag that signing in set.
        assertFalse(service.isAudioAlgorithmConfigLoaded())
    }

    @Test
    fun onlyTheSkippedFirmwareVersionIsIgnoredUntilItIsTakenBack() {
        // An ignored firmware is keyed by device id, the second argument and the version together.
        // A different version or a different second argument does not match, as the next two
        // checks show.
        service.setFirmwareIgnored("dev-1", 0, "1.2.0", true)
        assertTrue(service.isFirmwareIgnored("dev-1", 0, "1.2.0"))
        assertFalse(service.isFirmwareIgnored("dev-1", 0, "1.3.0"))
        assertFalse(service.isFirmwareIgnored("dev-1", 1, "1.2.0"))

        service.setFirmwareIgnored("dev-1", 0, "1.2.0", false)
        assertFalse(service.isFirmwareIgnored("dev-1", 0, "1.2.0"))
    }
}
