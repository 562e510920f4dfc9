package com.jaltatia.tpdevicesettingimplmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The device-setting screens' own starters (each object carries the screen's name and the starter
 * members the service calls, under the screen's member names), with the same extras, flags and
 * request codes, naming the screens by class name while those screens are not in the build.
 * TesterIPCInfoExportCameraActivity is not in the project: its starter sends the tester screen's
 * extras and the export choice.
 */
internal object SettingScreens {
    private const val UI = "com.jaltatia.tpdevicesettingimplmodule.ui."

    private fun intent(context: Context, screen: String) = Intent().setClassName(context, UI + screen)

    private fun deviceIntent(context: Context, screen: String, deviceId: Long, listType: Int, channelId: Int) =
        intent(context, screen)
            .putExtra("extra_device_id", deviceId)
            .putExtra("extra_list_type", listType)
            .putExtra("extra_channel_id", channelId)

    object DeviceSettingActivity {
        fun start(activity: Activity, deviceID: Long, listType: Int, channelID: Int) {
            activity.startActivityForResult(deviceIntent(activity, "DeviceSettingActivity", deviceID, listType, channelID), 402)
        }

        fun startWithSnapshot(activity: Activity, deviceID: Long, listType: Int, channelID: Int, snapshot: String) {
            val intent = deviceIntent(activity, "DeviceSettingActivity", deviceID, listType, channelID)
                .putExtra("setting_snapshot_uri", snapshot)
            activity.startActivityForResult(intent, 402)
        }

        fun startFromFragment(fragment: Fragment, deviceID: Long, listType: Int, channelID: Int) {
            fragment.startActivityForResult(
                deviceIntent(fragment.requireActivity(), "DeviceSettingActivity", deviceID, listType, channelID), 402
            )
        }

        fun startForResultClearTop(activity: Activity) {
            val intent = intent(activity, "DeviceSettingActivity").setFlags(603979776)
            activity.startActivityForResult(intent, 402)
        }

        fun startWithRefresh(activity: Activity, needRefresh: Boolean) {
            val intent = intent(activity, "DeviceSettingActivity").setFlags(603979776)
                .putExtra("setting_need_refresh", needRefresh)
            activity.startActivity(intent)
        }
    }

    object DeviceSettingModifyActivity {
        private fun modifyIntent(context: Context, deviceId: Long, listType: Int, modifyTag: Int, channelId: Int) =
            deviceIntent(context, "DeviceSettingModifyActivity", deviceId, listType, channelId)
                .putExtra("setting_device_modify_tag", modifyTag)

        fun startWithBundleForResult(activity: Activity, deviceId: Long, listType: Int, modifyTag: Int, channelId: Int, bundle: Bundle?) {
            activity.startActivityForResult(
                modifyIntent(activity, deviceId, listType, modifyTag, channelId).putExtra("setting_device_bundle", bundle), modifyTag
            )
        }

        fun startFromBottomForResult(activity: Activity, listType: Int, modifyTag: Int, bundle: Bundle?) {
            val intent = intent(activity, "DeviceSettingModifyActivity")
                .putExtra("extra_list_type", listType)
                .putExtra("setting_device_modify_tag", modifyTag)
                .putExtra("setting_device_bundle", bundle)
                .putExtra("is_from_bottom", true)
            activity.startActivityForResult(intent, modifyTag)
        }

        fun startForResult(activity: Activity, deviceId: Long, listType: Int, modifyTag: Int, channelId: Int) {
            activity.startActivityForResult(modifyIntent(activity, deviceId, listType, modifyTag, channelId), modifyTag)
        }

        fun startFromFragmentWithBundle(
            context: Activity, fragment: Fragment, deviceId: Long, channelId: Int, listType: Int, modifyTag: Int, bundle: Bundle?
        ) {
            fragment.startActivityForResult(
                modifyIntent(context, deviceId, listType, modifyTag, channelId).putExtra("setting_device_bundle", bundle), modifyTag
            )
        }
    }

    object DeviceAddSetForcedRemovalActivity {
        fun start(activity: Activity, cloudDeviceID: Long, channelID: Int, doorbellInitialize: Boolean) {
            val intent = intent(activity, "DeviceAddSetForcedRemovalActivity")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("extra_device_id", cloudDeviceID)
                .putExtra("extra_list_type", channelID)
                .putExtra("extra_doorbell_initialize_from_device_add", doorbellInitialize)
            activity.startActivity(intent)
        }
    }

    object DeviceModifyPwdActivity {
        fun startActivity(activity: Activity, cloudDevID: Long, channelID: Int, listType: Int) {
            activity.startActivityForResult(deviceIntent(activity, "DeviceModifyPwdActivity", cloudDevID, listType, channelID), 413)
        }
    }

    object SettingModifyDevPwdByVerifyCodeActivity {
        fun start(activity: Activity, deviceId: String, channelId: Int, listType: Int) {
            val intent = intent(activity, "SettingModifyDevPwdByVerifyCodeActivity")
                .putExtra("extra_device_id", deviceId)
                .putExtra("extra_channel_id", channelId)
                .putExtra("extra_list_type", listType)
            activity.startActivityForResult(intent, 407)
        }
    }

    object SettingOsdInfoActivity {
        fun launch(activity: Activity, deviceId: Long, listType: Int, channelId: Int, exportSettings: Bundle?) {
            val intent = deviceIntent(activity, "SettingOsdInfoActivity", deviceId, listType, channelId)
                .putExtra("setting_device_bundle", exportSettings)
            activity.startActivityForResult(intent, 411)
        }
    }

    object SettingSuperDefinitionActivity {
        fun start(activity: Activity, deviceID: String, channelID: Int, listType: Int) {
            val intent = intent(activity, "SettingSuperDefinitionActivity")
                .putExtra("extra_device_id", deviceID)
                .putExtra("extra_channel_id", channelID)
                .putExtra("extra_list_type", listType)
            activity.startActivityForResult(intent, 419)
        }
    }

    object TesterIPCInfoExportCameraActivity {
        fun start(activity: Activity, deviceId: Long, listType: Int, selectedResult: ArrayList<Int>, isExportAll: Boolean) {
            val intent = intent(activity, "TesterIPCInfoExportCameraActivity")
                .putExtra("extra_device_id", deviceId)
                .putExtra("extra_list_type", listType)
                .putIntegerArrayListExtra("extra_tester_ipc_list", selectedResult)
                .putExtra("extra_export_from_edit", isExportAll)
            activity.startActivity(intent)
        }
    }

    object BatteryDoorbellChargeHelpActivity {
        fun launch(fragment: Fragment, deviceId: Long, listType: Int, channelId: Int, helpType: Int) {
            val intent = deviceIntent(fragment.requireActivity(), "batterydoorbell.BatteryDoorbellChargeHelpActivity", deviceId, listType, channelId)
                .putExtra("message_help_type", helpType)
            fragment.startActivity(intent)
        }
    }

    object CenterControlChooseActivity {
        fun launch(activity: Activity) {
            activity.startActivityForResult(intent(activity, "centercontrol.CenterControlChooseActivity"), 608)
        }
    }

    object CenterControlMessageRecordActivity {
        fun launch(activity: Activity, mac: String) {
            activity.startActivityForResult(
                intent(activity, "centercontrol.CenterControlMessageRecordActivity").putExtra("extra_device_mac", mac), 829
            )
        }
    }

    object CenterControlSendMessageActivity {
        fun start(caller: Activity) {
            caller.startActivityForResult(intent(caller, "centercontrol.CenterControlSendMessageActivity"), 605)
        }
    }

    object BatteryStatisticsDetailsActivity {
        private fun statisticsIntent(
            context: Context, whichTag: Int, deviceId: Long, channelId: Int, listType: Int, isSolarController: Boolean
        ) = deviceIntent(context, "solarcontroller.BatteryStatisticsDetailsActivity", deviceId, listType, channelId)
            .putExtra("solar_controller_tag", whichTag)
            .putExtra("is_solar_controller", isSolarController)

        fun start(activity: Activity, whichTag: Int, deviceId: Long, channelId: Int, listType: Int, isSolarController: Boolean) {
            activity.startActivityForResult(statisticsIntent(activity, whichTag, deviceId, channelId, listType, isSolarController), 2501)
        }

        fun startFromFragment(
            activity: Activity?, fragment: Fragment, whichTag: Int, deviceId: Long, channelId: Int, listType: Int, isSolarController: Boolean
        ) {
            fragment.startActivityForResult(
                statisticsIntent(activity ?: fragment.requireActivity(), whichTag, deviceId, channelId, listType, isSolarController), 2501
            )
        }
    }
}
