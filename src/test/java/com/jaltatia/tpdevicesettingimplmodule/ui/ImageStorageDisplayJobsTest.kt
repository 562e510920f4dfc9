package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.uifoundation.button.ProgressButton
import com.melsaro.ipc.R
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
import stubs.cloud.CloudCameras
import stubs.cloud.CloudRecorderStorage
import stubs.cloud.CloudServer

/**
 * A camera's image, storage and display sub-screens as its settings open them: the sub-screen
 * host with the page's tag, a change made there and what the camera then keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class) // an app not recovering from a restart
class ImageStorageDisplayJobsTest {

    private lateinit var cloud: CloudServer
    private val name = "image-storage@example.com"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        CloudCameras.reset()
        CloudRecorderStorage.reset()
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

    /** The page a tag names, opened for the account's camera (from the cloud's list) as its settings do. */
    private inline fun <reified F : Fragment> open(tag: Int): F {
        cloud.addDevice(name, "AABBCCDDEEFF01", "SURVEILLANCECAMERA", "Front door", true)
        var answer: Int? = null
        accessDeviceListService().refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) { answer = code }
        })
        assertEquals(0, await { answer })
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId("AABBCCDDEEFF01", -1, 0).deviceID
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceSettingModifyActivity::class.java)
            .putExtra("extra_device_id", deviceId).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
            .putExtra("setting_device_modify_tag", tag)
        val activity = Robolectric.buildActivity(DeviceSettingModifyActivity::class.java, intent).setup().get()
        return await { activity.supportFragmentManager.fragments.firstOrNull { it is F } as F? }!!
    }

    @Test
    fun wideDynamicRangeTurnedOnAndSavedIsKeptByTheCamera() {
        val page = open<SettingWideDynamicFragment>(6)
        page.requireView().findViewById<View>(R.id.enableButton)!!.performClick()
        page.requireActivity().findViewById<View>(R.id.title_bar_right_tv)!!.performClick()
        val kept = await { CloudCameras.section("AABBCCDDEEFF01", "image", "common") }
        assertEquals("on", kept!!.get("wide_dynamic").asString)
        assertTrue(await { page.requireActivity().isFinishing.takeIf { it } } ?: false)
    }

    @Test
    fun sdCardInfoShowsTheCardsSizeAndUsage() {
        CloudRecorderStorage.addDisk("AABBCCDDEEFF01", "1", 2, 8L shl 30, 32L shl 30)
        val page = open<SettingStorageCardInfoFragment>(7)
        val usage = page.requireView().findViewById<ProgressButton>(R.id.loop_normal_progress)!!
        assertEquals(75f, await { usage.progress.takeIf { it > 0f } })
        assertEquals("32.0 GB", page.requireView().findViewById<TextView>(R.id.status_text)!!.text.toString())
    }

    @Test
    fun displayStretchModeChosenIsKeptByTheDisplayAndMarked() {
        val page = open<SettingDisplayStretchModeFragment>(31)
        val stretch = page.requireView().findViewById<View>(R.id.stretchModeItem)!!
        stretch.performClick()
        val kept = await { CloudCameras.section("AABBCCDDEEFF01", "display", "screen") }
        assertEquals(1, kept!!.get("stretch_mode").asInt)
        assertTrue(await { stretch.findViewById<ImageView>(R.id.setting_item_right_next_iv)!!.drawable } != null)
    }
}
