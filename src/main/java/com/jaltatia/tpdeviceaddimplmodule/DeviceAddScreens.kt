package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * The device-add screens that StartDeviceAddActivityImpl and the display's remote device page
 * start by class name, as those screens are not in the build (each object carries the screen's
 * name and its starter members under the screen's member names), with the same extras and
 * request codes.
 */
internal object DeviceAddScreens {
    private const val UI = "com.jaltatia.tpdeviceaddimplmodule.ui."

    fun intent(context: Context, screen: String) = Intent().setClassName(context, UI + screen)

    object CameraDisplayBindChannelActivity {
        fun launch(fragment: Fragment, deviceID: Long, listType: Int, channelID: Int) {
            fragment.startActivityForResult(intent(fragment.requireContext(), "cameradisplay.CameraDisplayBindChannelActivity")
                .putExtra("extra_device_id", deviceID).putExtra("extra_list_type", listType).putExtra("extra_channel_id", channelID), 1802)
        }
    }

    object NVRActivateChmSelectActivity {
        fun start(activity: Activity, deviceId: Long, listType: Int, state: Int) {
            activity.startActivity(intent(activity, "NVRActivateChmSelectActivity").putExtra("extra_device_id", deviceId)
                .putExtra("extra_list_type", listType).putExtra("extra_channel_id", state))
        }
    }

    object DeviceAddRemoteChannelSuccessActivity {
        @JvmStatic fun launch(activity: Activity, deviceId: Long, channelIndex: Int, listType: Int, targetDeviceId: Long) {
            activity.startActivity(intent(activity, "success.DeviceAddRemoteChannelSuccessActivity")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("extra_device_id", deviceId).putExtra("extra_channel_id", channelIndex)
                .putExtra("list_type", listType).putExtra("extra_target_device_id", targetDeviceId))
        }
    }
}
