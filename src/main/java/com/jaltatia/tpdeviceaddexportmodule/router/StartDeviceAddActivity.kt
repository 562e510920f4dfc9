package com.jaltatia.tpdeviceaddexportmodule.router

import adddevice.DeviceAddExtra
import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import devicebean.AddDeviceBean

/**
 * 启动DeviceAddActivity
 */
interface StartDeviceAddActivity : IProvider {

    /**
     * Every method here is reached through the ARouter provider this interface extends, so an
     * implementation must also supply IProvider.init(Context).
     */
    fun openDeviceAddCVRDelayGuide(activity: Activity, deviceId: Long, channelId: Int, isCloudUpgrading: Boolean)

    fun openDeviceAddFromFragmentForDevice(fragment: Fragment, requestCode: Int, deviceId: Long)

    fun openDeviceAddReConnectPrepared(
        activity: Activity,
        devType: Int,
        deviceId: Long,
        addTypeStr: String,
        connectTypeStr: String
    )

    fun openDeviceAddInputSsid(activity: Activity, deviceId: Long, devType: Int, addTypeStr: String)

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
    )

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
    )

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
    )

    fun openDeviceAddNewSetupFailure(
        activity: Activity
    )

    fun startDeviceAddWithModelFragment(
        fragment: Fragment,
        deviceId: Long,
        channelId: Int,
        deviceType: Int
    )

    fun openDeviceAddGuide(activity: Activity, deviceId: Long, channelId: Int)

    fun startDeviceAddWithModel(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        deviceType: Int
    )

    fun openDeviceAddEntry(activity: Activity)

    fun openDeviceAddHelp(activity: Activity, deviceId: Long, channelId: Int)

    fun startDeviceAddConnectPreparedWithFlags(
        activity: Activity,
        isCloudUpgrading: Boolean,
        devType: Int,
        deviceId: Long,
        deviceConnectType: String
    )

    fun openDeviceAddFromFragment(fragment: Fragment, requestCode: Int)

    fun startDeviceAddWithCredentials(
        activity: Activity,
        requestCode: Int,
        deviceType: Int,
        credentials: String,
        addType: Int,
        deviceBrand: String,
        channelId: Int
    )

    fun openDeviceAddResult(activity: Activity, deviceId: Long, channelId: Int)

    fun startDeviceAddFragmentWithFlags(
        fragment: Fragment,
        requestCode: Int,
        deviceId: Long,
        deviceCategory: Int,
        isIntroductory: Boolean
    )

    fun openDeviceAddSetting(activity: Activity, deviceId: Long, channelId: Int)

    /**
     * Here addTypeStr is a String, while startDeviceAddWithCredentials takes addType as an Int.
     * The two forms cannot be swapped at the call site.
     */
    fun startDeviceAddWithAddType(activity: Activity, devType: Int, deviceId: Long, addTypeStr: String)

    fun openDeviceAddWizard(activity: Activity, requestCode: Int, devType: Int)

    fun openDeviceAddForDevice(activity: Activity, device: AddDeviceBean, requestCode: Int)

    fun openDeviceAddForDeviceWithExtra(
        activity: Activity,
        device: AddDeviceBean,
        requestCode: Int,
        extra: DeviceAddExtra
    )

    fun startDeviceAddProtocolAgree(activity: Activity)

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
    )

    fun startDeviceAddForCloudDevice(activity: Activity, deviceId: Long)

}
