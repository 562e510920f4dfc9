package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudCameras
import stubs.cloud.CloudServer

/**
 * What the device settings screens' tests share: the stand-in cloud with the account (name) signed
 * in, its camera as the home tab's list refresh stores it, and a page in the sub-screen host as a
 * settings item opens it.
 */
abstract class SettingScreensTest(protected val name: String) {

    protected lateinit var cloud: CloudServer

    @Before
    fun startCloud() = runBlocking {
        cloud = CloudServer.start(0)
        CloudCameras.reset()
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
    fun stopCloud() {
        cloud.stop()
        CloudCameras.reset()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /** Lets the main looper run until the answer comes, or 20 s pass (a loaded machine answers slowly). */
    protected fun <T> await(answer: () -> T?): T? {
        val end = System.currentTimeMillis() + 20000
        while (answer() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer()
    }

    /** The camera in the account's list, as the home tab's refresh stores it; its local id. */
    protected fun camera(): Long {
        cloud.addDevice(name, "AABBCCDDEEFF01", "SURVEILLANCECAMERA", "Front door", true)
        var answer: Int? = null
        accessDeviceListService().refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) { answer = code }
        })
        assertEquals(0, await { answer })
        return TPDeviceInfoStorageContext.getDeviceBeanByCloudId("AABBCCDDEEFF01", -1, 0).deviceID
    }

    /** The sub-screen host on the page of a tag, with the bundle its opener passes. */
    protected fun open(tag: Int, deviceId: Long, bundle: Bundle? = null): DeviceSettingModifyActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceSettingModifyActivity::class.java)
            .putExtra("extra_device_id", deviceId).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
            .putExtra("setting_device_modify_tag", tag).putExtra("setting_device_bundle", bundle)
        return Robolectric.buildActivity(DeviceSettingModifyActivity::class.java, intent).setup().get()
    }

    protected inline fun <reified T : Fragment> page(activity: FragmentActivity): T =
        await { activity.supportFragmentManager.fragments.firstOrNull { it is T } } as T
}
