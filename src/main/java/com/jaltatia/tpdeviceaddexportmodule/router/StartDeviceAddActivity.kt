/*
 * Declares the calls other modules make to open the add-device screens. Extending ARouter's
 * IProvider lets an implementation be fetched as a service by route, so callers depend only on
 * this interface. Every method returns Unit and takes the calling Activity or Fragment first, then
 * the ids and flags the target screen needs.
 */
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
     * 打开DeviceAdd添加设备页面
     *
     * @param activity 调用发起方的Activity
     */
    fun openDeviceAddHome(activity: Activity)

    /**
     * @param activity 调用发起方的Activity
     */
    fun openDeviceAddSearch(activity: Activity)

    /**
     * Like openDeviceAddHome and openDeviceAddSearch, this needs nothing beyond the calling
     * Activity.
     */
    fun openDeviceAddEntry(activity: Activity)

    /**
     * requestCode tags the launch so a result can be matched to this call, and credentials and
     * deviceBrand are passed as plain strings.
     */
    fun startDeviceAddWithCredentials(
        activity: Activity,
        requestCode: Int,
        deviceType: Int,
        credentials: String,
        addType: Int,
        deviceBrand: String,
        channelId: Int
    )

    /**
     * Takes a Fragment rather than an Activity as the caller, as do the other Fragment overloads
     * below.
     */
    fun startDeviceAddFragmentWithFlags(
        fragment: Fragment,
        requestCode: Int,
        deviceId: Long,
        deviceCategory: Int,
        isIntroductory: Boolean
    )

    /**
     * Both flags default to false, so callers may pass only activity, devType and deviceId; an
     * implementing class inherits these defaults and cannot redeclare them.
     */
    fun startDeviceAddOfflineHelpActivity(
        activity: Activity,
        devType: Int,
        deviceId: Long,
        newSetupException: Boolean = false,
        fromScanJsonResult: Boolean = false
    )

    fun startDeviceAddGuide(activity: Activity, deviceID: Long, channelID: Int, isSupportIPC: Boolean)
    fun startDeviceAddForFragment(fragment: Fragment, channelID: Int, deviceID: Long)
    fun startWiFiDirectWiFiList(activity: Activity, listType: Int, deviceID: Long, ssid: String, pwd: String)
    fun startSmartConfig(activity: Activity, deviceID: Long, listType: Int, devModel: String)
    fun startDeviceAddPwd(activity: Activity, entry: Int, deviceID: Long, listType: Int, enableEncryption: Boolean)
    fun startDeviceAddFragmentSimple(fragment: Fragment, deviceID: Long, channelID: Int, chlCount: Int)
    /**
     * Besides the Activity, this takes only nvrDeviceID and requestCode.
     */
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
    /**
     * mediaType is a Boolean here, while startDeviceAddFragment takes mediaType as an Int.
     */
    fun startDeviceAddWithFlags(activity: Activity, deviceID: Long, cloudDeviceID: Int, lowPowerModes: Int, mediaType: Boolean)
}
