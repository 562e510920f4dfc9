/*
 * Opens the device-add screens on request: the class implements the StartDeviceAddActivity
 * contract and is registered with ARouter, so callers elsewhere reach these activities through the
 * interface rather than through the activity classes. Most methods pass their arguments straight
 * to a static launcher on one target activity. Three build an Intent here with string-keyed extras
 * and start it for a result, and two first turn an OnvifDeviceInfo into a DeviceBeanFromOnvif. The
 * class holds no state, init does nothing, and a companion object keeps one shared instance; some
 * methods reorder arguments for their target, so match them by name when adding a call.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.adddevice.AddDeviceMode
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddActivatePwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddOfflineHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddConnectDoorbellActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddSetIndoorRingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceDiscoverFailHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceListActivateActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DisplayDevDiscoverActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRActivateChmSelectActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRDiscoverCameraActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.OnBoardingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.WifiConnectChangeActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay.CameraDisplayBindChannelActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay.DisplayAddRemoteDevActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddOfflineAutoDiscoverDevPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessCloudTipActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.SecurityTesterAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.TesterIPCListActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectSwitchConnectTypeActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectWiFiListActivity
import device.add.DoorbellAddNavigator
import device4.OnvifDeviceInfo

/**
 * ARouter finds this implementation by this path string, so any caller that builds the path must
 * use exactly the same text.
 */
@Route(path = "/DeviceAdd/DeviceAddRouter")
class StartDeviceAddActivityImpl : StartDeviceAddActivity {
    /**
     * Nothing is set up here: every method below works only from its own parameters.
     */
    override fun init(context: Context) {

    }

    override fun startDeviceAddGuide(activity: Activity, deviceID: Long, channelID: Int, isSupportIPC: Boolean) {
        DeviceAddSetIndoorRingActivity.launch(activity, deviceID, channelID, isSupportIPC)
    }

    override fun startDeviceAddForFragment(fragment: Fragment, channelID: Int, deviceID: Long) {
        // requireActivity throws IllegalStateException if the fragment is not attached, so call
        // this only while it is. The channelID argument is stored under the "list_type" key, not
        // under a channel key.
        Intent(fragment.requireActivity(), DeviceAddOfflineHelpActivity::class.java).apply {
            putExtra("device_add_device_id", deviceID)
            putExtra("list_type", channelID)
        }.also {
            // The result comes back to the fragment's onActivityResult with request code 503, the
            // same code startDeviceAddOfflineHelpActivity uses for this activity.
            fragment.startActivityForResult(it, 503)
        }
    }

    override fun startWiFiDirectWiFiList(activity: Activity, listType: Int, deviceID: Long, ssid: String, pwd: String) {
        WiFiDirectWiFiListActivity.startWithSettings(activity, listType, deviceID, ssid, pwd)
    }

    override fun startSmartConfig(activity: Activity, deviceID: Long, listType: Int, devModel: String) {
        // The target takes listType before deviceID, the reverse of this method's parameter order.
        AddDeviceBySmartConfigActivity.startForResult(activity, listType, deviceID, devModel)
    }

    override fun openDeviceAddHome(activity: Activity) {
        // Opens a screen by ARouter path rather than by class reference, using the activity as the
        // navigation context.
        ARouter.getInstance()
            .build("/DeviceListManager/LocalDeviceListActivity").navigation(activity)
    }

    override fun startDeviceAddPwd(
        activity: Activity, entry: Int, deviceID: Long, listType: Int, enableEncryption: Boolean
    ) {
        DeviceAddPwdActivity.launchFromActivity(activity, entry, deviceID, listType, enableEncryption)
    }

    override fun openDeviceAddEntry(activity: Activity) {
        SecurityTesterAddActivity.startActivity(activity)
    }

    override fun startDeviceAddFragmentWithFlags(
        fragment: Fragment, flags: Int, deviceID: Long, channelID: Int, isSupportIPC: Boolean
    ) {
        // Builds the DeviceAddPwdActivity launch inline, where startDeviceAddFragmentWithOptions
        // delegates to launchFromFragment. Here flags is stored as the entry, isSupportIPC as the
        // encryption switch and channelID as the list type.
        Intent(fragment.requireActivity(), DeviceAddPwdActivity::class.java).apply {
            putExtra("device_add_pwd_entry", flags)
            putExtra("device_add_pwd_enable_encryption", isSupportIPC)
            putExtra("extra_device_id", deviceID)
            putExtra("extra_list_type", channelID)
        }.also {
            // Request code 508 identifies this result in the fragment's onActivityResult.
            fragment.startActivityForResult(it, 508)
        }
    }

    override fun openDeviceAddSearch(activity: Activity) {
        DeviceListActivateActivity.start(activity)
    }

    override fun startDeviceAddFragmentSimple(fragment: Fragment, deviceID: Long, channelID: Int, chlCount: Int) {
        CameraDisplayBindChannelActivity.launch(fragment, deviceID, channelID, chlCount)
    }

    override fun startDeviceAddConfig(activity: Activity, nvrDeviceID: Long, requestCode: Int) {
        NVRDiscoverCameraActivity.start(activity, nvrDeviceID, requestCode)
    }

    override fun startDeviceAddCategory(activity: Activity, nvrDeviceID: Long, channelID: Int, chlCount: Int) {
        NVRActivateChmSelectActivity.start(activity, nvrDeviceID, channelID, chlCount)
    }

    override fun openDeviceAddWizard(activity: Activity) {
        DeviceDiscoverFailHelpActivity.launch(activity)
    }

    override fun startDeviceAddDetail(activity: Activity, deviceID: Long, channelID: Int) {
        DeviceAddSuccessCloudTipActivity.startWithDevice(activity, deviceID, channelID)
    }

    override fun startDeviceAddWithTitle(
        activity: Activity, isSupportIPC: Boolean, title: Int, deviceID: Long, devModel: String
    ) {
        WifiConnectChangeActivity.startForWifiChange(
            activity, isSupportIPC, title, deviceID, devModel
        )
    }

    override fun startDeviceAddFragment(fragment: Fragment, mediaType: Int) {
        DeviceAddByQrcodeActivity.startForResult(fragment, mediaType)
    }

    override fun startDeviceAddWithCredentials(
        activity: Activity, listType: Int, status: Int, mac: String, titleID: Int,
        devModel: String, mediaType: Int
    ) {
        OnBoardingActivity.startWithDeviceModel(
            activity, listType, status, mac, titleID, devModel,
            mediaType
        )
    }

    override fun startDeviceAddScan(activity: Activity, deviceID: Long, channelID: Int) {
        DeviceAddConnectDoorbellActivity.launch(activity, deviceID, channelID)
    }

    override fun startDeviceAddFragmentWithOptions(
        fragment: Fragment, entry: Int, deviceId: Long, channelId: Int,
        enableEncryption: Boolean
    ) {
        DeviceAddPwdActivity.launchFromFragment(
            fragment, entry, deviceId, channelId,
            enableEncryption
        )
    }

    override fun startDeviceAddResult(activity: Activity, deviceID: Long, channelID: Int) {
        DisplayDevDiscoverActivity.start(activity, deviceID, channelID)
    }

    override fun startDeviceAddWithLabel(
        activity: Activity,
        channelID: Int,
        deviceID: Long,
        devModel: String
    ) {
        // Goes through DoorbellAddNavigator rather than starting an activity of this module
        // directly.
        DoorbellAddNavigator.openSmartConfigForDevice(activity, channelID, deviceID, devModel)
    }

    override fun startDeviceAddPrompt(activity: Activity, flags: Int, messageType: Int) {
        DeviceAddEntranceActivity.startForResultWithTypes(activity, flags, messageType)
    }

    override fun startDeviceAddWithInfo(activity: Activity, device: OnvifDeviceInfo, taskId: Int) {
        // Only mac, subType, ip, type and wakeUpStatus come from the discovered device; every
        // other argument is a fixed literal. The same literals appear in
        // startDeviceAddWithInfoAndExtra, so keep the two constructions in step when one of them
        // changes.
        val bean = DeviceBeanFromOnvif(
            device.mac,
            -1,
            80,
            device.subType,
            "",
            device.ip,
            device.type,
            false,
            "",
            0,
            0,
            "",
            "",
            "",
            device.wakeUpStatus
        )
        // taskId is passed through unchanged together with the bean.
        AddOfflineAutoDiscoverDevPwdActivity.launch(activity, bean, taskId)
    }

    override fun closeDeviceAddPage(activity: Activity) {
        // Starts WiFiDirectSwitchConnectTypeActivity with the caller as context; nothing here
        // finishes the calling activity.
        WiFiDirectSwitchConnectTypeActivity.start(activity)
    }

    override fun startDeviceAddWithInfoAndExtra(
        activity: Activity, device: OnvifDeviceInfo, listType: Int,
        activateEnterType: AddDeviceMode
    ) {
        // Uses the same fixed values as startDeviceAddWithInfo; only the five device fields vary.
        val bean = DeviceBeanFromOnvif(
            device.mac,
            -1,
            80,
            device.subType,
            "",
            device.ip,
            device.type,
            false,
            "",
            0,
            0,
            "",
            "",
            "",
            device.wakeUpStatus
        )
        // Unlike startDeviceAddWithInfo, the bean goes to DeviceAddActivatePwdActivity together
        // with listType and the AddDeviceMode entry type, with no task id.
        DeviceAddActivatePwdActivity.launch(
            activity, bean, listType,
            activateEnterType
        )
    }

    override fun startDeviceAddWithId(activity: Activity,deviceID: Long) {
        DisplayAddRemoteDevActivity .start(activity, deviceID)
    }

    override fun startDeviceAddOfflineHelpActivity(
        activity: Activity,
        channelID: Int,
        deviceID: Long,
        isFromDoorbell: Boolean,
        returnDeviceOffline: Boolean
    ) {
        // Targets the same activity as startDeviceAddForFragment and sets the same two keys, plus
        // two boolean extras that the fragment path leaves unset. isFromDoorbell goes under the
        // doorbell-host-offline key and returnDeviceOffline under the from-video key.
        Intent(activity, DeviceAddOfflineHelpActivity::class.java).apply {
            putExtra("list_type", channelID)
            putExtra("device_add_device_id", deviceID)
            putExtra("extra_is_doorbell_host_offline", isFromDoorbell)
            putExtra("extra_is_from_video", returnDeviceOffline)
        }.also {
            // Request code 503 returns the result to this activity's onActivityResult.
            activity.startActivityForResult(it, 503)
        }
    }

    override fun startDeviceAddWithFlags(
        activity: Activity, deviceID: Long, cloudDeviceID: Int, lowPowerModes: Int, mediaType: Boolean
    ) {
        // mediaType is a Boolean here and is forwarded last, after the two Int values.
        TesterIPCListActivity.launchForResult(activity, deviceID, cloudDeviceID, lowPowerModes, mediaType)
    }


    companion object {
        /**
         * Created once when the companion object is first accessed, and getInstance returns this
         * same object on every call. The class has no fields, so sharing it carries no state.
         */
        private val INSTANCE = StartDeviceAddActivityImpl()

        fun getInstance() = INSTANCE
    }

}
