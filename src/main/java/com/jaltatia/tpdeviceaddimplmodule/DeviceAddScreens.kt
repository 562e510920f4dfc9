package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.adddevice.AddDeviceEntry
import app.deviceadd.DeviceAddRepository
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean

/**
 * Written for this build: the device-add screens' own starters that DeviceAddServiceImpl calls
 * (each object carries the screen's name and its starter members under the screen's member
 * names), with the same extras and request codes, naming the screens by class name while those
 * screens (and StartDeviceAddActivityImpl, which opens them) are not in the build.
 */
internal object DeviceAddScreens {
    private const val UI = "com.jaltatia.tpdeviceaddimplmodule.ui."

    private fun intent(context: Context, screen: String) = Intent().setClassName(context, UI + screen)

    object IPCTesterChangeNetworkActivity {
        fun startWithChannelId(activity: Activity, devId: Long, channelId: Int, channelNo: Int, isDeviceAdded: Boolean) {
            with(intent(activity, "tester.IPCTesterChangeNetworkActivity")) {
                putExtra("extra_list_type", channelNo)
                putExtra("extra_device_id", devId)
                putExtra("cpe_is_device_added", isDeviceAdded)
                // The channel's own bean holds the address fields (as ChannelDetailAdapter reads its
                // id and name).
                DeviceAddRepository.getSettings(devId, channelNo).getChannelBeanByID(channelId)?.let {
                    putExtra("extra_device_probe_bean", CameraDisplayProbeDeviceBean(
                        it.ip, it.getUUid(), it.alias, it.gateway, it.netMask, it.vender, it.getCiphertext()
                    ))
                }
                activity.startActivityForResult(this, 1401)
            }
        }
    }

    object DeviceAddPwdActivity {
        fun launchFromActivity(activity: Activity, entryType: Int, id: Long, channelIndex: Int, enableEncryption: Boolean) {
            val intent = intent(activity, "password.DeviceAddPwdActivity")
            intent.putExtra("device_add_pwd_entry", entryType)
            intent.putExtra("device_add_pwd_enable_encryption", enableEncryption)
            intent.putExtra("extra_device_id", id)
            intent.putExtra("extra_list_type", channelIndex)
            activity.startActivityForResult(intent, 508)
        }
    }

    object DeviceAddForgetPwdHelpActivity {
        fun launch(activity: Activity, devSep: Int, resetEnterType: AddDeviceEntry, deviceId: Long) {
            activity.startActivity(intent(activity, "DeviceAddForgetPwdHelpActivity").apply {
                putExtra("extra_list_type", devSep)
                putExtra("extra_reset_enter_type", resetEnterType)
                putExtra("extra_device_id", deviceId)
            })
        }

        fun launchWithQrCode(activity: Activity, devSep: Int, resetEnterType: AddDeviceEntry, qrCode: String) {
            activity.startActivityForResult(
                intent(activity, "DeviceAddForgetPwdHelpActivity").apply {
                    putExtra("extra_list_type", devSep)
                    putExtra("extra_reset_enter_type", resetEnterType)
                    putExtra("extra_device_add_dev_qrcode", qrCode)
                }, 2905
            )
        }
    }

    object DeviceAddWifiCheckActivity {
        fun startGalriNix(activity: Activity, isSupport5G: Boolean) {
            val intent = intent(activity, "DeviceAddWifiCheckActivity")
            intent.putExtra("support_5g", isSupport5G)
            intent.putExtra("is_multi_ssid", true)
            activity.startActivity(intent)
        }
    }

    /** StartDeviceAddActivityImpl's starter of the offline-help screen. */
    object StartDeviceAddActivityImpl {
        fun getInstance() = this

        fun startDeviceAddOfflineHelpActivity(
            activity: Activity,
            channelID: Int,
            deviceID: Long,
            isFromDoorbell: Boolean = false,
            returnDeviceOffline: Boolean = false
        ) {
            intent(activity, "DeviceAddOfflineHelpActivity").apply {
                putExtra("list_type", channelID)
                putExtra("device_add_device_id", deviceID)
                putExtra("extra_is_doorbell_host_offline", isFromDoorbell)
                putExtra("extra_is_from_video", returnDeviceOffline)
            }.also {
                activity.startActivityForResult(it, 503)
            }
        }
    }
}
