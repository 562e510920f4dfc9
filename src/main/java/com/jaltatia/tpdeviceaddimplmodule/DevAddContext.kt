/*
 * A Kotlin singleton that holds the QR code of the device being added and passes queries about it,
 * Wi-Fi provisioning, activation, binding, discovery and status requests to external native
 * functions. Most setters pass TPDeviceInfoStorageContext.nativeHandle, so the native side acts on
 * the shared device-info store. Long operations either start a coroutine, usually on
 * Dispatchers.Default, or hand the native code a callback wrapper. Many entry points signal the
 * caller's LoadingListener or onStart on the calling thread before the work begins. Jobs
 * registered with addJob, as startProbe does, are kept per tag so that cancelJobs can stop them
 * together with RequestExecutor requests of the same tags.
 */
package com.jaltatia.tpdeviceaddimplmodule

import java.util.concurrent.ConcurrentHashMap
import android.os.Handler
import android.os.Looper

import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceProbeListener
import app.deviceadd.LoadingListener
import app.deviceadd.OnboardingCallback
import app.deviceadd.ServiceLocator
import app.deviceadd.StepCallback
import app.deviceadd.WifiScanListener

import callbacks.RequestExecutor

import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.network.TPWifiScanResult
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceBeanForOnboarding
import com.jaltatia.tpdeviceaddimplmodule.bean.SoftApConnectStatus
import com.jaltatia.tpdeviceaddimplmodule.bean.TPWOnboardWifiInfo
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CameraDisplayCapabilityBean
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover

import app.push.listener.BaseApi

import devicelist.getDeviceListManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements BaseApi through cancelJobs. Because this is a Kotlin object, its state (qrcode,
 * taskId, jobsByTag, apPwdStatus) is a single instance for the whole process.
 */
object DevAddContext : BaseApi {

    /**
     * Runs once, on first access of the object, so the native libraries are loaded before any
     * external function below can be called. c++_shared is loaded first so that the shared C++
     * runtime is present when devAddManager is loaded.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("devAddManager")
    }

    /**
     * The QR-derived queries below, startQrDiscover, startSmartConfig and queryDeviceStatus all
     * read this field, so it must be set before any of them is called.
     */
    var qrcode: String = ""

    var onvifDevice: DeviceBeanFromOnvif? = null

    /**
     * Bound to the main looper, so work posted through mainHandler() runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun mainHandler() = handler

    /**
     * Holds coroutine jobs grouped by a caller-chosen tag. addJob fills it and cancelJobs cancels
     * the jobs in it.
     */
    private val jobsByTag = mutableMapOf<String, MutableList<Job>>()

    /**
     * Each of these queries parses the current qrcode in native code on every call. Nothing is
     * cached here, so the answers follow qrcode as soon as it is reassigned.
     */
    fun reservedType() = getReservedTypeByQRCode(qrcode)

    fun isSupportVoiceConfig() = getIsSupportVoiceConfigByQRCode(qrcode)

    /**
     * 获取设备类型
     */
    fun deviceType() = getDeviceTypeByQRcode(qrcode)

    /**
     * 获取设备支持灯类型
     * @return 返回灯类型
     */
    fun ledType() = getLedTypeByQrcode(qrcode)

    /**
     * 判断设备是否支持SmartConfig
     * @return true支持 ；false 不支持
     */
    fun isSupportSmartConfig() = getIsSupportSmartConfigByQRCode(qrcode)

    /**
     * 获取扬声器的类型
     */
    fun speakerType() = getSpeakerTypeByQrcode(qrcode)

    /**
     * 获取配网方式
     */
    fun onboardingType() = getOnboardingTypeByQrcode(qrcode)

    /**
     * 获取二维码版本
     */
    fun qrcodeVersion() = getQrcodeVersion(qrcode)


    /**
     * 本地IP地址
     */
    fun localIpAddress(): String? {
        // Tries the general IP lookup first and falls back to the Wi-Fi address only when that
        // returns null. A null result makes startQrDiscover and startSmartConfig answer their
        // callback with -15 and return without starting a task.
        return TPNetworkUtils.getIPAddress(BaseApplication.getInstance())
            ?: TPNetworkUtils.getWifiIPAddress(BaseApplication.getInstance())
    }

    /**
     * onStart fires on the calling thread before the scan. The scan itself runs in a fresh
     * CoroutineScope, so it is tied to no caller lifecycle. It is also not registered in
     * jobsByTag, so cancelJobs cannot reach it.
     */
    fun scanWifiList(devs: ArrayList<TPWOnboardWifiInfo>, ip: String, devType: Int, subType: Int, callback: WifiScanListener) {
        callback.onStart()
        CoroutineScope(Dispatchers.Default).launch { scannedWifiListCoroutine(devs, ip, devType, subType, callback) }
    }

    /**
     * Sends the chosen Wi-Fi network from a detached background coroutine, as scanWifiList does.
     * The outcome reaches the caller only through callback.
     */
    fun sendWifiInfo(ip: String, devType: Int, subType: Int, wifiInfoEntity: TPWifiScanResult, callback: OnboardingCallback) {
        callback.onCancel()
        CoroutineScope(Dispatchers.Default).launch { sendWifiInfoCoroutine(ip, devType, subType, wifiInfoEntity, callback) }
    }

    /**
     * Follows the same detached pattern: a synchronous onStart, then the connect-status query on
     * Dispatchers.Default.
     */
    fun queryConnectStatus(ip: String, devType: Int, subType: Int, callback: StepCallback) {
        callback.onStart()
        CoroutineScope(Dispatchers.Default).launch { queryConnectStatusCoroutine(ip, devType, subType, callback) }
    }

    /**
     * Signals loading, then gives the native activation request an ActivateCallbackProxy that
     * carries tag along with the caller's callback. Results therefore arrive through the proxy
     * rather than directly at callback.
     */
    fun activateDevice(deviceId: String, oldPwd: String, userName: String, pwd: String,
                       loadCallback: LoadingListener,
                       callback: BindDevCallback,
                       tag: String) {
        loadCallback.onLoading()
        reqActivateDevice(deviceId, oldPwd, userName, pwd, ActivateCallbackProxy(callback, tag))
    }

    /**
     * The qrcode parameter shadows the field, so this adds the device named by the argument and
     * leaves DevAddContext.qrcode unchanged. The proxy keeps the scope, credentials and devType
     * for handling the native result.
     */
    fun addDeviceByQr(coroutineScope: CoroutineScope, qrcode: String, userName: String, pwd: String,
                      devType: Int,
                      loadCallback: LoadingListener,
                      callback: BindDevCallback) {
        loadCallback.onLoading()
        val proxy = QrCodeCallbackProxy(coroutineScope, userName, pwd, devType, callback)
        // The current user id is sent as the token. When no user id is available, an empty string
        // is sent instead.
        reqAddDeviceByQrcode(qrcode, userName, pwd, getDeviceListManager().getCurrentUserId() ?: "", proxy)
    }

    fun startQrDiscover(devType: Int,
                        timeOut: Int,
                        loadCallback: LoadingListener,
                        callback: SmartConfigCallback
    ) {
        loadCallback.onLoading()
        val local1 = localIpAddress()
        if (local1 == null) {
            // 未获取到本地IP
            callback.callback(-15, null)
            return
        }
        // The returned native task id replaces taskId, so a later stopSmartConfig passes this id
        // to reqStopSmartConfig.
        taskId = reqDiscoverDeviceByQRCode(qrcode, devType, timeOut, local1, SmartConfigPostCallback(callback))
    }

    fun startStatusQuery(
        isRemote: Int,
        loadCallback: LoadingListener,
        callBack: GetDeviceStatusCallback
    ) {
        loadCallback.onLoading()
        // An isRemote of 0 takes the native status request for qrcode. Any other value runs the
        // local path, where DeviceStatusAdapter turns the GetDeviceStatusCallback into the
        // SmartConfigCallback that path expects.
        if (isRemote == 0) {
            queryDeviceStatus(callBack)
        } else {
            startLocalDeviceStatus(DeviceStatusAdapter(callBack))
        }
    }

    fun queryDeviceStatus(callBack: GetDeviceStatusCallback) {
        val proxy = DeviceStatusPostCallback(callBack)
        reqGetDeviceStatus(qrcode, proxy)
    }

    fun startLocalDeviceStatus(callback: SmartConfigCallback) {
        // Runs in a detached scope and gives no loading signal. startStatusQuery is the entry
        // point that signals loading before calling this.
        CoroutineScope(Dispatchers.Default).launch { localDeviceStatusCoroutine(callback) }
    }

    fun loadLocalDeviceInfo(devID: String, channelId: Int, ip: String): Int {
        // Returns the native int result unchanged. This method and the storage setters below pass
        // TPDeviceInfoStorageContext.nativeHandle, so the native side works on the shared
        // device-info store.
        return reqLoadLocalDeviceNecessaryInfoWithDeviceID(devID, channelId, ip, TPDeviceInfoStorageContext.nativeHandle)
    }

    fun setActivateStatus(devID: String, channelId: Int, isAvtivated: Boolean) {
        reqSetDevActivateStatus(devID, channelId, isAvtivated, TPDeviceInfoStorageContext.nativeHandle)
    }

    fun setOnline(devID: String, channelId: Int) {
        reqSetDevOnline(devID, channelId, TPDeviceInfoStorageContext.nativeHandle)
    }

    /**
     * Id of the latest native task started by startSmartConfig or startQrDiscover. A value of 0
     * means no task is recorded.
     */
    private var taskId: Long = 0

    fun startSmartConfig(
        ssid: String,
        pwd: String,
        encryption: Int,
        timeout:Int,
        loadCallback: LoadingListener,
        callback: SmartConfigCallback) {
        loadCallback.onLoading()
        val local1 = localIpAddress()
        if (local1 == null) {
            // 未获取到本地IP
            callback.callback(-15, null)
            return
        }

        // The native call returns a task id, which is kept in taskId. Results come back through
        // SmartConfigMainThreadCallback, whereas startQrDiscover wraps its callback in
        // SmartConfigPostCallback.
        taskId = reqSmartConfigDev(qrcode, ssid, pwd, encryption, timeout, local1
            , SmartConfigMainThreadCallback(callback))
    }

    fun stopSmartConfig() {
        // The 0 check and the reset make repeated calls harmless. After the first stop, taskId is
        // 0, and later calls do nothing until a new task is started.
        if (taskId != 0L) {
            reqStopSmartConfig(taskId)
            taskId = 0
        }
    }

    /**
     * 唤醒设备
     */
    fun wakeUpDevice(coroutineScope: CoroutineScope, deviceIP: String, callback: StepCallback) {
        callback.onStart()
        // The fully qualified name calls the package-level wakeUpDevice function, not this member.
        // It runs in the caller's scope, so cancelling that scope cancels the launched coroutine.
        coroutineScope.launch(Dispatchers.Default) { com.jaltatia.tpdeviceaddimplmodule.wakeUpDevice(deviceIP, callback) }

    }

    fun setDoorbellInitializeStatus(deviceID: String, channelId: Int, isLinLianDevice : Boolean) {
        setBattereyDoorbellInitializeStatus(deviceID, channelId, isLinLianDevice, TPDeviceInfoStorageContext.nativeHandle)
    }

    fun getCameraDisplayCapability(devID: String, channelID: Int) : CameraDisplayCapabilityBean {
        // Never returns null: a default CameraDisplayCapabilityBean is returned when the native
        // lookup gives null.
        return devGetCameraDisplayCapabilityNative(devID, channelID, TPDeviceInfoStorageContext.nativeHandle) ?: CameraDisplayCapabilityBean()
    }

    fun setSsid(deviceID: String, channeId: Int, ssid: String) {
        setDevSSID(deviceID, channeId, ssid, TPDeviceInfoStorageContext.nativeHandle)
    }

    internal fun setupVadChannels(id: String) {
        val devReq = DeviceAddRepository.getDeviceByIdAndChannel(id, 0, -1)
        // Only strict IPC devices are changed. The record fetched with -1 supplies the channel
        // list, and each channel is then looked up again on its own. VAD status 1 is set only
        // where voice-call mode is supported. Example: for channels 0 and 2 where only 2 supports
        // it, setDeviceVadStatus(id, 2, 1) runs once.
        if (devReq.isStrictIPCDevice) {
            val channelIds = devReq.channelList.map { it.channelID }
            for (it in channelIds) {
                val deviceReq = DeviceAddRepository.getDeviceByIdAndChannel(id, 0, it)
                if (deviceReq.isSupportVoiceCallMode) {
                    ServiceLocator.getDeviceSettingService().setDeviceVadStatus(id, it, 1)
                }
            }
        }
    }

    fun launchQrcodeAdd(scope: CoroutineScope, devId: String, channelId: Int, headerType: Int,
                        userName: String, pwd: String, activateType: Int,
                        bindDevCallback: BindDevCallback
    ) {

        // Runs inside the caller's scope on Dispatchers.Default and also passes that scope to
        // QrcodeAddCoroutine. Cancelling the scope therefore cancels the launched coroutine.
        scope.launch(Dispatchers.Default) { QrcodeAddCoroutine(
            devId, userName, pwd, activateType,
            scope, bindDevCallback, channelId, headerType).invokeSuspend()
        }

    }

    /**
     * The first job under a tag creates its list. Later adds first drop that tag's completed jobs,
     * so finished work does not pile up. Example: if tag "probe" holds one finished job, after
     * addJob it holds only the new job.
     */
    fun addJob(tag: String, job: Job) {
        if(!jobsByTag.containsKey(tag)) {
            jobsByTag[tag] = mutableListOf(job)
        } else {
            jobsByTag[tag]!!.removeAll { it.isCompleted }
            jobsByTag[tag]!!.add(job)
        }
    }

    fun bindDeviceByType(coroutineScope: CoroutineScope, deviceID: String, callback: BindDevCallback, ludfieldId: Int) {
        val req = DeviceAddRepository.getDeviceByIdAndChannel(deviceID, 0, -1)
        // Type 0 devices without multi-sensor support are onboarded through the device info
        // service. All others are answered by the coroutine on the main thread, where the add
        // screens take the result.
        if (req.type == 0
            && !req.isSupportMultiSensor) {
            ServiceLocator.getServiceService().cloudReqStorageServiceInfo(coroutineScope, deviceID, 0, OnboardServiceCallback(coroutineScope, callback, deviceID))
        } else {
            coroutineScope.launch(Dispatchers.Main) { OnboardCallbackCoroutine(callback, ludfieldId, deviceID).invokeSuspend() }
        }
    }

    fun activateByIp(ip: String, port: Int, channel: Int, activateType: Int, userName: String,
                     devAuthType: Int, oldPwd: String, newPwd: String) : Int {
        // Synchronous: the native activation runs on the calling thread and its int result is
        // returned as is.
        return devReqActivate(ip, port, channel, activateType, userName, devAuthType, oldPwd, newPwd, TPDeviceInfoStorageContext.nativeHandle)
    }

    fun addCameraByIpAsync(
        coroutineScope: CoroutineScope, ip: String, port: Int,
        userName: String, pwd: String, loadFrontType: Int,
        loadCallback: LoadingListener, callback: BindDevCallback) {

        // Loading is signalled on the caller's thread. The IP onboarding then runs in the caller's
        // scope on Dispatchers.Default and reports through the proxy, which keeps the credentials
        // and loadFrontType.
        loadCallback.onLoading()
        val proxy = OnboardDeviceCallbackProxy(coroutineScope, userName, pwd, loadFrontType, callback)
        coroutineScope.launch(Dispatchers.Default) { OnboardDeviceCoroutine(ip, port, userName, pwd, proxy).invokeSuspend() }
    }

    fun tp2SubType() = getDeviceTP2SubTypeByQRcode(qrcode)

    fun connectIfNvr(deviceID: String, channelID: Int) {
        // Opens a channel connection only for a record marked NVR. For any other device this does
        // nothing.
        if(DeviceAddRepository.getDeviceByIdAndChannel(deviceID, channelID, -1).isNVR) {
            TPDeviceInfoStorageContext.channelConnect(deviceID,-1, channelID)
        }
    }

    fun discoverDevice(ipForDiscover: Int,
                       ipList: ArrayList<String>, deviceList: ArrayList<DeviceBeanFromOnvif>,
                       broadcast: Boolean, deviceQueue: Long): Int {
        // Uses a fixed timeout argument of 15 and passes true as isOnline. Found devices are
        // written into deviceList by the native call, and the int status is returned.
        return devReqDiscover(ipForDiscover, ipList, deviceList, 15, broadcast, true, deviceQueue)
    }

    fun startProbe(ipForDiscover: Int, callback: DeviceProbeListener, broadcast: Boolean, tag: String) {
        callback.onStart()
        // The probe job is registered under tag, so cancelJobs with that tag cancels it.
        // startProbeByMac is not registered and ends with the caller's scope instead.
        addJob(tag, CoroutineScope(Dispatchers.Default).launch { devReqDiscoverCoroutine(ipForDiscover, broadcast, callback) })
    }

    fun startProbeByMac(coroutineScope: CoroutineScope, mac: String, broadcast: Boolean, callback: DeviceProbeListener) {
        callback.onStart()
        coroutineScope.launch(Dispatchers.Default) { devReqDiscoverByMacCoroutine(mac, broadcast, callback) }
    }

    fun discoverCloudRouters(broadcast: Boolean) : List<DeviceCloudRouterDiscover> {
        val deviceList = ArrayList<DeviceBeanFromOnvif>()
        // Without a local IP the native discovery is skipped, so the empty list yields an empty
        // result.
        localIpAddress()?.let {
            devReqDiscover(1, arrayListOf(it), deviceList, 2, true, broadcast, TPDeviceInfoStorageContext.nativeHandle)
        }
        val discoverList = deviceList.filter {
            it.type == 9 || it.type == 14 || it.type == 15
        }
        // Each matching discovery bean is copied field by field into a new
        // DeviceCloudRouterDiscover.
        return discoverList.map { DeviceCloudRouterDiscover(
            it.mac, it.id, it.port, it.subType, it.alias, it.ip, it.type, it.isAdded,
            it.qrCode, it.activateType, it.featureType, it.username, it.model)
        }
    }

    fun setNvrNoFactoryDefault(deviceID: String, channelID: Int) {
        devReqSetNVRNoFactoryDefault(deviceID, channelID, TPDeviceInfoStorageContext.nativeHandle)
    }

    /** The AP password status each device last reported (its get_ap_pwd_status), by device and list type. */
    private val apPwdStatus = ConcurrentHashMap<String, Int>()

    /**
     * Records the status in the concurrent map under the key "deviceID/channelID" before
     * forwarding it to the native store. hasApPassword reads only this map, so it is true only
     * after status 1 has been set in this process. Example: after setWirelessPwdStatus("A", 0, 1),
     * channel 0 of A reports true and channel 1 reports false.
     */
    fun setWirelessPwdStatus(deviceID: String, channelID: Int, status: Int) {
        apPwdStatus["$deviceID/$channelID"] = status
        devReqSetWirelessPwdStatus(deviceID, channelID, status, TPDeviceInfoStorageContext.nativeHandle)
    }

    /** Whether the device has reported that its own hotspot has a password set (status 1). */
    fun hasApPassword(deviceID: String, channelID: Int): Boolean = apPwdStatus["$deviceID/$channelID"] == 1

    fun setDeviceShadowStatus(devID: String, channelID: Int, isOpen: Boolean) {
        devSetDeviceShadowStatus(devID, channelID, isOpen, TPDeviceInfoStorageContext.nativeHandle)
    }

    fun setRemotePlayEnable(devID: String, channelID: Int, status: Int) {
        devSetRemotePlayEnable(devID, channelID, status, TPDeviceInfoStorageContext.nativeHandle)
    }

    fun deviceUsername(devTypeStr: String) = getDevTypeByDevTypeStrNative(devTypeStr)

    fun getDevType(devTypeStr: String) = getDevSubTypeByDevTypeStrNative(devTypeStr)

    override fun cancelJobs(jobName: List<String>) {
        // Cancels both the network requests and the coroutine jobs for the given tags, and ignores
        // unknown tags. Cancelled jobs stay in jobsByTag until a later addJob for that tag drops
        // them once they have completed.
        RequestExecutor.getInstance().cancelRequestsByTag(jobName)

        jobName.forEach { tag ->
            jobsByTag[tag]?.forEach { it.cancel() }
        }

    }


    internal external fun reqGetLocalDeviceStatus(qrcode: String, localIp: String, smartConfigCallback: SmartConfigCallback)

    private external fun reqSetDevActivateStatus(devId: String, devType: Int, isActivated: Boolean, nativeHandle: Long)

    private external fun reqSetDevOnline(devId: String, channelId: Int, nativeHandle: Long)

    private external fun reqStopSmartConfig(taskId: Long)

    /**
     * Returns the native task id that startSmartConfig stores in taskId.
     */
    private external fun reqSmartConfigDev(
        qrcode: String, ssid: String, pwd: String, encryption: Int, timeout: Int,
        localIp: String, callBack: SmartConfigCallback
    ) : Long

    private external fun reqLoadLocalDeviceNecessaryInfoWithDeviceID(
        deviceId: String, channelId: Int, localIp: String,
        nativeHandle: Long
    ) : Int

    private external fun reqGetDeviceStatus(qrcode: String, callBack: GetDeviceStatusCallback)

    private external fun reqDiscoverDeviceByQRCode(qrcode: String, timeout: Int, timeForEach: Int,
                                                   localIp: String, callback: SmartConfigCallback): Long

    private external fun getDeviceTypeByQRcode(qrcode: String): Int
    private external fun getLedTypeByQrcode(qrcode: String): Int
    private external fun getOnboardingTypeByQrcode(qrcode: String): Int
    private external fun getOnboardingTypeByIP(deviceIP: String, port: Int,
                                      username: String, password: String): Int

    private external fun getQrcodeVersion(qrcode: String): Int
    /**
     * Writes the scanned networks into wifiList and returns an int status.
     */
    internal external fun getScannedWifiList(wifiList: ArrayList<TPWOnboardWifiInfo>,
                                            deviceId: String, devType: Int, subType: Int,
                                            handle: Long): Int

    internal external fun onboardReqSendWifiInfo(
        deviceId: String, devType: Int, subType: Int,
        wifiInfoEntity: TPWifiScanResult, handle: Long
    ): DeviceBeanForOnboarding

    private external fun reqAddDeviceByQrcode(qrcode: String, username: String, password: String, token: String, callback: BindDevCallback)
    private external fun reqActivateDevice(devId: String, oldPwd: String, username: String, password: String, callback: BindDevCallback)
    /**
     * Besides reporting through callback, this also returns a DevLoginResponse directly.
     */
    internal external fun reqAddOnboardDevice(devId: String, devType: Int, username: String,
                                             password: String, token: String,
                                             callback: BindDevCallback)
            : DevLoginResponse

    internal external fun onboardReqQueryConnectStatus(devId: String, devType: Int, subType: Int, handle: Long) : SoftApConnectStatus

    internal external fun reqWakeUpDevice(devId: String, mac: String) : Int

    private external fun setDevSSID(deviceID: String?, channelID: Int, ssid: String?, nativeHandle: Long)

    private external fun setBattereyDoorbellInitializeStatus(devId: String, channelId: Int, isLinLianDevice: Boolean, nativeHandle: Long)

    private external fun devReqActivate(ip: String, port: Int, channel: Int, activateType: Int, userName: String,
                                        authType: Int, oldPwd: String, newPwd: String, nativeHandle: Long) : Int

    private external fun devReqDiscover(ipForDiscover: Int, ipList: ArrayList<String>, deviceList: ArrayList<DeviceBeanFromOnvif>,
                                        timeout: Int, broadcast: Boolean, isOnline: Boolean, deviceQueue: Long) : Int

    internal external fun devReqDiscoverByMac(deviceMac: String, localIp: String, broadcast: Boolean, probeListener: SmartConfigCallback)

    private external fun getDevTypeByDevTypeStrNative(devTypeStr: String): Int

    private external fun getDevSubTypeByDevTypeStrNative(devTypeStr: String): Int


    private external fun getSpeakerTypeByQrcode(qrcode: String): Int

    private external fun getReservedTypeByQRCode(qrcode: String): Int

    private external fun getIsSupportSmartConfigByQRCode(qrcode: String): Boolean

    private external fun getIsSupportVoiceConfigByQRCode(qrcode: String): Boolean

    private external fun getDeviceTP2SubTypeByQRcode(qrcode: String): Int

    external fun reqGetRouteInfo(
        qrcode: String, localIp: String, cb: RouteInfoGetCallback
    )

    external fun reqGenerateAudioWifiConfigVoice(
        lanAccessType: Int, ssid: String, pwd: String, qrcode: String,
        version: Int, isPulsed: Boolean) : ByteArray

    external fun reqStartWifiStrengthCheck(taskId: Long)

    external fun reqCancelWifiStrengthCheck(taskId: Long)

    private external fun devGetCameraDisplayCapabilityNative(deviceID: String?, channelID: Int, handle: Long): CameraDisplayCapabilityBean?

    private external fun devReqSetNVRNoFactoryDefault(devID: String?,channelID: Int,handle: Long)

    private external fun devReqSetWirelessPwdStatus(devID: String?,channelID: Int,status: Int,handle: Long)

    private external fun devSetDeviceShadowStatus(devID: String?,channelID: Int,isOpen: Boolean,handle: Long)

    private external fun devSetRemotePlayEnable(devID: String?,channelID: Int,status: Int,handle: Long)


    /**
     * Returns a Long, the same type that reqStartWifiStrengthCheck and reqCancelWifiStrengthCheck
     * take as their task id.
     */
    external fun getCheckWifiStrengthTask(
        reqJson: String?,
        wifiStrengthCheckCallback: WifiCheckCallback
    ): Long

}
