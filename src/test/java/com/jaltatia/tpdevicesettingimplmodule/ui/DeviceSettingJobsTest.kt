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
class DeviceSettingJobsTest : SettingScreensTest("settings-screen@example.com") {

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
