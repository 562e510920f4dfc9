package com.jaltatia.tpdeviceaddexportmodule.router

import app.adddevice.AddDeviceMode
import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import device4.OnvifDeviceInfo

/**
 * 启动DeviceAddActivity
 */
interface StartDeviceAddActivity : IProvider {

    /**
     * Every method here is reached through the ARouter provider this interface extends, so an
     * implementation must also supply IProvider.init(Context).
     */
    fun openDeviceAddCVRDelayGuide(activity: Activity, deviceId: Long, channelId: Int, isCloudUpgrading: Boolean): Unit = startDeviceAddGuide(activity, deviceId, channelId, isCloudUpgrading)

    fun openDeviceAddFromFragmentForDevice(fragment: Fragment, requestCode: Int, deviceId: Long): Unit = startDeviceAddForFragment(fragment, requestCode, deviceId)

    fun openDeviceAddReConnectPrepared(
        activity: Activity,
        devType: Int,
        deviceId: Long,
        addTypeStr: String,
        connectTypeStr: String
    ): Unit = startWiFiDirectWiFiList(activity, devType, deviceId, addTypeStr, connectTypeStr)

    fun openDeviceAddInputSsid(activity: Activity, deviceId: Long, devType: Int, addTypeStr: String): Unit = startSmartConfig(activity, deviceId, devType, addTypeStr)

    /**
     * 打开DeviceAdd添加设备页面
     *
     * @param activity 调用发起方的Activity
     */
    fun openDeviceAddHome(activity: Activity)

    fun startDeviceAddWithCategoryAndFlags(
        activity: Activity,
        requestCode: Int,
        deviceId: Long,
        deviceCategory: Int,
        isIntroductory: Boolean
    ): Unit = startDeviceAddPwd(activity, requestCode, deviceId, deviceCategory, isIntroductory)

    /**
     * @param activity 调用发起方的Activity
     */
    fun openDeviceAddSearch(activity: Activity)

    fun openDeviceAddConnectPrepared(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        devType: Int,
        cloudReCreateEnable: Boolean
    ): Unit = startDeviceAddWithFlags(activity, deviceId, channelId, devType, cloudReCreateEnable)

    /**
     * This has the same parameter list as startDeviceAddFragmentWithFlags, and as
     * startDeviceAddWithCategoryAndFlags apart from the launcher. The entry points differ only by
     * name, so the caller must pick the one whose behaviour it needs.
     */
    fun startDeviceAddFragmentWithCategoryAndFlags(
        fragment: Fragment,
        requestCode: Int,
        deviceId: Long,
        deviceCategory: Int,
        isIntroductory: Boolean
    ): Unit = startDeviceAddFragmentWithOptions(fragment, requestCode, deviceId, deviceCategory, isIntroductory)

    fun openDeviceAddNewSetupFailure(
        activity: Activity
    ): Unit = openDeviceAddWizard(activity)

    fun startDeviceAddWithModelFragment(
        fragment: Fragment,
        deviceId: Long,
        channelId: Int,
        deviceType: Int
    ): Unit = startDeviceAddFragmentSimple(fragment, deviceId, channelId, deviceType)

    fun openDeviceAddGuide(activity: Activity, deviceId: Long, channelId: Int): Unit = startDeviceAddConfig(activity, deviceId, channelId)

    fun startDeviceAddWithModel(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        deviceType: Int
    ): Unit = startDeviceAddCategory(activity, deviceId, channelId, deviceType)

    fun openDeviceAddEntry(activity: Activity)

    fun openDeviceAddHelp(activity: Activity, deviceId: Long, channelId: Int): Unit = startDeviceAddDetail(activity, deviceId, channelId)

    fun startDeviceAddConnectPreparedWithFlags(
        activity: Activity,
        isCloudUpgrading: Boolean,
        devType: Int,
        deviceId: Long,
        deviceConnectType: String
    ): Unit = startDeviceAddWithTitle(activity, isCloudUpgrading, devType, deviceId, deviceConnectType)

    fun openDeviceAddFromFragment(fragment: Fragment, requestCode: Int): Unit = startDeviceAddFragment(fragment, requestCode)

    fun startDeviceAddWithCredentials(
        activity: Activity,
        requestCode: Int,
        deviceType: Int,
        credentials: String,
        addType: Int,
        deviceBrand: String,
        channelId: Int
    )

    fun openDeviceAddResult(activity: Activity, deviceId: Long, channelId: Int): Unit = startDeviceAddResult(activity, deviceId, channelId)

    fun startDeviceAddFragmentWithFlags(
        fragment: Fragment,
        requestCode: Int,
        deviceId: Long,
        deviceCategory: Int,
        isIntroductory: Boolean
    )

    fun openDeviceAddSetting(activity: Activity, deviceId: Long, channelId: Int): Unit = startDeviceAddScan(activity, deviceId, channelId)

    /**
     * Here addTypeStr is a String, while startDeviceAddWithCredentials takes addType as an Int.
     * The two forms cannot be swapped at the call site.
     */
    fun startDeviceAddWithAddType(activity: Activity, devType: Int, deviceId: Long, addTypeStr: String): Unit = startDeviceAddWithLabel(activity, devType, deviceId, addTypeStr)

    fun openDeviceAddWizard(activity: Activity, requestCode: Int, devType: Int): Unit = startDeviceAddPrompt(activity, requestCode, devType)

    fun openDeviceAddForDevice(activity: Activity, device: OnvifDeviceInfo, requestCode: Int): Unit = startDeviceAddWithInfo(activity, device, requestCode)

    fun openDeviceAddForDeviceWithExtra(
        activity: Activity,
        device: OnvifDeviceInfo,
        requestCode: Int,
        extra: AddDeviceMode
    ): Unit = startDeviceAddWithInfoAndExtra(activity, device, requestCode, extra)

    fun startDeviceAddProtocolAgree(activity: Activity): Unit = closeDeviceAddPage(activity)

    /**
     * Both flags default to false. A Kotlin override cannot redeclare default values, so these
     * defaults apply to every implementation, and callers that omit the flags always get false.
     */
    fun startDeviceAddOfflineHelpActivity(
        activity: Activity,
        devType: Int,
        deviceId: Long,
        newSetupException: Boolean = false,
        fromScanJsonResult: Boolean = false
    ): Unit = startDeviceAddOfflineHelp(activity, devType, deviceId, newSetupException, fromScanJsonResult)

    fun startDeviceAddForCloudDevice(activity: Activity, deviceId: Long): Unit = startDeviceAddWithId(activity, deviceId)

    // Members under the names the implementation gives them; the members above that
    // name the same operations differently delegate to these.
    fun startDeviceAddGuide(activity: Activity, deviceID: Long, channelID: Int, isSupportIPC: Boolean)
    fun startDeviceAddForFragment(fragment: Fragment, channelID: Int, deviceID: Long)
    fun startWiFiDirectWiFiList(activity: Activity, listType: Int, deviceID: Long, ssid: String, pwd: String)
    fun startSmartConfig(activity: Activity, deviceID: Long, listType: Int, devModel: String)
    fun startDeviceAddPwd(activity: Activity, entry: Int, deviceID: Long, listType: Int, enableEncryption: Boolean)
    fun startDeviceAddFragmentSimple(fragment: Fragment, deviceID: Long, channelID: Int, chlCount: Int)
    fun startDeviceAddConfig(activity: Activity, nvrDeviceID: Long, requestCode: Int)
    fun startDeviceAddCategory(activity: Activity, nvrDeviceID: Long, channelID: Int, chlCount: Int)
    fun openDeviceAddWizard(activity: Activity)
    fun startDeviceAddDetail(activity: Activity, deviceID: Long, channelID: Int)
    fun startDeviceAddWithTitle(activity: Activity, isSupportIPC: Boolean, title: Int, deviceID: Long, devModel: String)
    fun startDeviceAddFragment(fragment: Fragment, mediaType: Int)
    fun startDeviceAddScan(activity: Activity, deviceID: Long, channelID: Int)
    fun startDeviceAddFragmentWithOptions(fragment: Fragment, entry: Int, deviceId: Long, channelId: Int, enableEncryption: Boolean)
    fun startDeviceAddResult(activity: Activity, deviceID: Long, channelID: Int)
    fun startDeviceAddWithLabel(activity: Activity, channelID: Int, deviceID: Long, devModel: String)
    fun startDeviceAddPrompt(activity: Activity, flags: Int, messageType: Int)
    fun startDeviceAddWithInfo(activity: Activity, device: OnvifDeviceInfo, taskId: Int)
    fun closeDeviceAddPage(activity: Activity)
    fun startDeviceAddWithInfoAndExtra(activity: Activity, device: OnvifDeviceInfo, listType: Int, activateEnterType: AddDeviceMode)
    fun startDeviceAddWithId(activity: Activity,deviceID: Long)
    fun startDeviceAddOfflineHelp(activity: Activity, channelID: Int, deviceID: Long, isFromDoorbell: Boolean, returnDeviceOffline: Boolean)
    fun startDeviceAddWithFlags(activity: Activity, deviceID: Long, cloudDeviceID: Int, lowPowerModes: Int, mediaType: Boolean)
}
