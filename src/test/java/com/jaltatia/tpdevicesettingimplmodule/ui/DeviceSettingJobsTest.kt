/*
 * Opens a camera's settings host and its modify host the way a device card does, for an account
 * whose camera comes from the test cloud's list. The first test checks that the host shows the
 * main list fragment and the camera's alias. The second shows a gesture function dialog, recreates
 * the activity as a rotation would, and checks that the restored dialog still lists its functions
 * and closes after a row is tapped.
 */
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
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R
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
        // Awaited, because the list fragment is attached after setup returns.
        val fragment = await { activity.supportFragmentManager.fragments.firstOrNull { it is IPCSettingFragment } }
        assertTrue(fragment is IPCSettingFragment)
        assertEquals("Front door", activity.mAliasTV.text.toString())
    }

    @Test
    fun theGestureFunctionDialogComesBackWithItsFunctionsWhenTheScreenIsRecreatedAndATapReachesThePage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceSettingModifyActivity::class.java)
            .putExtra("extra_device_id", camera()).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
            .putExtra("setting_device_modify_tag", 74)
        val controller = Robolectric.buildActivity(DeviceSettingModifyActivity::class.java, intent).setup()
        // Waits for the gesture page to be in place before the dialog is shown above it.
        page<SettingGestureRecognitionFragment>(controller.get())
        // Two functions, with "doorbell_call" as the second argument.
        SettingGestureRecognitionFunctionDialog(listOf("doorbell_call", "phone_call"), "doorbell_call")
            .show(controller.get().supportFragmentManager, "function")
        // Idling lets the dialog's fragment transaction run before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle()

        // A rotation: the system builds the shown dialog and the page again from their classes.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        // The dialog is looked up on the recreated activity, since the old one's fragments are
        // gone.
        val dialog = page<SettingGestureRecognitionFunctionDialog>(controller.get())
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.gesture_recognition_function_rv)
        assertEquals(2, rows.adapter?.itemCount)
        // The rows are measured and laid out by hand so that the RecyclerView binds its children
        // and getChildAt(1) exists.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        rows.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping a row must dismiss the dialog, leaving none in the fragment manager.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is SettingGestureRecognitionFunctionDialog })
    }
}
