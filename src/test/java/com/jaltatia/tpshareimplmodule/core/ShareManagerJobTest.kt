/*
 * Registers two accounts on a CloudServer, signs the owner in, and adds a camera to the owner.
 * Tests drive ShareManagerImpl.instance through its callback API. finish wraps each call in a
 * ShareReqCallback and turns the main looper until onFinish reports a code, so each call completes
 * before the next starts. The test checks getShareInfoBySharerId only after addDeviceShare and
 * then getShareList have both finished.
 */
package com.jaltatia.tpshareimplmodule.core

import android.app.Application
import android.os.Looper
import bootstrap.ApplicationInitializer
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplibcomm.bean.ShareContactsBean
import com.jaltatia.tplibcomm.bean.SharePeriodBean
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tpshareexportmodule.ShareReqCallback
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
 * Sharing a device to a friend's account through ShareManagerImpl, as the share screens call it,
 * against the stand-in cloud: the share is kept and the owner's share list shows it under the
 * friend; a share to an account that isn't registered is refused and nothing is listed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class ShareManagerJobTest {

    private lateinit var cloud: CloudServer
    private val camera = "80CAFE000011"
    private val friend = "friend@example.com"

    /**
     * Only requests a code and registers, so it does not change the token that setUp sets for the
     * owner.
     */
    private fun register(name: String) = runBlocking {
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
    }

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        // Initialised before either test uses the manager.
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val owner = "owner@example.com"
        // Both accounts are registered, but only the owner signs in; the friend exists so the
        // first share has a registered target.
        register(friend)
        register(owner)
        val client = TPNetworkContext.clientInfo
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(owner, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(owner, camera, "IPC", "Hall", true)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
    }

    /** Runs a request and waits on the main looper for the code its callback gets. */
    private fun finish(request: (ShareReqCallback) -> Unit): Int {
        // Null means no answer yet; the loop ends on any code, zero or not.
        var code: Int? = null
        request(object : ShareReqCallback {
            override fun onLoading() {}
            override fun onFinish(errorCode: Int) {
                code = errorCode
            }
        })
        // Up to 10 s of wall time. If onFinish never comes, code stays null and the !! throws,
        // failing the test.
        val end = System.currentTimeMillis() + 10_000
        while (code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return code!!
    }

    private fun shareTo(account: String): Array<ShareInfoDeviceBean> {
        val device = ShareDeviceBean(camera, 1L, 0, "Hall", 0, 0, "Hall", false, false, false, 0)
        // One share entry: the device, a contact for the given account, the default periods and
        // weekdays, and 1 as the last argument, which the first test expects back as permissions.
        return arrayOf(ShareInfoDeviceBean.buildLocalBean(device, ShareContactsBean("Friend", account),
            SharePeriodBean.getDefaultSharePeriodList(), ShareInfoDeviceBean.getDefaultWeekday(), 1))
    }

    @Test
    fun aDeviceSharedToAFriendIsListedUnderTheFriend() {
        val manager = ShareManagerImpl.instance

        // 0 is treated as success for both the share and the list refresh.
        assertEquals(0, finish { manager.addDeviceShare(shareTo(friend), it) })
        assertEquals(0, finish { manager.getShareList(false, it) })

        // Read after getShareList has finished, so it reflects the refreshed list.
        val shares = manager.getShareInfoBySharerId(friend)
        assertEquals(1, shares.size)
        assertEquals(camera, shares[0].shareDevice.cloudDeviceID)
        // Matches the 1 passed to buildLocalBean in shareTo.
        assertEquals(1, shares[0].permissions)
    }

    @Test
    fun aShareToAnUnregisteredAccountIsRefusedAndNotListed() {
        val manager = ShareManagerImpl.instance

        // Any non-zero code counts as a refusal.
        assertNotEquals(0, finish { manager.addDeviceShare(shareTo("nobody@example.com"), it) })
        // The refresh itself still returns 0, so the empty result below follows from the refused
        // share rather than a failed fetch.
        assertEquals(0, finish { manager.getShareList(false, it) })

        assertTrue(manager.getShareInfoBySharerId("nobody@example.com").isEmpty())
    }
}
