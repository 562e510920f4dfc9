/*
 * Gathers the app's device-adding operations into one singleton that mostly hands each call on to
 * DevAddContext, TPDeviceInfoStorageContext, or a service from ServiceLocator. Asynchronous calls
 * follow one of three paths: a fresh CoroutineScope on Dispatchers.IO, the caller's scope, or
 * RequestExecutor with handler objects wrapping the caller's callback. Most of them first send a
 * starting call such as onLoading on the caller's thread. Jobs started under a tag go into
 * jobsByTag through addJob, so cancelJobs can stop them together, and each job removes itself from
 * the map when it ends. Two blocking helpers poll a device with GetChmDevice requests and turn its
 * probe entries into CameraDisplayProbeDeviceBean lists.
 */
package app.deviceadd

import android.annotation.SuppressLint
import android.content.Context

import channel.ChannelInfoCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.phone.network.TPWifiScanResult
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.GetDeviceStatusCallback
import com.jaltatia.tpdeviceaddimplmodule.SmartConfigCallback
import com.jaltatia.tpdeviceaddimplmodule.WifiCheckCallback
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus
import com.jaltatia.tpdeviceaddimplmodule.bean.TPWOnboardWifiInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAllocateIpDeviceInfoBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAuto
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAutoRefreshInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDeviceListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmGetDevInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmSetIpDeviceListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.GetChmDevice
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ProbeList
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.WakeupUnbindDeviceBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tplibcomm.bean.CameraDisplayCapabilityBean
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.deviceinfoliststorage.DeviceBean
import storagecallback.FormatCallback
import deviceadd.SearchCallback
import qrcode.QrCodeUtils
import callbacks.ResponseHandler
import callbacks.RequestExecutor
import settingcallback.LoadCallback
import callback.LoadingCallback
import device4.Device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements CloudServiceBinding. The members marked override (probeCameras, requestDeviceInfo,
 * isReady, getCapability, getName, getSettings, updateStatus, addCamera, bindDevice,
 * queryCloudStorage, registerDevice, cancelJobs) serve that interface, and the rest are called
 * directly. Being an object, jobsByTag is shared by every caller in the process.
 */
object DeviceAddRepository : CloudServiceBinding {
    @JvmField
    val sanityChecker = SanityCheckUtilImpl

    // Jobs started under a tag, so that they can be cancelled together
    @JvmField
    val jobsByTag = mutableMapOf<String, MutableList<Job>>()

    /**
     * The arguments are reordered for nvrAddMulti: both passwords come before cameraList.
     * loadCallback gets onLoading synchronously, before the IO job exists, so it may see that call
     * even if the job is cancelled at once.
     */
    @SuppressLint("NewApi")
    fun activateChmCameras(
        deviceId: Long,
        listType: Int,
        cameraList: ArrayList<CameraDisplayProbeDeviceBean>,
        pwd: String,
        chmActivationPwd: String,
        loadCallback: NvrAddListCallback,
        tag: String
    ) {
        loadCallback.onLoading()
        // A new scope is made for each call, so the job belongs to no caller lifecycle. Only
        // cancelJobs with this tag, or its own end, stops it.
        val job = CoroutineScope(Dispatchers.IO).launch {
            nvrAddMulti(deviceId, listType, pwd, chmActivationPwd, cameraList, loadCallback)
        }
        addJob(tag, job)
    }

    /**
     * extraInfo goes to setDefaultAp first and info second, the same order reconnectDevice uses
     * for ssid and pwd. The two methods therefore start the same work with differently named
     * inputs.
     */
    fun setDeviceInfo(
        devID: String,
        info: String?,
        extraInfo: String?,
        listType: Int,
        callback: DeviceInfoCallback,
        tag: String
    ) {
        callback.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch {
            setDefaultAp(extraInfo, info, devID, listType, callback)
        }
        addJob(tag, job)
    }

    /**
     * As in connectCameraWithModel and probeDevice, callback.onLoginFailed is called on the
     * caller's thread before the job launches. turnOffSimpleModeCoroutine then runs on IO with the
     * same callback.
     */
    fun probeChmDevices(deviceId: Long, listType: Int, callback: LoginCallback, tag: String) {
        callback.onLoginFailed()
        val job = CoroutineScope(Dispatchers.IO).launch {
            turnOffSimpleModeCoroutine(deviceId, listType, callback)
        }
        addJob(tag, job)
    }

    /**
     * Stores the install style for the (deviceId, channelId) pair under the current account id. It
     * returns 0 whatever the storage call did.
     */
    fun saveDeviceListInfo(context: Context, listType: Int, deviceId: Long, channelId: Int): Int {
        TPDeviceInfoStorageContext.saveInstallStyle(
            context,
            deviceId,
            channelId,
            ServiceLocator.getAccountService().getAccountId(),
            listType
        )
        return 0
    }

    /**
     * executeRequest returns the Job that is registered under tag. The same callback is wrapped by
     * ActivateStatusHandler and ActivateErrorHandler, so onRequest here is followed by whichever
     * of them the executor calls.
     */
    fun activateByQr(qrCode: String, callback: ResponseHandler<DeviceActivateStatus>, tag: String) {
        callback.onRequest()
        val job = RequestExecutor.executeRequest(
            null,
            { getDeviceActivateStatusCoroutine(qrCode) },
            ActivateStatusHandler(callback),
            ActivateErrorHandler(callback)
        )
        addJob(tag, job)
    }

    /**
     * The first of two checkDeviceStatus overloads: this one is asynchronous and tagged.
     * ShadowStatusCallback also receives devID and listType along with the callback.
     */
    fun checkDeviceStatus(devID: String, listType: Int, callback: ResponseHandler<Boolean>, tag: String) {
        callback.onRequest()
        val job = RequestExecutor.executeRequest(
            null,
            { getDeviceShadowStatusAction(devID) },
            ShadowStatusCallback(devID, listType, callback),
            ThrowableBooleanCallback(callback)
        )
        addJob(tag, job)
    }

    /**
     * The result is the string that getStorageSizeString builds for deviceId; no other lookup is
     * made here.
     */
    fun getDeviceAlias(deviceId: Long): String {
        return ServiceLocator.getDeviceSettingService().getStorageSizeString(deviceId)
    }

    /**
     * The tag is passed on to reqCenterControlInfo and is not put into jobsByTag here.
     */
    fun checkDeviceByMac(mac: String, listType: Int, channelId: Int, callback: LoadCallback, tag: String) {
        ServiceLocator.getDeviceSettingService().reqCenterControlInfo(mac, listType, channelId, callback, tag)
    }

    /**
     * DiscoverDisplayDevsCoroutine is built and then called with (), both inside the IO coroutine,
     * so its work runs off the caller's thread.
     */
    override fun probeCameras(deviceId: Long, listType: Int, loadCallback: ProbeCallback, tag: String) {
        loadCallback.onStart()
        val job = CoroutineScope(Dispatchers.IO).launch {
            DiscoverDisplayDevsCoroutine(deviceId, listType, loadCallback)()
        }
        addJob(tag, job)
    }

    /**
     * Synchronous: the byte array, or null, comes straight from DevAddContext on the caller's
     * thread.
     */
    fun generateAudioWifiConfig(
        model: Int,
        ssid: String,
        password: String,
        qrCode: String,
        voiceVolume: Int,
        allowSSIDBroadcast: Boolean
    ): ByteArray? {
        return DevAddContext.reqGenerateAudioWifiConfigVoice(
            model, ssid, password, qrCode, voiceVolume, allowSSIDBroadcast
        )
    }

    /**
     * This getter and those below each read one value from DevAddContext synchronously, with
     * nothing cached in this object.
     */
    fun getAddState(qrCode: String): Int {
        return DevAddContext.reservedType()
    }

    fun getWifiCheckState(): Int {
        return DevAddContext.deviceType()
    }

    fun getSmartConfigState(): Int {
        return DevAddContext.ledType()
    }

    fun isSupportVoiceConfig(): Boolean = DevAddContext.isSupportVoiceConfig()

    fun isDevAddRunning(): Boolean = DevAddContext.isSupportSmartConfig()

    fun getApStatus(): Int = DevAddContext.speakerType()

    fun getProbeStatus(): Int {
        return DevAddContext.onboardingType()
    }

    fun getBindStatus(): Int = DevAddContext.qrcodeVersion()

    /**
     * All five arguments go unchanged and in the same order to DevAddContext.scanWifiList.
     */
    fun sendWifiInfoToDevices(
        devs: ArrayList<TPWOnboardWifiInfo>,
        ip: String,
        timestamp: Int,
        targetPart: Int,
        callback: WifiScanListener
    ) {
        DevAddContext.scanWifiList(
            devs,
            ip,
            timestamp,
            targetPart,
            callback
        )
    }

    fun getCurrentProgress(): Int {
        return DevAddContext.tp2SubType()
    }

    /**
     * startQrDiscover takes mode before timeout, which is the reverse of this method's parameter
     * order.
     */
    fun querySmartConfigProgress(
        timeout: Int,
        mode: Int,
        loadCallback: LoadingListener,
        callback: SmartConfigCallback
    ) {
        DevAddContext.startQrDiscover(mode, timeout, loadCallback, callback)
    }

    /**
     * The arguments pass in order to queryConnectStatus, and the StepCallback receives its
     * results.
     */
    fun scanDeviceWifi(ip: String, port: Int, listType: Int, callback: StepCallback) {
        DevAddContext.queryConnectStatus(ip, port, listType, callback)
    }

    /** Changes the device's HTTP port, as the device settings' port change does. */
    fun getDeviceDetail(mac: String, port: Int, listType: Int, listener: app.device.callback.StatusListener, tag: String) {
        // mac fills that manager's first parameter and tag goes with it, so cancelling by tag is
        // left to it and not to jobsByTag.
        app.devicesetting.DeviceSettingManagerImpl.loadDeviceSettingsAsync(mac, port, listType, listener, tag)
    }

    /**
     * The chosen scan result is passed whole to DevAddContext.sendWifiInfo together with the
     * address and port.
     */
    fun setDeviceWifi(
        ip: String,
        port: Int,
        listType: Int,
        wifiInfoEntity: TPWifiScanResult,
        callback: OnboardingCallback
    ) {
        DevAddContext.sendWifiInfo(ip, port, listType, wifiInfoEntity, callback)
    }

    /**
     * DevAddContext.startSmartConfig takes mode before timeout, the reverse of this method's
     * order.
     */
    fun startSmartConfig(
        ssid: String,
        password: String,
        timeout: Int,
        mode: Int,
        loadCallback: LoadingListener,
        callback: SmartConfigCallback
    ) {
        DevAddContext.startSmartConfig(ssid, password, mode, timeout, loadCallback, callback)
    }

    /**
     * No job is made or registered here; the tag goes on to DevAddContext.activateDevice.
     */
    fun bindDeviceWithPwd(
        deviceId: String,
        oldPwd: String,
        userName: String,
        pwd: String,
        loadCallback: LoadingListener,
        callback: BindDevCallback,
        tag: String
    ) {
        DevAddContext.activateDevice(deviceId, oldPwd, userName, pwd, loadCallback, callback, tag)
    }

    /**
     * The work runs in the caller's scope through executeRequestWithScope, so no tag is kept and
     * cancelling scope ends it. SetDeviceByMacRequest receives mac first and devID fourth.
     */
    fun setDeviceByMac(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        mac: String,
        info: String?,
        extraInfo: String?,
        callback: LoadCallback
    ) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            SetDeviceByMacRequest(mac, info, extraInfo, devID, listType),
            SetDeviceByMacCallback(callback),
            SetDeviceByMacErrorCallback(callback)
        )
    }

    /**
     * NvrFactoryDefaultReset is called with listType ahead of deviceId, the reverse of this
     * method's parameter order.
     */
    override fun requestDeviceInfo(deviceId: Long, listType: Int, callback: DeviceInfoCallback, tag: String) {
        callback.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch {
            NvrFactoryDefaultReset(listType, deviceId, callback)
        }
        addJob(tag, job)
    }

    /**
     * The request object is built and run inside the lambda. The nullable callback is handed to
     * both handlers, so either may be given null.
     */
    fun waitForPairResult(scope: CoroutineScope, pairId: String, callback: ((Int) -> Unit)?) {
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { ServiceUrls.DeletePairRelationRequest(pairId).run() },
            ServiceUrls.ResultCodeCallback(callback),
            ServiceUrls.ErrorCodeCallback(callback)
        )
    }

    /**
     * The order matters. The job is stored before invokeOnCompletion is set, and a job that has
     * already finished runs its handler at once. That handler then finds and removes the entry, so
     * no finished job is left behind. Cancellation counts as completion too.
     */
    fun addJob(tag: String, job: Job) {
        // Both the insert and the removal lock on the map itself, because jobs finish on IO
        // threads while callers add and cancel on others.
        synchronized(jobsByTag) { jobsByTag.getOrPut(tag) { ArrayList() }.add(job) }
        job.invokeOnCompletion {
            synchronized(jobsByTag) {
                jobsByTag[tag]?.let { jobs ->
                    jobs.remove(job)
                    // Tags whose last job has ended are dropped, so a later getOrPut starts a
                    // fresh list and the map does not fill with empty lists.
                    if (jobs.isEmpty()) jobsByTag.remove(tag)
                }
            }
        }
    }

    // Polls the device until its discovery has finished, then collects the probed cameras
    @SuppressLint("NewApi")
    fun autoRefreshProbeDevices(device: DeviceBean, listType: Int): ArrayList<CameraDisplayProbeDeviceBean> {
        val list = ArrayList<CameraDisplayProbeDeviceBean>()
        // Declared outside the loop so that the last answer is still at hand after polling ends.
        var response: DevResponse
        // Each round sends a new request straight after the last answer. The loop ends only when a
        // request fails or the device reports discoverFinished as 1.
        do {
            val request = GetChmDevice(ChmAuto("null"))
            response = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, listType, request, false)
            // A nonzero error stops polling, and the check after the loop then returns an empty
            // list.
            if (response.error != 0) {
                break
            }
            val info = TPGson.fromJson(response.data, ChmAutoRefreshInfo::class.java)
            // A body that parses to null counts as not finished, so polling goes on.
            val finished = info != null && info.discoverFinished == 1
        } while (!finished)
        // Reached with error 0 only when the last answer said discovery had finished, so that
        // answer's body is parsed again for its probe list.
        if (response.error == 0) {
            val info = TPGson.fromJson(response.data, ChmAutoRefreshInfo::class.java)
            // A null probeList leaves the list empty. Each entry's name is run through
            // decodeToUTF8, and -1L fills the slot between connectProt and mac.
            info?.probeList?.forEach { probe ->
                list.add(
                    CameraDisplayProbeDeviceBean(
                        probe.vender,
                        probe.ifidx,
                        probe.newDevice,
                        probe.factoryDefault,
                        probe.status,
                        probe.port,
                        probe.ip,
                        probe.uuid,
                        probe.name.decodeToUTF8(),
                        probe.connectProt,
                        -1L,
                        probe.mac,
                        probe.tpActivateStatus
                    )
                )
            }
        }
        return list
    }

    fun cancelWifiStrengthCheck(id: Long) {
        DevAddContext.reqCancelWifiStrengthCheck(id)
    }

    // Reads the probe results in pages of 32 entries until a short page arrives
    @SuppressLint("NewApi")
    fun getAllProbeDevices(device: DeviceBean, listType: Int): ArrayList<CameraDisplayProbeDeviceBean> {
        val list = ArrayList<CameraDisplayProbeDeviceBean>()
        // Pages are asked for by a running start position that begins at 1 and grows by the count
        // of entries received.
        var start = 1
        var lastPage = false
        do {
            // Asks for up to 32 entries from position start; ChmGetDevInfo also receives a
            // constant 1 ahead of start.
            val request = GetChmDevice(ChmAuto(null, ChmGetDevInfo(1, start, 32)))
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, listType, request, false)
            if (response.error != 0) {
                // On a failed request the entries gathered so far are returned, so the caller may
                // get a partial list.
                return list
            }
            val info = TPGson.fromJson(response.data, ChmAutoRefreshInfo::class.java)
            // While the device has not finished discovery, start and lastPage stay unchanged and
            // the same page is asked for again.
            if (info != null && info.discoverFinished == 1) {
                if (start == 1) {
                    // Clears the list before the first page's entries are added.
                    list.clear()
                }
                val probeList: ArrayList<ProbeList>? = info.probeList
                probeList?.forEach { probe ->
                    list.add(
                        CameraDisplayProbeDeviceBean(
                            probe.vender,
                            probe.ifidx,
                            probe.newDevice,
                            probe.factoryDefault,
                            probe.status,
                            probe.port,
                            probe.ip,
                            probe.uuid,
                            probe.name.decodeToUTF8(),
                            probe.connectProt,
                            -1L,
                            probe.mac,
                            probe.tpActivateStatus
                        )
                    )
                }
                // Moves to the next page. For 70 cameras the starts are 1, 33 and 65, and the
                // third page holds 6 entries.
                info.probeList?.let { start += it.size }
                // A page of fewer than 32 entries ends the loop: 6 < 32 in the example above. With
                // exactly 64 cameras, a third request at 65 returns none and 0 < 32 stops it. A
                // null list counts as 0.
                lastPage = (probeList?.size ?: 0) < 32
            }
        } while (!lastPage)
        return list
    }

    override fun isReady(): Boolean {
        // Ready means the account service reports a logged-in user.
        return ServiceLocator.getAccountService().isLoggedIn()
    }

    override fun getCapability(devID: String, listType: Int): CameraDisplayCapabilityBean {
        return DevAddContext.getCameraDisplayCapability(devID, listType)
    }

    fun startWifiStrengthCheck(token: String, callback: WifiCheckCallback, tag: String): Long {
        // The Long returned by DevAddContext serves as the task id. It is returned so the caller
        // can pass it to cancelWifiStrengthCheck, and tag cancellation also covers the IO job.
        val checkWifiStrengthTask = DevAddContext.getCheckWifiStrengthTask(token, callback)
        val job = CoroutineScope(Dispatchers.IO).launch(
        ) { CloudWifiStrengthCheck(checkWifiStrengthTask) }
        addJob(tag, job)
        return checkWifiStrengthTask
    }

    /**
     * CardInfoQrCoroutine is built and called with () inside the request lambda. The (Int, String)
     * callback is shared by both handlers.
     */
    fun queryDeviceByQrCode(scope: CoroutineScope, qrCode: String, callback: (Int, String) -> Unit) {
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { CardInfoQrCoroutine(qrCode)() },
            CardInfoResultHandler(callback),
            ErrorCallback(callback)
        )
    }

    override fun getName(): String {
        // Reports the account id from the account service as this binding's name.
        return ServiceLocator.getAccountService().getAccountId()
    }

    fun loadDeviceStatusById(devID: String, listType: Int, callback: DeviceInfoCallback, tag: String) {
        callback.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch {
            // ApPasswordCoroutine is built and invoked inside the IO job, and callback receives
            // its result.
            ApPasswordCoroutine(devID, listType, callback).invoke()
        }
        addJob(tag, job)
    }

    /**
     * Sets the device's own hotspot (wlan default_ap: its SSID, null to keep it, and password)
     * under tag; the callback hears the start, then the device's answer on the main thread.
     */
    fun reconnectDevice(devID: String, ssid: String?, pwd: String?, listType: Int, callback: DeviceInfoCallback, tag: String) {
        callback.onLoading()
        // The same coroutine as in setDeviceInfo, here with ssid and pwd in the first two places.
        val job = CoroutineScope(Dispatchers.IO).launch { setDefaultAp(ssid, pwd, devID, listType, callback) }
        addJob(tag, job)
    }

    fun authenticateDevice(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        mac: String,
        isBudgie: Boolean,
        key: String,
        nonce: String,
        callback: DeviceInfoCallback
    ) {
        // Launched in the caller's scope and not added to jobsByTag, so only that scope's
        // cancellation stops it.
        callback.onLoading()
        scope.launch(
            Dispatchers.IO,
        ) { routerPassthroughPollCoroutine(isBudgie, mac, key, nonce, devID, listType, callback) }
    }

    /**
     * The storage call takes channelId before listType, the reverse of this method's parameter
     * order.
     */
    fun getDeviceById(deviceId: Long, listType: Int, channelId: Int): DeviceBean {
        return TPDeviceInfoStorageContext.getDeviceBeanById(deviceId, channelId, listType)
    }

    fun getDeviceToken(scope: CoroutineScope, devID: String, listType: Int, callback: (Int, String) -> Unit) {
        // Only devID goes into rtspInfoCoroutine. Both handlers share the (Int, String) callback.
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { rtspInfoCoroutine(devID) },
            RtspKeyResponseHandler(callback),
            PassThroughErrorHandler(callback)
        )
    }

    override fun getSettings(deviceId: Long, listType: Int): DeviceBean {
        // Channel -1 is passed, the same value getDevice, setChmIp and loadDeviceSetting use for
        // the device as a whole.
        return getDeviceById(deviceId, listType, -1)
    }

    fun getDeviceByIdAndChannel(devID: String, listType: Int, channelId: Int): DeviceBean {
        // Looks the device up by its cloud id string rather than the numeric id that getDeviceById
        // uses.
        return TPDeviceInfoStorageContext.getDeviceBeanByCloudId(devID, channelId, listType)
    }

    fun checkDeviceStatus(type: Int, loadCallback: LoadingListener, callBack: GetDeviceStatusCallback) {
        // A synchronous overload that only starts DevAddContext's status query; callBack receives
        // the answers.
        DevAddContext.startStatusQuery(type, loadCallback, callBack)
    }

    /**
     * Loads the device's disks (the setting service's storage load, kept for getStorageInfoList);
     * the listener hears the load start and its error code (0: loaded).
     */
    fun loadDeviceCover(scope: CoroutineScope, deviceId: Long, listType: Int, listener: app.device.callback.StatusListener) {
        // Turns the numeric deviceId into the stored bean so that its cloudDeviceID can key the
        // storage load.
        val device = getSettings(deviceId, listType)
        // Adapts the setting service's LoadCallback to the listener: onLoading passes straight
        // through, and the error code from onRequest becomes onFinish.
        ServiceLocator.getDeviceSettingService().loadStorageInfo(scope, device.cloudDeviceID, listType, object : LoadCallback {
            override fun onLoading() = listener.onLoading()

            override fun onRequest(errorCode: Int) = listener.onFinish(errorCode)
        })
    }

    fun getStorageInfoList(devID: String, listType: Int, channelId: Int): ArrayList<DeviceStorageInfo> {
        // The setting service takes channelId before listType, the reverse of this method's order.
        return ServiceLocator.getDeviceSettingService().getDeviceStorageInfoList(devID, channelId, listType)
    }

    fun queryDeviceAddStatus(
        scope: CoroutineScope,
        qrCode: String,
        callback: (Int, DeviceAddStatus?, DeviceAddStatus?, String) -> Unit
    ) {
        // The QR code is parsed once on the caller's thread. The parsed value is shared by the
        // request lambda and ParseDeviceStatusCallback, so both see the same parse.
        val parsedQrCode = QrCodeUtils.parseQrCode(qrCode)
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { pairDeviceStatusRequest(parsedQrCode) },
            ParseDeviceStatusCallback(callback, parsedQrCode),
            ErrorReportCallback(callback)
        )
    }

    override fun updateStatus(online: Boolean, deviceID: String) {
        // Marks deviceID as needing a refresh in the device setting service.
        ServiceLocator.getDeviceSettingService().setDeviceNeedRefresh(true, deviceID)
    }

    fun modifyDevicePwdByIp(
        ip: String,
        port: Int,
        listType: Int,
        channelId: Int,
        userName: String,
        deviceType: Int,
        oldPwd: String,
        newPwd: String,
        loadCallback: LoadingListener,
        finishCallback: FinishListener,
        tag: String
    ) {
        loadCallback.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch(
        ) {
            // DevReqActivate receives listType and channelId before the address. userName goes
            // last but one, just before finishCallback.
            DevReqActivate(listType, channelId, ip, port, oldPwd, newPwd, deviceType, userName, finishCallback)
        }
        addJob(tag, job)
    }

    fun reqDeviceInfo(scope: CoroutineScope, devID: String, listType: Int, callback: ResponseHandler<String>) {
        // onRequest is sent on the caller's thread, before DeviceInfoRequest is handed to the
        // executor.
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            DeviceInfoRequest(devID, listType),
            DeviceInfoResponseCallback(callback),
            ThrowableErrorHandler(callback)
        )
    }

    fun bindChmDevice(
        scope: CoroutineScope,
        deviceId: Long,
        listType: Int,
        channelId: Int,
        pwd: String,
        loadCallback: LoadingListener,
        callback: BindDevCallback
    ) {
        loadCallback.onLoading()
        scope.launch(
            Dispatchers.IO,
        ) { addChannelDeviceCoroutine(deviceId, listType, channelId, scope, pwd, loadCallback, callback) }
    }

    suspend fun getUnbindDeviceWakeupStatus(qrCode: String): Pair<Int, String> {
        // A suspend call: it posts WakeupUnbindDeviceBean to the "/biz/v1/" sub-URL with the
        // method name given, and returns the (Int, String) pair from TPNetworkContext as it is.
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "getUnbindDeviceWakeupStatus",
            WakeupUnbindDeviceBean(qrCode)
        )
    }

    fun addDeviceByQr(
        coroutineScope: CoroutineScope,
        qrCode: String,
        userName: String,
        pwd: String,
        listType: Int,
        loadCallback: LoadingListener,
        callback: BindDevCallback
    ) {
        // Forwards to DevAddContext.addDeviceByQr with the caller's scope, so that scope owns the
        // work.
        DevAddContext.addDeviceByQr(
            coroutineScope,
            qrCode,
            userName,
            pwd,
            listType,
            loadCallback,
            callback
        )
    }

    fun checkPairStatus(scope: CoroutineScope, devID: String, listType: Int, ip: String, callback: DeviceInfoCallback) {
        callback.onLoading()
        // Runs loadLocalDeviceInfoCoroutine on IO within the caller's scope, with ip passed after
        // listType.
        scope.launch(Dispatchers.IO) { loadLocalDeviceInfoCoroutine(devID, listType, ip, callback) }
    }

    fun connectCameraByIp(
        ip: String,
        port: Int,
        userName: String,
        pwd: String,
        mac: String,
        listType: Int,
        channelId: Int,
        deviceType: Int,
        subType: Int,
        callback: LoginCallback,
        tag: String
    ) {
        // An empty model string is passed on. Otherwise this call behaves exactly like
        // connectCameraWithModel.
        connectCameraWithModel(ip, port, userName, pwd, mac, listType, channelId, deviceType, subType, "", callback, tag)
    }

    /**
     * Asks the router devID (of list type listType) to take the mesh client of this MAC, through
     * its unit capAlMac, onto the network ssid; the listener hears the router's answer on the main
     * thread.
     */
    fun syncDeviceStatus(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        mac: String,
        capAlMac: String,
        ssid: String,
        listener: app.device.callback.StatusListener
    ) {
        // onLoading is sent on the caller's thread, before any IO work starts.
        listener.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = addMeshClientAction(mac, capAlMac, ssid, devID, listType)
            // Switches to the main thread for the listener. Only response.error is reported, and
            // the rest of the response is dropped.
            withContext(Dispatchers.Main) {
                listener.onFinish(response.error)
            }
        }
    }

    /**
     * Follows the onboarding of the mesh client of this MAC on the router devID; the listener
     * hears the error and the status (7 when the client is on) on the main thread.
     */
    fun checkDeviceStatusByMac(scope: CoroutineScope, devID: String, listType: Int, mac: String, listener: NvrAddListener) {
        listener.onLoading()
        // queryOnboardingStatusJob takes mac before devID and reports to the listener itself.
        scope.launch(Dispatchers.IO) { queryOnboardingStatusJob(mac, devID, listType, listener) }
    }

    fun getCloudKey(scope: CoroutineScope, devID: String, listType: Int, mac: String, callback: DeviceInfoCallback) {
        callback.onLoading()
        scope.launch(
            Dispatchers.IO,
            block = CheckDeviceStatusByMacCoroutine(mac, devID, listType, callback)
        )
    }

    fun connectCameraWithModel(
        ip: String,
        port: Int,
        userName: String,
        pwd: String,
        mac: String,
        listType: Int,
        channelId: Int,
        deviceType: Int,
        subType: Int,
        model: String,
        callback: LoginCallback,
        tag: String
    ) {
        // callback.onLoginFailed is the first call, made on the caller's thread before the IO job.
        callback.onLoginFailed()
        val job = CoroutineScope(Dispatchers.IO).launch(
        ) {
            // A bound reference to callback.onLoginResult is passed, so addDeviceToLocalJob
            // reports only through that one method.
            addDeviceToLocalJob(ip, port, userName, pwd, mac, listType, channelId, deviceType, subType, model, callback::onLoginResult)
        }
        addJob(tag, job)
    }

    /**
     * setAesKeyRequest receives key first, then publicKey and nonce, then the device identity.
     */
    fun activateDevice(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        publicKey: String,
        key: String,
        nonce: String,
        callback: DeviceInfoCallback
    ) {
        callback.onLoading()
        // Success and failure are both forwarded to the one DeviceInfoCallback, after onLoading has
        // already been sent on the caller's thread.
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { setAesKeyRequest(key, publicKey, nonce, devID, listType) },
            ResponseForwarder(callback),
            ThrowableFailureResponseCallback(callback)
        )
    }

    fun reqChannelInfo(
        scope: CoroutineScope,
        devID: String,
        channelIDList: ArrayList<Int>,
        listType: Int,
        callback: ChannelInfoCallback
    ) {
        // Passes the channel id list unchanged to the channel service, in the caller's scope.
        ServiceLocator.getChannelService().reqChannelInfo(scope, devID, channelIDList, listType, callback)
    }

    fun addCameraByIp(
        coroutineScope: CoroutineScope,
        ip: String,
        port: Int,
        userName: String,
        pwd: String,
        listType: Int,
        loadCallback: LoadingListener,
        callback: BindDevCallback
    ) {
        // Both the scope and the callbacks are handed to DevAddContext, and no tag is kept.
        DevAddContext.addCameraByIpAsync(coroutineScope, ip, port, userName, pwd, listType, loadCallback, callback)
    }

    fun setDeviceIp(devID: String, listType: Int, ip: String) {
        // Updates the stored ip for devID through the device setting service.
        ServiceLocator.getDeviceSettingService().updateDeviceIp(devID, listType, ip)
    }

    fun formatDisks(
        deviceId: Long,
        listType: Int,
        diskNames: ArrayList<String>,
        loadCallback: FormatCallback,
        tag: String
    ) {
        // The tag goes to the setting service's formatStorage, not to jobsByTag.
        ServiceLocator.getDeviceSettingService().formatStorage(deviceId, listType, diskNames, loadCallback, tag)
    }

    fun resetDevAddState(devID: String, listType: Int) {
        // Calls DevAddContext.setOnline for this device.
        DevAddContext.setOnline(
            devID,
            listType
        )
    }

    fun allocateChmIp(
        scope: CoroutineScope,
        deviceId: Long,
        listType: Int,
        baseIp: String,
        devList: ArrayList<ChmAllocateIpDeviceInfoBean>,
        callback: FinishCallback
    ) {
        callback.onLoading()
        // baseIp and the device list go straight into devReqChmAllocateIpAction.
        // callback.onLoading has already been sent by then.
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { devReqChmAllocateIpAction(deviceId, listType, baseIp, devList) },
            ResponseDataFinishCallback(callback),
            ThrowableDefaultFinishCallback(callback)
        )
    }

    fun checkDeviceReady(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        inPairing: Boolean,
        callback: DeviceInfoCallback
    ) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { setDoorbellRingAction(inPairing, devID, listType) },
            InitStatusResponseHandler(
                scope,
                callback,
                devID,
                listType,
                inPairing
            ),
            ThrowableFailureCallback(callback)
        )
    }

    fun detectChmDevices(
        scope: CoroutineScope,
        deviceId: Long,
        listType: Int,
        detectList: ArrayList<ChmDeviceListBean>,
        callback: FinishCallback
    ) {
        callback.onLoading()
        // Runs the IP conflict check for every entry of detectList as one request, with one finish
        // report to callback.
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { devReqChmIpConflictDetectAction(deviceId, listType, detectList) },
            ResponseFinishCallback(callback),
            ThrowableFinishCallback(callback)
        )
    }

    fun checkLogin(scope: CoroutineScope, devID: String, listType: Int, callback: DeviceInfoCallback) {
        callback.onLoading()
        // rsaPublicKeyRequest is the request sent here; its answer reaches callback through
        // ResponseForwardCallback.
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { rsaPublicKeyRequest(devID, listType) },
            ResponseForwardCallback(callback),
            ServiceUrls.RequestErrorResponder(callback)
        )
    }

    fun setChmIp(
        scope: CoroutineScope,
        deviceId: Long,
        listType: Int,
        devList: ArrayList<ChmSetIpDeviceListBean>,
        enable: Boolean,
        callback: FinishCallback
    ) {
        callback.onLoading()
        // The device bean is read synchronously on the caller's thread, before the request is
        // queued. The same bean is used by both the request and its response handler.
        val device = getDeviceById(deviceId, listType, -1)
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { ServiceUrls.SetChannelIpRequest(devList, device, listType).run() },
            ServiceUrls.SetChannelIpResponseHandler(enable, devList, callback, device, listType),
            ServiceUrls.ErrorFinishHandler(callback)
        )
    }

    fun clearDevAddState() {
        // Calls DevAddContext.stopSmartConfig.
        DevAddContext.stopSmartConfig()
    }

    fun probeDevice(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        channelId: Int,
        callback: LoginCallback,
        tag: String
    ) {
        callback.onLoginFailed()
        // Launched in the caller's scope yet still registered under tag. Cancelling either the
        // scope or the tag ends it, and the completion handler removes the entry in both cases.
        val job = scope.launch(Dispatchers.IO) { ConnectDevCoroutine(devID, listType, channelId, callback)() }
        addJob(tag, job)
    }

    fun connectLanDevice(coroutineScope: CoroutineScope, deviceIP: String, callback: StepCallback) {
        // Hands the caller's scope and the device IP to DevAddContext.wakeUpDevice.
        DevAddContext.wakeUpDevice(
            coroutineScope,
            deviceIP,
            callback
        )
    }

    override fun addCamera(
        deviceId: Long,
        listType: Int,
        ip: String,
        password: String,
        enable: Boolean,
        probeDeviceBean: CameraDisplayProbeDeviceBean,
        loadCallback: NvrAddCallback,
        tag: String
    ) {
        loadCallback.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch {
            // AddProbeDevsCoroutine receives the password before the probe bean, with ip after it.
            // It is built and invoked inside the IO job.
            AddProbeDevsCoroutine(deviceId, listType, password, probeDeviceBean, ip, loadCallback)()
        }
        addJob(tag, job)
    }

    fun probeDevices(listType: Int, callback: DeviceProbeListener, tag: String) {
        // Probes with needRefresh fixed to true under the caller's tag.
        DevAddContext.startProbe(
            listType,
            callback,
            true,
            tag
        )
    }

    fun wakeupUnbindDevice(scope: CoroutineScope, qrCode: String, callback: (Int) -> Unit) {
        RequestExecutor.executeRequestWithScope(
            null,
            scope,
            { ServiceUrls.WakeupUnbindDeviceRequest(qrCode).run() },
            ServiceUrls.WakeupStatusStarter(scope, callback, qrCode),
            ErrorIndexCallback(callback)
        )
    }

    fun startProbeDevices(listType: Int, callback: DeviceProbeListener, needRefresh: Boolean) {
        // Differs from probeDevices in taking needRefresh from the caller and passing a fixed
        // empty tag.
        DevAddContext.startProbe(listType, callback, needRefresh, "")
    }

    fun recordQrCode(qrCode: String) {
        // Writes shared state on DevAddContext, which any later flow that reads qrcode there will
        // see.
        DevAddContext.qrcode = qrCode
    }

    fun checkWifiForMac(coroutineScope: CoroutineScope, mac: String, needCheck: Boolean, callback: DeviceProbeListener) {
        // Starts a MAC-based probe in the caller's scope; needCheck passes straight through.
        DevAddContext.startProbeByMac(
            coroutineScope,
            mac,
            needCheck,
            callback
        )
    }

    fun loadDevice(devID: String, listType: Int, callback: DeviceInfoCallback, tag: String) {
        callback.onLoading()
        // channelInfoCoroutine runs on IO and reports to callback; the job is registered under
        // tag.
        val job = CoroutineScope(Dispatchers.IO).launch { channelInfoCoroutine(devID, listType, callback) }
        addJob(tag, job)
    }

    fun getDeviceChannel(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        callback: ResponseHandler<List<Pair<Int, String>>>
    ) {
        callback.onRequest()
        // The callback receives a list of (Int, String) pairs from
        // channelFirmwareVersionsCoroutine, with no tag kept.
        scope.launch(Dispatchers.IO) { channelFirmwareVersionsCoroutine(devID, listType, callback) }
    }

    fun getDeviceStatus(scope: CoroutineScope, devID: String, listType: Int, callback: DeviceInfoCallback) {
        callback.onLoading()
        // The LoadDeviceStatusCoroutine object serves directly as launch's block, as in
        // getCloudKey.
        scope.launch(Dispatchers.IO, block = LoadDeviceStatusCoroutine(devID, listType, callback))
    }

    fun getDeviceName(scope: CoroutineScope, devID: String, listType: Int, callback: ResponseHandler<List<String>>) {
        callback.onRequest()
        // channelModelsRequest reports a list of strings through callback.
        scope.launch(Dispatchers.IO) { channelModelsRequest(devID, listType, callback) }
    }

    override fun bindDevice(
        deviceId: Long,
        targetDeviceId: Long,
        pwd: String,
        loadCallback: SearchCallback,
        tag: String
    ) {
        loadCallback.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch {
            // addRemoteDevJob takes pwd before targetDeviceId. loadCallback.onResult is passed as
            // a bound reference.
            addRemoteDevJob(deviceId, pwd, targetDeviceId, loadCallback::onResult)
        }
        addJob(tag, job)
    }

    override fun queryCloudStorage(
        deviceID: String,
        listType: Int,
        channelId: Int,
        callback: ResponseHandler<CloudStorageServiceInfo?>,
        tag: String
    ) {
        // Forwarded with the tag to the service module's cloud storage query.
        ServiceLocator.getServiceService().cloudReqCloudStorageInfoByDev(deviceID, listType, channelId, callback, tag)
    }

    fun loadDeviceSetting(scope: CoroutineScope, deviceId: Long, listType: Int, loadCallback: LoadCallback) {
        // Resolves the numeric id to the stored bean so that its devID string keys the settings
        // load.
        val cover: DeviceBean = getDeviceById(deviceId, listType, -1)
        ServiceLocator.getDeviceSettingService().loadDeviceSetting(scope, cover.devID, -1, listType, loadCallback)
    }

    /** The device as the add screens see it, its channels among them. */
    fun getDevice(deviceId: Long, listType: Int): Device? {
        // Channel -1 is passed along with the numeric id and list type.
        return ServiceLocator.getDevInfoServiceForDeviceAdd().getDeviceInfoById(deviceId, -1, listType)
    }

    /** Reads the device's information again (its channels among them); the callback hears the start and the answer. */
    fun loadDeviceStatus(scope: CoroutineScope, devID: String, listType: Int, callback: DeviceInfoCallback) {
        // Adapts LoadCallback to DeviceInfoCallback, wrapping the bare error code in a
        // DevResponse.
        ServiceLocator.getDeviceSettingService().refreshDeviceInfo(devID, listType, object : LoadCallback {
            override fun onLoading() = callback.onLoading()
            override fun onRequest(errorCode: Int) = callback.onResult(DevResponse(errorCode))
        })
    }

    /**
     * Turns the given channels on, one after another (-1 names none); the callback hears the start,
     * then the first error or 0.
     */
    fun enableChannels(scope: CoroutineScope, devID: String, channelIds: ArrayList<Int>, listType: Int, callback: LoadingCallback) {
        callback.onLoading()
        // Negative ids are dropped before any request. For [2, -1, 5] only 2 and 5 are enabled.
        val ids = channelIds.filter { it >= 0 }
        // Each request starts only after the previous one reports 0, so channels are switched on
        // one at a time in list order.
        fun enable(index: Int) {
            // Past the last id, success is reported. An empty or all-negative list therefore gets
            // onFinish(0) right away.
            if (index >= ids.size) {
                callback.onFinish(0)
                return
            }
            ServiceLocator.getDeviceListService().requestSetChannelEnabled(scope, devID, listType, ids[index], true, object : LoadingCallback {
                // The inner onLoading is ignored, so the caller sees one onLoading for the whole
                // run.
                override fun onLoading() {}
                override fun onFinish(result: Int) {
                    // The first nonzero result ends the chain. For [2, 5], if 2 returns 0 and 5
                    // returns 3, the callback gets onFinish(3).
                    if (result == 0) enable(index + 1) else callback.onFinish(result)
                }
            })
        }
        enable(0)
    }

    fun loadChmStatus(deviceId: Long, listType: Int, channelId: Int, callback: PowerInfoCallback, tag: String) {
        callback.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch {
            // batteryInfoRequest runs on IO with deviceId, listType and the callback.
            batteryInfoRequest(deviceId, listType, callback)
        }
        addJob(tag, job)
    }

    override fun registerDevice(
        devID: String,
        listType: Int,
        oldPwd: String,
        newPwd: String,
        enable: Boolean,
        loadCallback: LoadingListener,
        finishCallback: FinishListener
    ) {
        loadCallback.onLoading()
        // Launched in a fresh scope with no addJob, so cancelJobs cannot reach this job.
        CoroutineScope(Dispatchers.IO).launch {
            DevReqSetPwd(listType, devID, oldPwd, newPwd, enable, finishCallback)
        }
    }

    /**
     * The same names are cancelled in RequestExecutor and in the local tag map, because jobs from
     * either path may have been registered under one tag. A name with no jobs is ignored.
     * Jobs leave jobsByTag once they complete or are cancelled.
     */
    override fun cancelJobs(jobName: List<String>) {
        // Cancels the executor's jobs under the same names first.
        RequestExecutor.cancelJobs(jobName)
        for (name in jobName) {
            // A copy of the list is taken under the lock, and cancel runs outside it. Each cancel
            // triggers the addJob completion handler, which removes from that same list, so
            // iterating the live list could fail part way.
            synchronized(jobsByTag) { jobsByTag[name]?.toList() }?.forEach { job ->
                job.cancel()
            }
        }
    }

    @SuppressLint("NewApi")
    fun modifyOnvifDevicesPwd(
        deviceList: ArrayList<DeviceBeanFromOnvif>,
        listType: Int,
        channelId: Int,
        userName: String,
        deviceType: Int,
        oldPwd: String,
        newPwd: String,
        loadCallback: LoadingListener,
        finishCallback: IdListCallback,
        tag: String
    ) {
        loadCallback.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch(
        ) {
            // activateDevices handles the whole ONVIF list in one IO job and reports through
            // finishCallback.
            activateDevices(deviceList, listType, channelId, userName, deviceType, oldPwd, newPwd, finishCallback)
        }
        addJob(tag, job)
    }

    /**
     * The device's connection status through DevCheckConnectStatus, under the tag (the adding
     * screen's doorbell wait and the doorbell connect screen ask it).
     */
    fun loadDeviceSettings(devID: String, listType: Int, listener: NvrAddListener, tag: String) {
        listener.onLoading()
        val job = CoroutineScope(Dispatchers.IO).launch {
            // DevCheckConnectStatus takes listType before devID and reports to the listener.
            DevCheckConnectStatus(listType, devID, listener)
        }
        addJob(tag, job)
    }
}
