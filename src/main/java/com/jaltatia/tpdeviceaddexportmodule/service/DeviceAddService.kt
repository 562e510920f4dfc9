/*
 * Declares the add-device operations that other modules call: opening add screens and dialogs,
 * loading device images, binding, configuring and recording devices on the account, and searching
 * for devices by MAC or address. Extending ARouter's IProvider lets an implementation be fetched
 * as a service by route. Methods that take a CoroutineScope let the caller choose the scope the
 * work runs in. Most methods return Unit, and many take a callback object or lambda for their
 * outcome instead.
 */
package com.jaltatia.tpdeviceaddexportmodule.service

import app.adddevice.AddDeviceEntry
import android.app.Activity
import android.widget.ImageView
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplibcomm.bean.CameraDisplayCapabilityBean
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover
import deviceadd.DeviceAddConfig
import deviceadd.DeviceAddStatusCallback
import deviceadd.FinishCallback
import deviceadd.LoadingListener
import deviceadd.LoadingStateListener
import deviceadd.OnvifScanCallback
import deviceadd.ResultCallback
import device4.OnvifDeviceInfo
import kotlinx.coroutines.CoroutineScope
import deviceadd.SearchCallback

/**
 * 设备添加页对外接口
 */
interface DeviceAddService : IProvider {

    /**
     * source is a free-form String, the same kind of value that openDeviceAddWithSource takes.
     */
    fun cancelDeviceAdd(source: String)

    /**
     * The parameter named requestCode is an OnvifScanCallback, so callers pass a callback object
     * there and not a code; cdvrAddInfo is an Int here but a String in queryDeviceId.
     */
    fun addDeviceByType(cdvrAddInfo: Int, requestCode: OnvifScanCallback, qrCode: String)

    fun showDeviceImage(
        coroutineScope: CoroutineScope,
        deviceId: Long,
        deviceType: Int,
        channelNum: Int,
        rImage: ImageView,
        confirmCode: Int
    )

    fun startDeviceAddFlow(activity: Activity, deviceId: Long, confirmCode: Int, channelID: Int)

    fun getDeviceDescription(deviceName: String, deviceType: Int): String

    /**
     * 打开扫码页面
     */
    fun openDeviceAddOptions(
        activity: Activity,
        requestCode: Int,
        cloudRouterId: Long,
        deviceCategories: Int,
        isCloudUpgrading: Boolean
    )

    fun addDeviceFromDiscover(
        coroutineScope: CoroutineScope,
        deviceName: String,
        deviceType: Int,
        deviceAddConfiguration: String,
        deviceAddDone: FinishCallback
    )

    fun bindDeviceToAccount(deviceId: String, loginType: Int, token: String)

    fun queryDeviceAddStatus(
        scanTimeOut: Int,
        loadingStateListener: LoadingStateListener,
        callback: DeviceAddStatusCallback
    )

    /**
     * The return type is nullable, so callers must handle a missing bean.
     */
    fun getCameraCapability(deviceId: String, channelId: Int): CameraDisplayCapabilityBean?

    fun openDeviceAddPage(activity: Activity, deviceId: Long, channelID: Int)

    /**
     * channelNum defaults to 32 when left out; deviceType is a String here, unlike the Int
     * deviceType of showDeviceImage.
     */
    fun loadDeviceImg(
        coroutineScope: CoroutineScope,
        deviceType: String,
        activeImg: ImageView,
        vendorArea: Int,
        channelNum: Int = 32
    )

    /**
     * 相机、路由器、智能门锁、通用设备 云端绑定
     */
    fun queryDeviceId(
        coroutineScope: CoroutineScope, cdvrAddInfo: String, deviceType: Int, alias: String,
        deviceId: String, addType: Int, loadingListener: LoadingListener,
        deviceAddConfig: DeviceAddConfig
    )

    fun openDeviceAddDialog(activity: Activity, addCloudRouterType: Int, lastHomeInfo: AddDeviceEntry, errorCode: Long)

    fun showDeviceAddTips(activity : Activity, prompt : Boolean)

    fun wakeUpLocalDevice(coroutineScope: CoroutineScope, deviceID: String, callback: ResultCallback<Int>)

    fun setDeviceAddMode(deviceId: String, deviceType: Int, enable: Boolean)

    fun openDeviceAddWithSource(activity: Activity, requestCode: Int, lastHomeInfo: AddDeviceEntry, source : String)

    /**
     * scanQrCodeResultJson is the only parameter with a default, so callers may omit it, and an
     * implementing class inherits that default.
     */
    fun addDeviceWithCredentials(deviceID: String, deviceType: Int, deviceModel: String, alias: String, addDeviceTypeStr: String,
                                 deviceActiveStatus: Int, canReactive: Int, deviceLoginType: Int, channelNum: Int,
                                 onFinish: FinishCallback, scanQrCodeResultJson: String = "")

    /**
     * channelId is nullable, so a call may name no channel; the lambda gets the Boolean check
     * result and a nullable data string.
     */
    fun verifyDeviceAddCode(coroutineScope: CoroutineScope, deviceId: String, channelId: Int?, callback: (checkResult: Boolean, data: String?) -> Unit)

    /**
     * sync is a FinishCallback and not a flag, despite its name.
     */
    fun saveDeviceAddRecord(deviceId: String, deviceType: Int, deviceModel: String, alias: String, recreate: Boolean, sync: FinishCallback)

    fun notifyDeviceAddProgress(requestId: Long, resultId: Long, deviceId: String, callback: SearchCallback, resultJson: String)

    /**
     * The method returns Unit, so the Int passed to listener is the only outcome this signature
     * offers.
     */
    fun configureDeviceAdd(
        deviceRegion: String, confirmCode: Int, deviceId: String,
        token: String, deviceAddConfiguration: String, opType: Int, channelNum: Int,
        scanQrCodeResultJson: String, loginType: Int, listener: (Int) -> Unit
    )

    /**
     * 获取云路由器扫码结果列表
     * @return 云路由器搜索结果
     */
    fun getCloudRouterDiscoverList(isHaveCloudDevice : Boolean) : List<DeviceCloudRouterDiscover>?

    fun checkDeviceLoginState(coroutineScope: CoroutineScope, deviceID: String, openDeviceId: String, tmpCode: String): Int

    /**
     * The callback carries an ArrayList, so one MAC search can report several OnvifDeviceInfo
     * entries.
     */
    fun searchDeviceByMac(coroutineScope: CoroutineScope, mac: String, isExecuteLogin: Boolean, callback: ResultCallback<ArrayList<OnvifDeviceInfo>>)
    /**
     * This takes no callback and returns Unit, so the caller learns nothing from this call about
     * whether the move took place.
     */
    fun moveRouterFormDefalutToCurHome(scope: CoroutineScope, mac: String)
    /** The QR code of the device that the next add flow adds. */
    fun setQRCode(qrCode: String)
    /** Adds the device at its address (IP, HTTP port, login) to the account; the listener hears the code and, on success, the device's id. */
    fun addDeviceByLocal(scope: CoroutineScope, ip: String, port: Int, userName: String, password: String, listType: Int, loadingListener: LoadingListener, listener: deviceadd.AddDeviceListener)
}
