/*
 * Implements the device-add service contract as a thin adapter. Most calls forward straight to
 * DeviceAddRepository, DevAddContext, DeviceAddImages or an activity launcher, and each anonymous
 * listener turns the repository's callback shape into the caller's interface, often dropping some
 * fields on the way. Arguments go in as plain values, and results come back asynchronously through
 * those wrapped callbacks. The class has no fields, so calls share state only through those
 * singletons and the device list manager. Two methods build JSON request bodies by hand and send
 * them themselves, and one downloads a resized device picture into a cache file.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.ImageView

import app.deviceadd.DeviceInfoCallback
import app.deviceadd.DeviceProbeListener
import app.deviceadd.DeviceAddRepository
import app.deviceadd.FinishListener
import app.deviceadd.LoadingListener
import app.deviceadd.LoginCallback
import app.deviceadd.ServiceLocator
import app.deviceadd.StepCallback
import app.utils.CommonHelper
import app.utils.getDeviceIconRes

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.uriEncodeFromUTF8
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddForgetPwdHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddWifiCheckActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.IPCTesterChangeNetworkActivity
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper
import com.jaltatia.tplibcomm.bean.CameraDisplayCapabilityBean
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover
import com.jaltatia.tpnetworkutil.TPNetworkContext

import device.add2.DeviceAddImages

import deviceadd.DeviceAddConfig
import deviceadd.DeviceAddStatusCallback
import deviceadd.FinishCallback
import deviceadd.LoadingStateListener
import deviceadd.OnvifScanCallback
import deviceadd.ResultCallback
import deviceadd.SearchCallback

import device4.OnvifDeviceInfo

import devicelist.getDeviceListManager

import java.io.File
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.adddevice.AddDeviceEntry

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus

/**
 * The Route annotation registers this class with ARouter under this path, so callers can look it
 * up by path instead of by class. Because init is empty and there are no fields, no setup call is
 * needed before any other method.
 */
@Route(path = "/DeviceAdd/DeviceAddService")
class DeviceAddServiceImpl : DeviceAddService {

    override fun init(context: Context?) {
    }

    /**
     * Does the same as setQRCode: the code is handed to DeviceAddRepository.recordQrCode.
     */
    override fun cancelDeviceAdd(qrCode: String) {
        DeviceAddRepository.recordQrCode(qrCode)
    }

    override fun setQRCode(qrCode: String) = DeviceAddRepository.recordQrCode(qrCode)

    /**
     * Starts a device probe for addType. The probe's start signal, failure code and found list
     * reach the caller's OnvifScanCallback unchanged, and tag goes through to the repository as
     * is.
     */
    override fun addDeviceByType(
        addType: Int,
        callback: OnvifScanCallback,
        tag: String,
    ) {
        DeviceAddRepository.probeDevices(addType, object : DeviceProbeListener {
            override fun onStart() {
                callback.onStart()
            }

            override fun onFailed(error: Int) {
                callback.onError(error)
            }

            override fun onDevicesFound(devs: ArrayList<DeviceBeanFromOnvif>) {
                callback.onDevicesFound(devs)
            }
        }, tag)
    }

    override fun showDeviceImage(
        scope: CoroutineScope,
        deviceId: Long,
        cloudMountDevicePlayer: Int,
        bindId: Int,
        deviceIv: ImageView,
        playerTextureView: Int
    ) {
        // The non-null assertion throws NullPointerException when no device matches this
        // combination of id, player and bind id.
        val dev = ServiceLocator.getDevInfoServiceForDeviceAdd()
            .getDeviceInfoById(deviceId,cloudMountDevicePlayer,bindId)!!

        // Prefers the factory model and falls back to model, or to an empty string when model is
        // null. For example, a factory model "" with model "A1" gives "A1".
        val modelName = if (dev.getFactoryDeviceModel().isEmpty()) {
            dev.model.orEmpty()
        } else {
            dev.getFactoryDeviceModel()
        }

        DeviceAddImages.loadDeviceImage(
            scope,
            modelName,
            deviceIv,
            CommonHelper.getCoverNameRes(dev),
            playerTextureView
        )
    }

    /**
     * Opens the tester change-network screen for this channel, always passing true as the last
     * flag.
     */
    override fun startDeviceAddFlow(activity: android.app.Activity, devID: Long, from: Int, type: Int) {
        IPCTesterChangeNetworkActivity.startWithChannelId(activity, devID, from, type, true)
    }

    /**
     * verifyDeviceAddCode treats the returned string as a file path for the cached image of this
     * model and view size.
     */
    override fun getDeviceDescription(deviceModel: String, playerTextureView: Int): String {
        return DeviceAddImages.getImageCachePath(deviceModel, playerTextureView)
    }

    override fun openDeviceAddOptions(
        activity: android.app.Activity,
        type: Int,
        deviceId: Long,
        bindId: Int,
        needUpdateQRCode: Boolean
    ) {
        DeviceAddPwdActivity.launchFromActivity(activity, type, deviceId, bindId, needUpdateQRCode)
    }

    override fun addDeviceFromDiscover(
        scope: CoroutineScope,
        devID: String,
        loginOwner: Int,
        ip: String,
        callback: FinishCallback,
    ) {
        // Only the error code of DevResponse reaches the caller; the rest of the response is
        // dropped.
        DeviceAddRepository.checkPairStatus(
            scope,
            devID,
            loginOwner,
            ip,
            object : DeviceInfoCallback {
                override fun onLoading() {
                    callback.onLoading()
                }

                override fun onResult(response: DevResponse) {
                    callback.onFinish(response.error)
                }
            }
        )
    }

    override fun bindDeviceToAccount(
        deviceID: String, loginOwner: Int, ssid: String
    ) {
        DevAddContext.setSsid(deviceID, loginOwner, ssid)
    }

    override fun queryDeviceAddStatus(
        loginOwner: Int,
        loadCallback: LoadingStateListener,
        callBack: DeviceAddStatusCallback,
    ) {
        // Two listeners are adapted here: the loading signal goes to loadCallback, and the final
        // error together with the status goes to callBack.
        DeviceAddRepository.checkDeviceStatus(loginOwner, object : LoadingListener {
            override fun onLoading() {
                loadCallback.onLoading()
            }
        }, object : GetDeviceStatusCallback {
            override fun callback(error: Int, deviceAddStatus: DeviceAddStatus) {
                callBack.callback(error, deviceAddStatus)
            }
        })
    }

    @SuppressLint("NewApi")
    override fun searchDeviceByMac(
        coroutineScope: CoroutineScope,
        mac: String,
        isExecuteLogin: Boolean,
        callback: ResultCallback<ArrayList<OnvifDeviceInfo>>
    ) {
        DeviceAddRepository.checkWifiForMac(coroutineScope, mac, isExecuteLogin, object : DeviceProbeListener {
            override fun onStart() {
                callback.onLoading()
            }

            override fun onFailed(error: Int) {
                callback.onError(error)
            }

            // Each found bean is copied field by field into an OnvifDeviceInfo. An empty input
            // list still ends in onSuccess with an empty list.
            override fun onDevicesFound(devs: ArrayList<DeviceBeanFromOnvif>) {
                val devList = ArrayList<OnvifDeviceInfo>()
                devs.forEach {
                    devList.add(OnvifDeviceInfo(it.mac, it.subType, it.ip, it.type, it.wakeUpStatus))
                }
                callback.onSuccess(devList)
            }
        })
    }

    override fun getCameraCapability(devID: String, type: Int): CameraDisplayCapabilityBean {
        return DeviceAddRepository.getCapability(devID, type)
    }

    override fun openDeviceAddPage(
        activity: android.app.Activity,
        deviceConfigID: Long,
        addDeviceFrom: Int
    ) {
        // The launcher takes its arguments in a different order, with addDeviceFrom before
        // deviceConfigID.
        StartDeviceAddActivityImpl.getInstance().startDeviceAddOfflineHelpActivity(activity, addDeviceFrom, deviceConfigID)
    }

    override fun loadDeviceImg(
        scope: CoroutineScope,
        deviceModel: String,
        deviceIv: ImageView,
        from: Int,
        playerTextureView: Int
    ) {
        // Unlike showDeviceImage, the model name is used exactly as given. The from value fills
        // the slot where that method passes a cover resource.
        DeviceAddImages.loadDeviceImage(
            scope,
            deviceModel,
            deviceIv,
            from,
            playerTextureView
        )
    }

    /**
     * Only regResult and deviceID reach onBindResult; bindType and loginOwner are discarded.
     */
    override fun queryDeviceId(
        coroutineScope: CoroutineScope,
        ip: String,
        httpPort: Int,
        userName: String,
        pwd: String,
        addDeviceFrom: Int,
        loadCallback: deviceadd.LoadingListener,
        callback: DeviceAddConfig
    ) {
        // The device is always logged in as "admin"; userName is not forwarded
        DeviceAddRepository.addCameraByIp(coroutineScope, ip, httpPort,
            "admin", pwd, addDeviceFrom, object : LoadingListener {
                override fun onLoading() {
                    loadCallback.onLoading()
                }
            }, object : BindDevCallback {
                override fun callback(regResult: Int, deviceID: String, bindType: Int, loginOwner: Int) {
                    callback.onBindResult(regResult, deviceID)
                }
            })
    }

    override fun openDeviceAddDialog(
        activity: Activity,
        addDeviceFrom: Int,
        resetEnterType: AddDeviceEntry,
        deviceId: Long
    ) {
        DeviceAddForgetPwdHelpActivity.launch(activity, addDeviceFrom, resetEnterType, deviceId)
    }

    override fun showDeviceAddTips(activity: Activity, fromMain: Boolean) {
        DeviceAddWifiCheckActivity.startGalriNix(activity, fromMain)
    }

    override fun wakeUpLocalDevice(
        coroutineScope: CoroutineScope,
        deviceIP: String,
        callback: ResultCallback<Int>
    ) {
        // The start signal maps to onLoading, and the final result maps to onSuccess.
        DeviceAddRepository.connectLanDevice(coroutineScope, deviceIP, object : StepCallback {
            override fun onStart() {
                callback.onLoading()
            }

            override fun onStep(step: Int) {
                callback.onError(step)
            }

            override fun onEnd(result: Int) {
                callback.onSuccess(result)
            }
        })
    }

    override fun setDeviceAddMode(deviceID: String, from: Int, isResetAuth: Boolean) {
        DevAddContext.setActivateStatus(deviceID, from, isResetAuth)
    }

    override fun moveRouterFormDefalutToCurHome(
        scope: CoroutineScope,
        mac: String
    ) {
        // The source is the device cloud id and the target is the current home id. When the two
        // are equal, the method returns without sending any request.
        val targetPGroupId = getDeviceListManager().getCurrentHomeId()
        val srcPGroupId = getDeviceListManager().getDeviceCloudId()
        val targetGroupId = getDeviceListManager().getCurrentUserId()
        var deviceId = ""
        if (srcPGroupId != targetPGroupId) {
            // Find the cloud device ID of the device with this MAC
            for (item in getDeviceListManager().getDeviceList()) {
                // MACs are compared case-insensitively by lowercasing both with the default
                // locale, so "AA:BB" matches "aa:bb". The loop never breaks, so when several items
                // match, the cloud ID of the last one is used.
                if (item.mac.lowercase(Locale.getDefault()) == mac.lowercase(Locale.getDefault())) {
                    deviceId = item.getCloudDeviceID()
                }
            }

            val URL = "/biz/v1/"
            val service_name = "transferFamily"
            // The four ids are inserted into the JSON without escaping, so they must not contain
            // quote characters.
            val cloudRequest = "{\"action\": 0, \"targetGroupIds\": [\"$targetGroupId\"], " +
                    " \"deviceIds\": [\"$deviceId\"],  \"srcPGroupId\":  \"$srcPGroupId\", \"targetPGroupId\":  \"$targetPGroupId\" }"

            // The request runs in a coroutine launched in the caller's scope. The method returns
            // before the request completes, and its outcome is not observed here.
            scope.launch {
                TPNetworkContext.submitCloudRequestWithSubUrl(
                    URL,
                    service_name,
                    cloudRequest
                )
            }
        }
    }

    override fun openDeviceAddWithSource(
        activity: android.app.Activity,
        addDeviceFrom: Int,
        resetEnterType: AddDeviceEntry,
        qrCode: String
    ) {
        DeviceAddForgetPwdHelpActivity.launchWithQrCode(activity, addDeviceFrom, resetEnterType, qrCode)
    }

    override fun addDeviceWithCredentials(
        ip: String,
        httpPort: Int,
        userName: String,
        pwd: String,
        mac: String,
        type: Int,
        dev: Int,
        subtype: Int,
        from: Int,
        callback: FinishCallback,
        tag: String
    ) {
        // The login result's error code goes to onFinish, and tag is passed to the repository
        // unchanged.
        DeviceAddRepository.connectCameraByIp(ip,
            httpPort,
            userName,
            pwd,
            mac,
            type,
            dev,
            subtype,
            from,
            object : LoginCallback {
                override fun onLoginResult(res: DevLoginResponse) {
                    callback.onFinish(res.error)
                }

                override fun onLoginFailed() {
                    callback.onLoading()
                }
            }, tag)
    }

    override fun verifyDeviceAddCode(
        scope: CoroutineScope,
        deviceModel: String,
        playerTextureView: Int?,
        callback: (checkResult: Boolean, data: String?) -> Unit
    ) {
        RealImgHelper.loadRealImgUrl(deviceModel, object : RealImgHelper.ImgUrlCallback {
            override fun onLoading() {

            }

            override fun onLoadFail() {
                // A failed URL lookup reports false with an empty string, not null.
                callback(false, "")
            }

            override fun onUrlReceived(imgUrl: String) {
                // Caching needs a view size. With a null playerTextureView the URL is still
                // returned, but nothing is downloaded.
                if (playerTextureView != null) {
                    val dbPath = getDeviceDescription(deviceModel, playerTextureView)
                    val dbFile = File(dbPath)
                    // The download happens only when the cache path is non-empty and no file
                    // exists there yet, so an image already in the cache is never refreshed here.
                    if (dbPath.isNotEmpty() && !dbFile.exists()) {
                        // For image URL u and view size N, the request becomes
                        // u?image_process=resize,w_ followed by TPScreenUtils.dp2px(N).
                        val sizeUrl =
                            imgUrl + "?image_process=resize,w_" + TPScreenUtils.dp2px(playerTextureView)
                        RealImgHelper.downloadRealImg(
                            scope,
                            sizeUrl,
                            object : RealImgHelper.DownloadCallback2 {
                                override fun onSuccess(file: File) {
                                    // The downloaded file is copied to the cache path that
                                    // getDeviceDescription returned.
                                    TPFileUtils.copyFile(file, dbFile)
                                }

                                override fun onDownloadFail() {

                                }
                            })
                    }
                }
                // Success is reported as soon as the download has been started, not when it
                // finishes, so the cache file may not exist yet when the callback runs.
                callback(true, imgUrl)
            }
        })
    }

    override fun saveDeviceAddRecord(
        devID: String,
        from: Int,
        oldPwd: String,
        newPwd: String,
        flag: Boolean,
        callback: FinishCallback
    ) {
        // The loading and finish signals map one to one onto the caller's FinishCallback.
        DeviceAddRepository.registerDevice(devID,
            from,
            oldPwd,
            newPwd,
            flag,
            object : LoadingListener {
                override fun onLoading() {
                    callback.onLoading()
                }
            },
            object : FinishListener {
                override fun onFinish(res: Int) {
                    callback.onFinish(res)
                }
            })
    }

    override fun notifyDeviceAddProgress(
        devID: Long,
        type: Long,
        pwd: String,
        loadCallback: SearchCallback,
        tag: String
    ) {
        // Passes everything, including the caller's SearchCallback and tag, straight to the
        // repository.
        DeviceAddRepository.bindDevice(devID,type, pwd,loadCallback,tag)
    }

    override fun configureDeviceAdd(
        ip: String,
        httpPort: Int,
        userName: String,
        pwd: String,
        mac: String,
        type: Int,
        dev: Int,
        model: String,
        from: Int,
        callback: (error: Int) -> Unit
    ) {
        // getDeviceIconRes returns a pair: the first element is used as the icon resource and the
        // second as the cover resource.
        val imgRes = getDeviceIconRes(from)
        val iconRes = imgRes.first
        val coverRes = imgRes.second
        // The tag is passed as an empty string, and only the login result's error code reaches the
        // callback.
        DeviceAddRepository.connectCameraWithModel(ip,
            httpPort,
            userName,
            pwd,
            mac,
            iconRes,
            coverRes,
            type,
            dev,
            model,
            object : LoginCallback {
                override fun onLoginResult(res: DevLoginResponse) {
                    callback(res.error)
                }

                override fun onLoginFailed() {

                }
            }, "")
    }

    override fun getCloudRouterDiscoverList(isIncludeRouter: Boolean): List<DeviceCloudRouterDiscover>? {
        // Returns whatever DevAddContext supplies, which the signature allows to be null.
        return DevAddContext.discoverCloudRouters(isIncludeRouter)
    }

    override fun checkDeviceLoginState(
        scope: CoroutineScope,
        mac: String,
        username: String,
        password: String,
    ): Int {
        // Escape characters that would break out of the JSON string value
        val escapedUsername = username.replace("\\", "\\\\").replace("\"", "\\\"")
        // The password goes through uriEncodeFromUTF8 instead of the backslash escaping used for
        // the username.
        val param = "{\"method\": \"do\", \"cloud_config\": { \"bind\": { \"username\": \"${escapedUsername}\", \"password\": \"${password.uriEncodeFromUTF8()}\"}}}"
        // The method waits for sendDeviceRequest to return its response and hands back only the
        // error code.
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(mac, -1, 1, param)
        return response.error
    }

    /** As DeviceAddRepository.addCameraByIp, its bind answer told as the code and the device's id. */
    override fun addDeviceByLocal(
        scope: CoroutineScope, ip: String, port: Int, userName: String, password: String, listType: Int,
        loadingListener: deviceadd.LoadingListener, listener: deviceadd.AddDeviceListener
    ) = DeviceAddRepository.addCameraByIp(scope, ip, port, userName, password, listType, object : LoadingListener {
        // Forwards each loading signal to the caller's listener.
        override fun onLoading() = loadingListener.onLoading()
    }, object : BindDevCallback {
        // The third and fourth values of the bind answer are ignored.
        override fun callback(errCode: Int, deviceID: String, remainingTimes: Int, lockDuration: Int) = listener.onResult(errCode, deviceID)
    })
}
