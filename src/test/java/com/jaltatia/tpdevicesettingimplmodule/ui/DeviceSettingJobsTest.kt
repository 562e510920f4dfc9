package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import devicelist.accessDeviceListService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.jaltatia.tplibcomm.app.LibcommTestApp
import stubs.cloud.CloudServer

/**
 * The device settings screens as a device card opens them: the account's camera from the cloud's
 * list, its settings host and main list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class) // an app not recovering from a restart
class DeviceSettingJobsTest {

    private lateinit var cloud: CloudServer
    private val name = "settings-screen@example.com"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    private fun <T> await(answer: () -> T?): T? {
        val end = System.currentTimeMillis() + 10000
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer()
    }

    /** The camera in the account's list, as the home tab's refresh stores it; its local id. */
    private fun camera(): Long {
        cloud.addDevice(name, "AABBCCDDEEFF01", "SURVEILLANCECAMERA", "Front door", true)
        var answer: Int? = null
        accessDeviceListService().refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) { answer = code }
        })
        assertEquals(0, await { answer })
        return TPDeviceInfoStorageContext.getDeviceBeanByCloudId("AABBCCDDEEFF01", -1, 0).deviceID
    }

    @Test
    fun aCamerasSettingsOpenOnItsMainList() {
        val deviceId = camera()
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity::class.java)
            .putExtra("extra_device_id", deviceId).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
        val activity = Robolectric.buildActivity(DeviceSettingActivity::class.java, intent).setup().get()
        val fragment = await { activity.supportFragmentManager.fragments.firstOrNull { it is IPCSettingFragment } }
        assertTrue(fragment is IPCSettingFragment)
        assertEquals("Front door", activity.mAliasTV.text.toString())
    }
}
