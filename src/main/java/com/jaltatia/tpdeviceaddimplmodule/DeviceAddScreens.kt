package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.adddevice.AddDeviceEntry
import app.adddevice.AddDeviceMode
import androidx.fragment.app.Fragment
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.phone.network.TPWifiScanResult

/**
 * The device-add screens' own starters that DeviceAddServiceImpl, BaseDeviceAddActivity and
 * StartDeviceAddActivityImpl call (each object carries the screen's name and its starter members
 * under the screen's member names), with the same extras and request codes, naming the screens by
 * class name while those screens are not in the build.
 */
internal object DeviceAddScreens {
    private const val UI = "com.jaltatia.tpdeviceaddimplmodule.ui."

    fun intent(context: Context, screen: String) = Intent().setClassName(context, UI + screen)

    // The screens BaseDeviceAddActivity and the QR-code screen open, under their own starters'
    // names and extras (Java calls them, hence @JvmStatic). A screen that is not in the build
    // has no running instance: its `instance`/`current` stay null.
    private fun isScreen(activity: Activity, screen: String) = activity.javaClass.name == UI + screen

    object DeviceAddChannelEnterPwdActivity {
        @JvmStatic fun isInstance(activity: Activity) = isScreen(activity, "password.DeviceAddChannelEnterPwdActivity")
    }



    // The screens StartDeviceAddActivityImpl opens, under their own starters.
    object DeviceListActivateActivity {
        fun start(activity: Activity) = activity.startActivity(intent(activity, "DeviceListActivateActivity"))
    }

    object NVRDiscoverCameraActivity {
        fun start(activity: Activity, deviceID: Long, listType: Int) {
            activity.startActivity(intent(activity, "NVRDiscoverCameraActivity").putExtra("extra_list_type", listType).putExtra("extra_device_id", deviceID))
        }
    }

    // The installer's and the display's screens the recorder's camera discovery opens (list type 5).
    object DisplayAddNoDevTipActivity {
        fun startWithListType(activity: Activity, listType: Int) {
            activity.startActivity(intent(activity, "cameradisplay.DisplayAddNoDevTipActivity").putExtra("extra_list_type", listType))
        }
    }

    object DisplayDevDiscoverActivity {
        @JvmStatic fun isInstance(context: Context) = context.javaClass.name == UI + "DisplayDevDiscoverActivity"

        fun start(activity: Activity, deviceId: Long, listType: Int) {
            activity.startActivity(intent(activity, "DisplayDevDiscoverActivity").putExtra("extra_list_type", listType).putExtra("extra_device_id", deviceId))
        }
    }

    object DisplayAddRemoteDevActivity {
        fun start(activity: Activity, parentDevId: Long) {
            activity.startActivity(intent(activity, "cameradisplay.DisplayAddRemoteDevActivity").putExtra("extra_device_id", parentDevId))
        }
    }
}
