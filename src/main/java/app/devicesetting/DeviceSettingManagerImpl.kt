package app.devicesetting

import app.device.callback.StatusListener
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.ExtraLongStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnCodecStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnConnStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnFirmwareStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnNetworkStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnOSDStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnRecordStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnSecurityStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.FirmwareStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.HardDiskDisconnectStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.HardDiskStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.HardDiskUnformatStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.IpConflictStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.NetworkStatus
import com.jaltatia.tpdevicesettingimplmodule.manager.NVRDetectCallback
import devicesetting.viewmodel.ChnCodecOptimizeCallback
import devicesetting.viewmodel.ChnRecordOptimizeCallback
import devicesetting.viewmodel.OptimizeIpConflictCallback
import devicesetting.viewmodel.ReAddIpcCallback
import devicesetting.viewmodel.StartDetectItemCallback
import devicesetting.viewmodel.StopDetectCallback
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudStorageGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudStorageNameBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioConfigSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioVolume
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDevPreList
import app.device.callback.FinishListener
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManage
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfoGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqWirelessGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.StorageAssistantInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WirelessGetRes
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.FlowUsage
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.QueryCardFlow
import devicesetting.viewmodel.FlowCardFlowData
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.filter.codes.ServiceLocator
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerDo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MultiVersionCurrentConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MultiVersionParams
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMultiVersionConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ResMultiVersionConfigBean
import callbacks.RequestExecutor
import app.device.callback.TaskListener
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChmUpdateStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CheckCalibStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceCalibrateStart
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetCalibStatusRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LteManagerGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetCalibrateStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMultimediaUploadSpaceLeft
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqStartCalibrateBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespSpaceLeft
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.StartCalibrate
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CheckCalibStatusReqBean
import com.jaltatia.tplibcomm.bean.DeviceBatchSetPwdResponse
import com.jaltatia.tplibcomm.bean.NVRBatchModifyPwdResultBean
import com.jaltatia.tpplayexport.bean.protocolbean.SimConfigBean
import calibration.CalibrationUtils
import org.json.JSONArray
import request.RequestHelper
import settingcallback.CalibrationCallback
import settingcallback.LoadCallback
import settingcallback.SwitchCallback
import settingcallback.UpgradeCallback
import storagecallback.FormatCallback
import storagecallback.StorageLoadCallback
import java.util.concurrent.ConcurrentHashMap
import deviceadd.ResultCallback
import java.net.InetAddress

object DeviceSettingManagerImpl {
    /**
     * The device (or channel) as the setting screens see it, from the device-info service: its
     * callers hand the list type before the channel, as the service's (id, setting, channelId).
     */
    fun getDeviceSettingById(deviceId: Long, listType: Int, channelId: Int): DeviceForSetting =
        ServiceLocator.getDevInfoForSetting().findDeviceForSettingById(deviceId, listType, channelId)

    /**
     * Formats the device's storage named diskName (harddisk_manage "do" with the disk): the
     * callback hears the start, then the device's answer on the main thread.
     */
    fun setChannelName(
        scope: CoroutineScope, devId: String, channel: Int, diskName: String, listType: Int, callback: RequestCallback2
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                devId, channel, listType, HardDiskManagerDo(HardDiskManage(mDeviceID = diskName))
            )
            withContext(Dispatchers.Main) {
                callback.onResponse(response)
            }
        }
    }

    /**
     * Reads the channel's cloud-storage upload plan (cloud_storage "get" of its
     * chn1_cstg_upload_plan entry): the listener hears the start, then the device's error code on
     * the main thread.
     */
    fun requestUpgradeInfo(
        scope: CoroutineScope, devId: String, channel: Int, listType: Int, listener: StatusListener
    ) {
        listener.onLoading()
        scope.launch(Dispatchers.IO) {
            val name = TPDeviceInfoStorageContext.buildMultiSensorName(
                devId, channel, listType, false, "chn1_cstg_upload_plan"
            )
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                devId, channel, listType, CloudStorageGetBean(CloudStorageNameBean(name))
            )
            withContext(Dispatchers.Main) {
                listener.onFinish(response.error)
            }
        }
    }

    suspend fun setTargetTrackDisplayCont(
        devId: String, channel: Int, subChannel: Int, set: TargetTrackSet, callback: (Int) -> Unit
    ) {
        SettingManagerContext.setTargetTrackDisplay(
            devId, channel, subChannel, set
        ).let { cloudResponse ->
            withContext(Dispatchers.Main) {
                callback(cloudResponse.error)
            }
        }
    }

    /**
     * Returns the raw device response without switching threads, so callers handle it on their own
     * dispatcher.
     */
    suspend fun lowPowerStatusCont(devId: String, channel: Int, subChannel: Int, get: LowPowerGet) =
        TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, subChannel, get)

    suspend fun cloudThirdPartyShopLinkCont(productObject: JSONObject): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/discovery/getThirdPartyShopLink",
            "getThirdPartyShopLink",
            productObject.toString(),
            "service.shoppingCloud"
        )
    }

    suspend fun authenticateCont(
        devId: String,
        channel: Int,
        subChannel: Int,
        password: String,
        loginFlag: Boolean,
        callback: DevCallback
    ) {
        SettingManagerContext.authenticate(
            devId,
            channel,
            subChannel,
            password,
            loginFlag
        )
            .let { error ->
                withContext(Dispatchers.Main) {
                    // The response carries only the authentication error code. Its data is an
                    // empty string.
                    callback.onResponse(DevResponse(error, ""))
                }
            }
    }

    suspend fun extraLongStorageCont(
        devId: String,
        channel: Int,
        subChannel: Int,
        callback: (Int) -> Unit
    ) {
        //获取ExtraLongStorage信息
        val requestParams = HardDiskManagerInfoGet(
            hardDiskManage = HardDiskManage(
                keyList = listOf(*arrayOf("extra_long_storage"))
            )
        )
        TPDeviceInfoStorageContext.sendDeviceRequest(
            devId,
            channel,
            subChannel,
            requestParams
        ).let { devResponse ->
            if (devResponse.error == 0) {
                // Storage info is saved only when the reply parses and has an extraLongStorage
                // section. If it doesn't, nothing is stored, yet the callback can still receive 0.
                TPGson.fromJson(devResponse.data, StorageAssistantInfo::class.java)?.hardDiskManage?.extraLongStorage?.let { extraLongStorage ->
                    SettingManagerContext.setExtraLongStorageInfo(
                        ExtraLongStorageInfo(
                            extraLongStorage.isEnabled(),
                            extraLongStorage.getExtraLongStorageType()
                        )
                    )
                }
            }
            // Runs whether or not the request succeeded, so the callback gets the device error
            // code even when nothing was stored.
            withContext(Dispatchers.Main) {
                callback(devResponse.error)
            }
        }
    }

    suspend fun wlanHost2gSsidCont(devId: Long, channel: Int, listener: DevResponseListener) {
        val deviceForCover = getDeviceSettingById(devId, -1, channel)
        val reqWirelessGet = ReqWirelessGet(CommonGetBean(listOf(*arrayOf("wlan_host_2g"))))
        var ssid = ""
        // The request uses the device ID from the looked-up setting, with -1 in the channel slot
        // and the caller's channel in the sub-channel slot.
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceForCover.getDevID(),
            -1,
            channel,
            reqWirelessGet, false
        )
        // ssid stays empty when the request fails or the reply has no wlan_host_2g SSID. The
        // listener still gets the full response in every case.
        if (response.error == 0) {
            val wirelessGetRes = TPGson.fromJson(response.data, WirelessGetRes::class.java)
            wirelessGetRes?.wirelessRes?.wlanHost2g?.ssid?.let {
                ssid = it.decodeToUTF8()
            }
        }
        withContext(Dispatchers.Main) {
            listener.onResult(response, ssid)
        }
    }

    class ResponseForwardCallback(private val handler: ResponseHandler<Unit>) :
        (DevResponse) -> Unit {
        /**
         * Lets an instance be passed where a DevResponse function is expected. Only the error code
         * is forwarded, with Unit and an empty message.
         */
        override fun invoke(response: DevResponse) = onResponse(response)

        fun onResponse(response: DevResponse) = handler.onResponse(response.error, Unit, "")
    }

    /**
     * Sends the versions of the app configs held now and hands the cloud's answer on: the configs
     * that have a newer version, each with the URL of its file. A failed request gives its error
     * code and an empty list.
     */
    fun applyMultiVersionConfigs(
        scope: CoroutineScope,
        currentConfigs: ArrayList<MultiVersionCurrentConfig>,
        callback: suspend (Int, ResMultiVersionConfigBean) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            val context = BaseApplication.getApp()
            val params = MultiVersionParams(
                TPAppsUtils.getAppPackageName(context),
                "Android",
                TPAppsUtils.getAppVersionCode(context),
                ServiceLocator.getAccountService().getAccountId(),
                currentConfigs
            )
            val result = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/biz/appConfig/v1/",
                "getMultiVersionConfig",
                TPGson.toJson(ReqMultiVersionConfigBean(params))
            )
            val bean = if (result.first == 0) TPGson.fromJson(result.second, ResMultiVersionConfigBean::class.java) else null
            callback(result.first, bean ?: ResMultiVersionConfigBean())
        }
    }

    /*
     * Device requests of the setting service. Each is the device protocol's JSON body (method
     * get/set/do, then module, then section or action) sent through TPDeviceInfoStorageContext;
     * the callers hear the device's error code, on the main thread, after onLoading where their
     * callback has one. Requests under a tag run through RequestExecutor so the tag cancels them.
     */

    private fun body(method: String, module: String, section: String, value: Any = JSONObject()): String =
        JSONObject().put("method", method).put(module, JSONObject().put(section, value)).toString()

    private fun getBody(module: String, vararg names: String): String =
        JSONObject().put("method", "get").put(module, JSONObject().put("name", JSONArray(names.toList()))).toString()

    private fun onOff(enable: Boolean) = if (enable) "on" else "off"

    /** The section of a module in a device's answer, null when the answer doesn't hold it. */
    private fun section(response: DevResponse, module: String, section: String): JSONObject? =
        if (response.error != 0) null
        else runCatching { JSONObject(response.data).optJSONObject(module)?.optJSONObject(section) }.getOrNull()

    private fun send(devId: String, channel: Int, listType: Int, body: String) =
        TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, listType, body)

    private fun launch(scope: CoroutineScope, request: suspend () -> DevResponse, done: (DevResponse) -> Unit) =
        RequestHelper.executeRequest(scope, request, done, { done(DevResponse(it)) })

    private fun tagged(tag: String?, request: suspend () -> DevResponse, done: (DevResponse) -> Unit) {
        RequestExecutor.executeRequest(tag, request = request, onSuccess = done, onError = { done(DevResponse(-1)) })
    }

    fun getDeviceForSettingById(deviceId: Long, listType: Int, channelId: Int): DeviceForSetting =
        getDeviceSettingById(deviceId, listType, channelId)

    fun getDeviceById(deviceId: Long, listType: Int): DeviceForSetting = getDeviceSettingById(deviceId, listType, -1)

    fun getDeviceForSetting(devId: String, channelId: Int, listType: Int): DeviceForSetting =
        ServiceLocator.getDevInfoForSetting().findDeviceForSettingByChannel(devId, channelId, listType)

    /** Reads the device's storage list (see SettingManagerContext.loadStorageList). */
    fun devReqLoadStorageInfo(scope: CoroutineScope, devId: String, listType: Int, callback: LoadCallback) {
        devReqLoadChannelStorageInfo(scope, devId, -1, listType, callback)
    }

    /**
     * Loads the device's settings through the device list storage, which reports each setting it
     * reads; the callback hears the code of the load's final report (request id 82 or more, as the
     * settings screen reads it), or -1 when no load could be started or none ended it.
     */
    fun devReqLoadDeviceSetting(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: LoadCallback) {
        callback.onLoading()
        var finalError = -1
        val listener = object : LoadDevSettingCallback {
            override fun onLoadDevSettingStatusFinish(requestId: Int, errCode: Int, settingInfo: String) {
                if (requestId >= 82) finalError = errCode
            }
        }
        launch(scope, {
            val request = TPDeviceInfoStorageContext.getLoadDevSettingInfoRequest(devId, channelId, listType, listener)
            if (request != null) {
                TPDeviceInfoStorageContext.loadDevSettingInfo(listener, request)
                request.release()
            }
            DevResponse(finalError)
        }) { callback.onRequest(it.error) }
    }

    fun devReqLoadChannelStorageInfo(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: LoadCallback) {
        callback.onLoading()
        launch(scope, { DevResponse(SettingManagerContext.loadStorageList(devId, channelId, listType)) }) {
            callback.onRequest(it.error)
        }
    }

    /** Formats one disk of the device (harddisk_manage "do" with the disk's name). */
    fun formatDisk(scope: CoroutineScope, devId: String, listType: Int, diskName: String, channelId: Int, callback: FormatCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, TPGson.toJson(HardDiskManagerDo(HardDiskManage(mDeviceID = diskName)))) }) {
            callback.onRequest(it.error)
        }
    }

    /** Formats the named disks one after another; the first failure stops and is reported. */
    fun formatDisks(deviceId: Long, listType: Int, diskNames: ArrayList<String>, callback: FormatCallback, tag: String) {
        callback.onLoading()
        val devId = getDeviceById(deviceId, listType).getDevID()
        tagged(tag, {
            var response = DevResponse()
            for (disk in diskNames) {
                response = send(devId, -1, listType, TPGson.toJson(HardDiskManagerDo(HardDiskManage(mDeviceID = disk))))
                if (response.error != 0) break
            }
            response
        }) { callback.onRequest(it.error) }
    }

    fun devReqModifyPassword(scope: CoroutineScope, devId: String, listType: Int, oldPwd: String, newPwd: String, callback: LoadCallback) {
        callback.onLoading()
        launch(scope, { DevResponse(TPDeviceInfoStorageContext.setPwd(devId, -1, oldPwd, newPwd)) }) { callback.onRequest(it.error) }
    }

    /** A display's password change (the display password page); the tag cancels it. */
    fun setCloudAccount(devId: String, channelId: Int, oldPwd: String, newPwd: String, loading: LoadingCallback, finish: FinishCallback, tag: String) {
        loading.onLoading()
        tagged(tag, { DevResponse(TPDeviceInfoStorageContext.setPwd(devId, channelId, oldPwd, newPwd)) }) { finish.onFinish(it.error) }
    }

    fun devReqModifyChannelPassword(
        scope: CoroutineScope, devId: String, listType: Int, channelId: Int, pwdStrength: Int, newPwd: String, oldPwd: String,
        callback: LoadCallback
    ) {
        callback.onLoading()
        launch(scope, { DevResponse(TPDeviceInfoStorageContext.setPwd(devId, channelId, oldPwd, newPwd)) }) {
            callback.onRequest(it.error)
        }
    }

    /**
     * Changes the password of each channel of an NVR; each channel's result is kept
     * (SettingManagerContext.getBatchModifyPwdResult) and the first failure is returned.
     */
    fun devReqBatchModifyChannelPwd(
        devId: String, listType: Int, channelIds: IntArray, pwdStrength: Int, newPwd: String, oldPwd: String
    ): Int {
        val results = ArrayList<NVRBatchModifyPwdResultBean>()
        for (channel in channelIds) {
            results.add(NVRBatchModifyPwdResultBean(TPDeviceInfoStorageContext.setPwd(devId, channel, oldPwd, newPwd), channel))
        }
        SettingManagerContext.setBatchModifyPwdResult(devId, listType, results)
        return results.firstOrNull { it.errorCode != 0 }?.errorCode ?: 0
    }

    fun setDevicePwdBatch(
        scope: CoroutineScope, deviceIds: ArrayList<Long>, newPwd: String, veriCode: String, callback: (DeviceBatchSetPwdResponse) -> Unit
    ) {
        RequestHelper.executeRequest(scope, { TPDeviceInfoStorageContext.batchSetPwdByVeriCode(deviceIds, newPwd, veriCode) }, callback)
    }

    fun updateDeviceInfo(devId: String, listType: Int, model: String?, hardwareVersion: String?, firmwareVersion: String?) {
        val info = JSONObject().put("dev_model", model).put("hw_version", hardwareVersion).put("sw_version", firmwareVersion)
        TPDeviceInfoStorageContext.writeToDb(devId, info.toString(), -1, listType)
    }

    fun updateDeviceAlias(devId: String, cloudDeviceId: String?, channelId: Int, listType: Int, alias: String) {
        TPDeviceInfoStorageContext.setAlias(devId, cloudDeviceId, channelId, listType, alias)
    }

    fun updateDeviceExtraInfo(devId: String, extraInfo: String?, channelId: Int, listType: Int) {
        TPDeviceInfoStorageContext.writeToDb(devId, extraInfo, channelId, listType)
    }

    /** Devices whose settings changed and whose list entry is to be read again. */
    private val devicesNeedRefresh = ConcurrentHashMap.newKeySet<String>()

    fun setDeviceNeedRefresh(needRefresh: Boolean, deviceId: String) {
        if (needRefresh) devicesNeedRefresh.add(deviceId) else devicesNeedRefresh.remove(deviceId)
    }

    /** Devices whose password the device accepted (players' login check, password dialogs). */
    private val loggedInDevices = ConcurrentHashMap.newKeySet<String>()

    fun setLoginFlag(enabled: Boolean, deviceId: String) {
        if (enabled) loggedInDevices.add(deviceId) else loggedInDevices.remove(deviceId)
    }

    private fun firmwareKey(kind: String, devId: String, channelId: Int) = "${kind}_firmware_${devId}_$channelId"

    /** A firmware version the user chose to ignore is kept per device channel. */
    fun setFirmwareIgnored(devId: String, channelId: Int, firmwareVersion: String, ignored: Boolean) {
        SPUtils.putString(BaseApplication.getApp(), firmwareKey("ignored", devId, channelId), if (ignored) firmwareVersion else "")
    }

    fun isFirmwareIgnored(devId: String, channelId: Int, firmwareVersion: String): Boolean =
        firmwareVersion.isNotEmpty() &&
            SPUtils.getString(BaseApplication.getApp(), firmwareKey("ignored", devId, channelId), "") == firmwareVersion

    /** True when the reminder of this version was shown before; the first call records it as shown. */
    fun isFirmwareRemindShown(devId: String, channelId: Int, firmwareVersion: String): Boolean {
        val key = firmwareKey("reminded", devId, channelId)
        if (SPUtils.getString(BaseApplication.getApp(), key, "") == firmwareVersion) return true
        SPUtils.putString(BaseApplication.getApp(), key, firmwareVersion)
        return false
    }

    /** The NVR's last read channel-upgrade status (devReqChmUpgradeStatus). */
    @Volatile
    private var chmUpdateStatus: ChmUpdateStatusBean? = null

    fun getUpdateStatus(): ChmUpdateStatusBean? = chmUpdateStatus

    /** Starts the upgrade of the NVR's channel devices (upgrade "do" of chm_update). */
    fun devReqStartChmUpgrade(deviceId: Long, listType: Int, callback: UpgradeCallback) {
        callback.onLoading()
        val devId = getDeviceById(deviceId, listType).getDevID()
        tagged(null, { send(devId, -1, listType, body("do", "upgrade", "chm_update")) }) { callback.onRequest(it.error) }
    }

    /** Reads the channel-upgrade status (upgrade's chm_update_status) and keeps it. */
    fun devReqChmUpgradeStatus(deviceId: Long, listType: Int, callback: UpgradeCallback) {
        callback.onLoading()
        val devId = getDeviceById(deviceId, listType).getDevID()
        tagged(null, { send(devId, -1, listType, getBody("upgrade", "chm_update_status")) }) { response ->
            section(response, "upgrade", "chm_update_status")?.let {
                chmUpdateStatus = TPGson.fromJson(it.toString(), ChmUpdateStatusBean::class.java)
            }
            callback.onRequest(response.error)
        }
    }

    /** Asks the device to check the cloud for new firmware (cloud_config "do" check_fw_version). */
    fun devReqFirmwareUpgradeInfo(deviceId: Long, listType: Int, channelId: Int, tag: String) {
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        tagged(tag, { send(devId, channelId, listType, body("do", "cloud_config", "check_fw_version", "null")) }) {}
    }

    fun devReqSetAutoUpgrade(
        scope: CoroutineScope, deviceId: Long, listType: Int, channelId: Int, enable: Boolean, callback: UpgradeCallback
    ) {
        callback.onLoading()
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        launch(scope, {
            send(devId, channelId, listType, body("set", "cloud_config", "upgrade_info", JSONObject().put("auto_upgrade", onOff(enable))))
        }) { callback.onRequest(it.error) }
    }

    /** The device's on/off switch (device_info's switch). */
    fun devReqSwitchStatus(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int, Boolean) -> Unit) {
        launch(scope, { send(devId, channelId, listType, getBody("device_info", "switch")) }) { response ->
            callback(response.error, section(response, "device_info", "switch")?.optString("enabled") == "on")
        }
    }

    fun devReqSetDeviceSwitch(devId: String, channelId: Int, listType: Int, enable: Boolean, callback: LoadCallback) {
        callback.onLoading()
        tagged(null, {
            send(devId, channelId, listType, body("set", "device_info", "switch", JSONObject().put("enabled", onOff(enable))))
        }) {
            if (it.error == 0) SettingManagerContext.updateSwitchStatus(devId, listType, channelId, enable)
            callback.onRequest(it.error)
        }
    }

    /** A channel's voice activity detection (VAD) status, which device-add turns on. */
    fun devReqSetVadStatus(devId: String, channelId: Int, status: Int) {
        tagged(null, { send(devId, channelId, 0, body("set", "audio_config", "vad", JSONObject().put("enabled", status))) }) {}
    }

    private fun alarmSwitches(first: Boolean, second: Boolean) =
        JSONObject().put("light_alarm_enabled", onOff(first)).put("sound_alarm_enabled", onOff(second))

    /** The light and sound alarms of the channel (msg_alarm's chn1_msg_alarm_info). */
    fun devReqSetSwitches(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, first: Boolean, second: Boolean, callback: (Int) -> Unit
    ) {
        launch(scope, { send(devId, channelId, listType, body("set", "msg_alarm", "chn1_msg_alarm_info", alarmSwitches(first, second))) }) {
            callback(it.error)
        }
    }

    fun devReqSetAlarmSwitch(devId: String, listType: Int, first: Boolean, second: Boolean, callback: LoadCallback, tag: String) {
        callback.onLoading()
        tagged(tag, { send(devId, -1, listType, body("set", "msg_alarm", "chn1_msg_alarm_info", alarmSwitches(first, second))) }) {
            callback.onRequest(it.error)
        }
    }

    /** Turns the device's cloud connection on or off (cloud_config's bind). */
    fun devReqSetCloudDeviceSwitch(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, enable: Boolean, callback: (Int) -> Unit) {
        launch(scope, {
            send(cloudDeviceId, channelId, -1, body("set", "cloud_config", "bind", JSONObject().put("enabled", onOff(enable))))
        }) { callback(it.error) }
    }

    /** Whether the NVR channel is enabled (chm's channel_enable). */
    fun devReqChannelSwitch(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: SwitchCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, getBody("chm", "channel_enable")) }) { response ->
            callback.onRequest(response.error, section(response, "chm", "channel_enable")?.optString("enabled") == "on")
        }
    }

    fun devReqSetChannelEnable(devId: String, channelId: Int, listType: Int, enable: Boolean, callback: LoadCallback, tag: String) {
        callback.onLoading()
        tagged(tag, {
            send(devId, channelId, listType, body("set", "chm", "channel_enable", JSONObject().put("enabled", onOff(enable))))
        }) { callback.onRequest(it.error) }
    }

    /** Low-power mode on or off (mode 1 is off, as TPDeviceInfoStorageContext.setLowPowerMode sends it). */
    fun devReqSetLowPowerMode(devId: String, channelId: Int, isOpen: Boolean, listType: Int): Int =
        TPDeviceInfoStorageContext.setLowPowerMode(if (isOpen) 2 else 1, devId, channelId, listType)

    /** The device's low-power mode as it answers (power_mode's mode); -1 when it can't be read. */
    fun getIntValue(cloudDeviceId: String, channelId: Int, listType: Int): Int {
        val response = send(cloudDeviceId, channelId, listType, getBody("low_power", "power_mode"))
        return section(response, "low_power", "power_mode")?.optString("mode")?.toIntOrNull() ?: -1
    }

    private fun channelList(channelIds: IntArray) = JSONArray(channelIds.map { (it + 1).toString() })

    /** Each listed channel's connection status (chm's chn_status); each one is kept. */
    fun devReqChannelsStatus(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, channelIds: IntArray, callback: LoadCallback
    ) {
        callback.onLoading()
        launch(scope, {
            send(devId, channelId, listType, body("get", "chm", "chn_status", JSONObject().put("channels", channelList(channelIds))))
        }) { response ->
            section(response, "chm", "chn_status")?.let { status ->
                channelIds.forEach { SettingManagerContext.updateChannelStatus(devId, it, listType, status.optInt((it + 1).toString(), -1)) }
            }
            callback.onRequest(response.error)
        }
    }

    fun devReqSetChannelsStatus(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, channelIds: IntArray, callback: LoadCallback
    ) {
        callback.onLoading()
        launch(scope, {
            send(devId, channelId, listType, body("set", "chm", "chn_status", JSONObject().put("channels", channelList(channelIds))))
        }) { callback.onRequest(it.error) }
    }

    fun devReqChannelsInfo(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: LoadCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, getBody("chm", "chn_info")) }) { callback.onRequest(it.error) }
    }

    fun devReqChannelsAbility(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: LoadCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, getBody("chm", "chn_ability")) }) { callback.onRequest(it.error) }
    }

    /** The channels whose microphones the NVR takes (audio_config's channel_mic). */
    fun channelMicList(scope: CoroutineScope, devId: String, channelIds: IntArray, listType: Int, callback: LoadCallback) {
        callback.onLoading()
        launch(scope, {
            send(devId, -1, listType, body("set", "audio_config", "channel_mic", JSONObject().put("channels", channelList(channelIds))))
        }) { callback.onRequest(it.error) }
    }

    /** Reads the device's basic information again into the device list. */
    fun devReqRefreshDeviceInfo(devId: String, listType: Int, callback: LoadCallback) {
        callback.onLoading()
        tagged(null, { DevResponse(TPDeviceInfoStorageContext.reqGetBasicInfo(devId, -1, listType)) }) { callback.onRequest(it.error) }
    }

    /** The device's clock (system's clock_status, seconds since 1970). */
    fun devReqDeviceTime(devId: String, listType: Int): Pair<Int, Long> {
        val response = send(devId, -1, listType, getBody("system", "clock_status"))
        return Pair(response.error, section(response, "system", "clock_status")?.optString("seconds_from_1970")?.toLongOrNull() ?: 0L)
    }

    /** The device's position (system's location: latitude, longitude). */
    fun devReqDeviceLocation(devId: String, listType: Int): Pair<Int, DoubleArray> {
        val response = send(devId, -1, listType, getBody("system", "location"))
        val location = section(response, "system", "location")
        return Pair(
            response.error,
            doubleArrayOf(location?.optString("latitude")?.toDoubleOrNull() ?: 0.0, location?.optString("longitude")?.toDoubleOrNull() ?: 0.0)
        )
    }

    /** The Wi-Fi signal the device receives, as the device list keeps it after a connection read. */
    fun devReqSignalStrength(devId: String, listType: Int): Pair<Int, Int> {
        val info = TPDeviceInfoStorageContext.getWifiConnectionInfo(devId, -1, listType)
        return if (info == null) Pair(-1, 0) else Pair(0, info.rssi)
    }

    /** The SIM cards of a 4G device (lte_manager's sim_config) and whether it has more than one. */
    fun devReqSimConfig(devId: String, channelId: Int, listType: Int, device: DeviceForSetting): Triple<Int, List<SimConfigBean>, Boolean> {
        val response = send(devId, channelId, listType, TPGson.toJson(LteManagerGet(CommonGetBean(listOf("sim_config")))))
        val list = ArrayList<SimConfigBean>()
        section(response, "lte_manager", "sim_config")?.let { config ->
            config.keys().forEach { key ->
                config.optJSONObject(key)?.let { TPGson.fromJson(it.toString(), SimConfigBean::class.java)?.let(list::add) }
            }
        }
        return Triple(response.error, list, list.size > 1)
    }

    /** The device's working mode (device_info's work_mode). */
    fun devReqWorkMode(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int, Int) -> Unit) {
        launch(scope, { send(devId, channelId, listType, getBody("device_info", "work_mode")) }) { response ->
            callback(response.error, section(response, "device_info", "work_mode")?.optString("mode")?.toIntOrNull() ?: -1)
        }
    }

    /** The device's operating state (device_info's operation). */
    fun devReqDeviceOperation(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: LoadCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, getBody("device_info", "operation")) }) { callback.onRequest(it.error) }
    }

    /** Whether the device can hold storage settings (a hard-disk manager); no request. */
    fun devReqFeatureSupport(devId: String, channelId: Int, listType: Int, callback: StorageLoadCallback<Boolean>) {
        callback.onLoading()
        callback.onRequest(0, getDeviceForSetting(devId, channelId, listType).isSupportHardDiskManager)
    }

    /** Each device's record plan as last read (devReqRecordPlan). */
    private val recordPlans = ConcurrentHashMap<Long, JSONObject>()

    /** Reads the device's record plans (record_plan's chn1_channel) and keeps them. */
    fun devReqRecordPlan(scope: CoroutineScope, deviceId: Long, listType: Int, callback: (Int) -> Unit) {
        val devId = getDeviceById(deviceId, listType).getDevID()
        launch(scope, { send(devId, -1, listType, getBody("record_plan", "chn1_channel")) }) { response ->
            section(response, "record_plan", "chn1_channel")?.let { recordPlans[deviceId] = it }
            callback(response.error)
        }
    }

    /** The kept record plan as text: on or off; empty after a failed read or before one. */
    fun getRecordPlanString(deviceId: Long, listType: Int, errorCode: Int): String {
        val plan = recordPlans[deviceId] ?: return ""
        if (errorCode != 0) return ""
        return BaseApplication.getApp().getString(
            if (plan.optString("enabled") == "on") com.melsaro.ipc.R.string.setting_record_plan_on
            else com.melsaro.ipc.R.string.setting_record_plan_off
        )
    }

    /** Starts the calibration of the linked sensors (multi_sensor_linkage's start_calibrating). */
    fun devReqCalibrate(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, calibGroupMap: Map<Int, Int>, callback: CalibrationCallback
    ) {
        launch(scope, { send(devId, channelId, listType, TPGson.toJson(DeviceCalibrateStart(StartCalibrate(ReqStartCalibrateBean())))) }) {}
    }

    /** Asks the device for each calibration group's state. */
    fun devReqCheckCalibrate(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, calibGroupMap: Map<Int, Int>, callback: CalibrationCallback
    ) {
        launch(scope, {
            var response = DevResponse()
            for ((master, slave) in calibGroupMap) {
                val ids = CheckCalibStatusReqBean(
                    CalibrationUtils.toProtocolValue(master).toString(), CalibrationUtils.toProtocolValue(slave).toString()
                )
                response = send(devId, channelId, listType, TPGson.toJson(ReqGetCalibrateStatus(CheckCalibStatus(ids))))
                if (response.error != 0) break
            }
            response
        }) {}
    }

    /** Keeps the calibration result on the device (multi_sensor_linkage's save_calibration). */
    fun devReqSaveCalibrate(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, calibGroupMap: Map<Int, Int>, callback: LoadCallback
    ) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, body("do", "multi_sensor_linkage", "save_calibration")) }) {
            callback.onRequest(it.error)
        }
    }

    /** The calibration state the device answers (calib_status); -1 when it gives none. */
    fun devReqCalibrateStatus(devId: String, channelId: Int, request: ReqGetCalibrateStatus): Pair<Int, Int> {
        val response = send(devId, channelId, -1, TPGson.toJson(request))
        val status = section(response, "multi_sensor_linkage", "check_calib_status")
            ?.let { TPGson.fromJson(it.toString(), GetCalibStatusRes::class.java) }?.calibStatus
        return Pair(response.error, status ?: -1)
    }

    /** Whether the linked sensors can work together (multi_sensor_linkage's linkage_usable_status). */
    suspend fun isLinkageUsable(scope: CoroutineScope?, cloudDeviceId: String?, channelId: Int): Boolean {
        if (cloudDeviceId == null) return false
        val response = withContext(Dispatchers.IO) {
            send(cloudDeviceId, channelId, -1, getBody("multi_sensor_linkage", "linkage_usable_status"))
        }
        return section(response, "multi_sensor_linkage", "linkage_usable_status")?.optString("usable") == "1"
    }

    fun isDeviceLinkageSupport(deviceId: String, listType: Int): Boolean =
        getDeviceForSetting(deviceId, -1, listType).isSupportLinkageCapability

    /** Settings open for devices the account owns or that are shared with setting rights: any known device. */
    fun isDeviceSupportSetting(deviceBean: DeviceForList, listType: Int): Boolean = deviceBean.deviceID != -1L

    /** Asks the shopping cloud for the link of the products of these types (see cloudThirdPartyShopLinkCont). */
    fun reportProductTypes(productTypes: IntArray, handler: ResponseHandler<String>, tag: String) {
        handler.onRequest()
        RequestExecutor.executeRequest(
            tag,
            request = { cloudThirdPartyShopLinkCont(JSONObject().put("productTypes", JSONArray(productTypes.toList()))) },
            onSuccess = { result: Pair<Int, String> -> handler.onResponse(result.first, result.second, "") },
            onError = { handler.onResponse(-1, "", it.toString()) }
        )
    }

    /** Signs in to a centre-control panel found by its MAC (user_management "do" login). */
    fun devReqLoginCenterControl(mac: String, username: String, password: String): Int =
        send(mac, -1, 0, body("do", "user_management", "login", JSONObject().put("username", username).put("password", password))).error

    fun devReqCenterControlInfo(mac: String, channelId: Int, listType: Int, callback: LoadCallback, tag: String) {
        callback.onLoading()
        tagged(tag, { send(mac, channelId, listType, getBody("device_info", "basic_info")) }) { callback.onRequest(it.error) }
    }

    /** One image setting of the channel (image's common section, the config type as key); kept on success. */
    fun devReqSetImageConfig(
        deviceId: Long, channelId: Int, configType: Int, configValue: Int, extraValue: Int, listType: Int, callback: LoadCallback
    ) {
        callback.onLoading()
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        tagged(null, {
            send(devId, channelId, listType, body("set", "image", "common",
                JSONObject().put(configType.toString(), configValue.toString()).put("extra", extraValue.toString())))
        }) {
            if (it.error == 0) SettingManagerContext.updateChannelConfig(devId, listType, channelId, configType, configValue)
            callback.onRequest(it.error)
        }
    }

    /** Renames the device or channel (system's sys dev_alias); the device list takes the new name. */
    fun devReqModifyDeviceName(
        scope: CoroutineScope, devId: String, newName: String, channelId: Int, listType: Int, nameType: Int, channelIndex: Int,
        callback: LoadCallback, tag: String
    ) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, body("set", "system", "sys", JSONObject().put("dev_alias", newName))) }) {
            if (it.error == 0) TPDeviceInfoStorageContext.setAlias(devId, null, channelId, listType, newName)
            callback.onRequest(it.error)
        }
    }

    /** The device's space left for uploaded media; a device error fails the request with its code. */
    suspend fun devReqMultimediaUploadSpaceLeft(devId: String, channelId: Int, request: ReqMultimediaUploadSpaceLeft): Int {
        val response = send(devId, channelId, -1, TPGson.toJson(request))
        if (response.error != 0) throw RequestHelper.RequestError(response.error)
        return section(response, "system", "get_multimedia_upload_space_left")
            ?.let { TPGson.fromJson(it.toString(), RespSpaceLeft::class.java) }?.spaceLeft ?: 0
    }

    /** Wi-Fi roaming of the device (network's wireless roaming_enabled). */
    fun setWifiRoaming(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit) {
        launch(scope, {
            send(devId, channelId, listType, body("set", "network", "wireless", JSONObject().put("roaming_enabled", onOff(enable))))
        }) { callback(it.error) }
    }

    /** Reads the device's basic information again; the callback gets its IP address ("" when unknown). */
    fun devReqDeviceIp(scope: CoroutineScope, deviceId: Long, channelId: Int, callback: (String) -> Unit) {
        RequestHelper.executeRequest(scope, {
            val device = getDeviceSettingById(deviceId, 0, channelId)
            TPDeviceInfoStorageContext.reqGetBasicInfo(device.getDevID(), channelId, 0)
            getDeviceSettingById(deviceId, 0, channelId).IP
        }, callback, { callback("") })
    }

    /** Screens that follow a device channel's firmware upgrade (a robot's firmware page). */
    private val firmwareUpgradeListeners = ConcurrentHashMap<String, MutableSet<TaskListener>>()

    fun addFirmwareUpgradeListener(deviceId: Long, channelId: Int, listener: TaskListener) {
        firmwareUpgradeListeners.getOrPut("$deviceId/$channelId") { ConcurrentHashMap.newKeySet() }.add(listener)
    }

    fun removeFirmwareUpgradeListener(deviceId: Long, channelId: Int, listener: TaskListener) {
        firmwareUpgradeListeners["$deviceId/$channelId"]?.remove(listener)
    }

    /** How often the device's upgrade state is read while it upgrades. */
    private const val UPGRADE_STATUS_INTERVAL_MS = 1000L

    /**
     * Follows a firmware upgrade the device has taken: reads its cloud_config upgrade_status
     * (upgrade_status_repeater for its repeater) once a second and reports each stage on the main
     * thread: downloading (111, with its progress), the download done (112), installing (113,
     * with its progress). Ends with the read that finds the device neither downloading nor
     * installing (done), or that fails (its error).
     */
    private suspend fun followUpgrade(devId: String, channelId: Int, listType: Int, isRepeater: Boolean, report: (Int, Int) -> Unit): DevResponse {
        val name = if (isRepeater) "upgrade_status_repeater" else "upgrade_status"
        var installing = false
        while (true) {
            kotlinx.coroutines.delay(UPGRADE_STATUS_INTERVAL_MS)
            val response = send(devId, channelId, listType, getBody("cloud_config", name))
            val status = section(response, "cloud_config", name) ?: return response
            val progress = status.optString("progress").toIntOrNull() ?: 0
            when (status.optString("state")) {
                "downloading" -> withContext(Dispatchers.Main) { report(111, progress) }
                "installing" -> withContext(Dispatchers.Main) {
                    if (!installing) report(112, 100)
                    installing = true
                    report(113, progress)
                }
                else -> return response
            }
        }
    }

    /** Tells the device to upgrade (firmware "do" upgrade) and follows the upgrade it takes. */
    private suspend fun upgradeAndFollow(devId: String, channelId: Int, listType: Int, report: (Int, Int) -> Unit): DevResponse {
        val response = send(devId, channelId, listType, body("do", "firmware", "upgrade", "null"))
        return if (response.error != 0) response else followUpgrade(devId, channelId, listType, false, report)
    }

    /**
     * Upgrades the device's firmware; the listener, and the screens that follow the channel's
     * upgrade, hear the start, the upgrade's stages, then the finished upgrade (progress 100 under
     * task state 113, then success) or the device's error.
     */
    fun devReqUpgradeFirmware(scope: CoroutineScope, deviceId: Long, channelId: Int, listType: Int, listener: TaskListener) {
        val listeners = listOf(listener) + firmwareUpgradeListeners["$deviceId/$channelId"].orEmpty()
        listeners.forEach { it.onLoading() }
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        launch(scope, { upgradeAndFollow(devId, channelId, listType) { stage, progress -> listeners.forEach { it.onProgress(stage, progress) } } }) { response ->
            listeners.forEach { reportUpgrade(it, response.error) }
        }
    }

    private fun reportUpgrade(listener: TaskListener, error: Int) {
        if (error == 0) {
            listener.onProgress(113, 100)
            listener.onSuccess()
        } else {
            listener.onError(error)
        }
    }

    /** The same upgrade under the caller's tag; only the screens that follow the channel hear it. */
    fun devReqFirmwareUpgrade(deviceId: Long, listType: Int, channelId: Int, tag: String) {
        val listeners = firmwareUpgradeListeners["$deviceId/$channelId"].orEmpty().toList()
        listeners.forEach { it.onLoading() }
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        tagged(tag, { upgradeAndFollow(devId, channelId, listType) { stage, progress -> listeners.forEach { it.onProgress(stage, progress) } } }) { response ->
            listeners.forEach { reportUpgrade(it, response.error) }
        }
    }

    private fun msgPushOn(response: DevResponse) =
        section(response, "msg_push", "chn1_msg_push_info")?.optString("notification_enabled") == "on"

    /** A shared device's message-push switch (msg_push's chn1_msg_push_info). */
    fun devReqPushSwitch(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, handler: ResponseHandler<Boolean>) {
        handler.onRequest()
        launch(scope, { send(cloudDeviceId, channelId, -1, getBody("msg_push", "chn1_msg_push_info")) }) {
            handler.onResponse(it.error, msgPushOn(it), "")
        }
    }

    /** An owned device's message-push state, read from the device and kept on its list entry. */
    fun devReqPushStatus(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        launch(scope, { send(cloudDeviceId, channelId, listType, getBody("msg_push", "chn1_msg_push_info")) }) {
            if (it.error == 0) TPDeviceInfoStorageContext.setDevMessagePush(msgPushOn(it), cloudDeviceId, channelId, listType)
            callback(it.error)
        }
    }

    /** The device's Wi-Fi switch (network's wireless enabled). */
    fun devReqWifiSwitch(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int, Boolean) -> Unit) {
        launch(scope, { send(devId, channelId, listType, getBody("network", "wireless")) }) {
            callback(it.error, section(it, "network", "wireless")?.optString("enabled") == "on")
        }
    }

    fun devReqSetWifiSwitch(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit) {
        launch(scope, { send(devId, channelId, listType, body("set", "network", "wireless", JSONObject().put("enabled", onOff(enable)))) }) {
            callback(it.error)
        }
    }

    /** The Wi-Fi heat map of a robot (heatmap's wifi_heatmap switch). */
    fun devReqSetWifiMap(devId: String, channelId: Int, listType: Int, enable: Boolean, listener: StatusListener) {
        listener.onLoading()
        tagged(null, {
            send(devId, channelId, listType, body("set", "heatmap", "wifi_heatmap", JSONObject().put("enabled", onOff(enable))))
        }) { listener.onFinish(it.error) }
    }

    /** The device's connection to the cloud (cloud_config's bind status); the listener gets the device's error code. */
    fun devReqCloudStatus(cloudDeviceId: String, listType: Int, listener: StatusListener) {
        listener.onLoading()
        tagged(null, { send(cloudDeviceId, -1, listType, getBody("cloud_config", "bind_status")) }) { listener.onFinish(it.error) }
    }
    /** The device's speaker and microphone settings (audio_config); the listener gets the device's error code. */
    fun devReqGetAudioSettings(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, listener: StatusListener) {
        listener.onLoading()
        launch(scope, { send(devId, channelId, listType, getBody("audio_config", "speaker", "microphone")) }) {
            listener.onFinish(it.error)
        }
    }

    /** The device's speaker volume (audio_config's speaker volume). */
    fun devReqSetVolume(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, volume: Int, listener: StatusListener) {
        listener.onLoading()
        launch(scope, { send(devId, channelId, listType, TPGson.toJson(AudioConfigSet(AudioConfig(speaker = AudioVolume(volume))))) }) {
            listener.onFinish(it.error)
        }
    }

    /** The device's preset audio library (audio_lib's audio_lib_dev_pre); the listener gets the error code and the raw answer. */
    fun devReqGetAudioLibList(devId: String, channelId: Int, listType: Int, listener: FinishListener, tag: String) {
        listener.onLoading()
        tagged(tag, { send(devId, channelId, listType, TPGson.toJson(ReqDevPreList())) }) {
            listener.onFinish(it.error, it.data)
        }
    }

    /** Stops the doorbell's ringing for the current call (doorbell_ring's hangup). */
    fun devReqHangUpDoorbellRing(devId: String, channelId: Int, listType: Int, listener: StatusListener, tag: String) {
        listener.onLoading()
        tagged(tag, { send(devId, channelId, listType, body("do", "doorbell_ring", "hangup")) }) { listener.onFinish(it.error) }
    }

    /** The device's talk mode (audio_config's talk_mode). */
    fun devReqSetTalkMode(devId: String, channelId: Int, talkMode: Int) {
        tagged(null, { send(devId, channelId, 0, body("set", "audio_config", "talk_mode", JSONObject().put("mode", talkMode))) }) {}
    }

    /**
     * Hands a recorder channel's password to the channel's entry and has the device check it (the
     * message page's fix for a wrong channel password); the listener hears the result, under tag.
     */
    fun devReqUpdateRemoteChannelPwd(devId: String, listType: Int, channelId: Int, channelPwd: String, listener: StatusListener, tag: String) {
        listener.onLoading()
        tagged(tag, { DevResponse(TPDeviceInfoStorageContext.checkDevicePassword(devId, channelId, listType, channelPwd, true)) }) { listener.onFinish(it.error) }
    }

    /**
     * Renames the device or channel (system's sys dev_alias, as devReqModifyDeviceName) for the
     * sub-screen host, which reads the device's whole answer (its result may say whether the device
     * is online in the cloud); the request runs under tag.
     */
    fun setSnapshotConfig(
        scope: CoroutineScope, cloudDeviceId: String, alias: String, listType: Int, channelId: Int, deviceType: Int, fromDeposit: Int,
        callback: DevCallback, tag: String
    ) {
        callback.onLoading()
        tagged(tag, { send(cloudDeviceId, channelId, listType, body("set", "system", "sys", JSONObject().put("dev_alias", alias))) }) {
            callback.onResponse(it)
        }
    }

    /** After a rename, the device's list entry is read again (see [setDeviceNeedRefresh]). */
    fun dispatchDeviceTask(cloudDeviceId: String, devId: String, channelId: Int, listType: Int) {
        setDeviceNeedRefresh(true, cloudDeviceId)
    }

    /** Cancels the requests started under these tags (a screen's, when it closes). */
    fun cancelJobs(tags: List<String>) {
        RequestExecutor.cancelJobs(tags)
    }

    /*
     * The upgrade badges of a device's firmware and of its repeater (battery doorbells): shown
     * until the firmware page has been opened for that version; kept per device, channel and
     * version.
     */
    private fun upgradeBadgeKey(kind: String, devId: String, channelId: Int, version: String) =
        "${kind}_upgrade_badge_${devId}_${channelId}_$version"

    fun needShowFirmwareUpgradeBadge(devId: String, channelId: Int, version: String): Boolean =
        SPUtils.getBoolean(BaseApplication.getApp(), upgradeBadgeKey("firmware", devId, channelId, version), true)

    fun setFirmwareUpgradeBadge(devId: String, channelId: Int, version: String, show: Boolean) {
        SPUtils.putBoolean(BaseApplication.getApp(), upgradeBadgeKey("firmware", devId, channelId, version), show)
    }

    fun needShowRepeaterUpgradeBadge(devId: String, channelId: Int, version: String): Boolean =
        SPUtils.getBoolean(BaseApplication.getApp(), upgradeBadgeKey("repeater", devId, channelId, version), true)

    fun setRepeaterUpgradeBadge(devId: String, channelId: Int, version: String, show: Boolean) {
        SPUtils.putBoolean(BaseApplication.getApp(), upgradeBadgeKey("repeater", devId, channelId, version), show)
    }

    /**
     * Asks the battery doorbell to check the cloud for new firmware (cloud_config "do"
     * check_fw_version, as devReqFirmwareUpgradeInfo); the device's check covers its repeater too,
     * whose answer the caller reads from the refreshed device (isRepeater only tells which one
     * the caller reads).
     */
    fun setPasswordConfig(devId: String, listType: Int, channelId: Int, isRepeater: Boolean, callback: DevCallback, tag: String) {
        callback.onLoading()
        tagged(tag, { send(devId, channelId, listType, body("do", "cloud_config", "check_fw_version", "null")) }) { callback.onResponse(it) }
    }

    /**
     * Pings the device's address (count tries, 1 s each) from the phone: the number of replies on
     * success, or -1 when none came back.
     */
    fun queryInfo(scope: CoroutineScope, count: Int, ip: String, callback: ResultCallback<Int>) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val replies = runCatching {
                val address = InetAddress.getByName(ip)
                (1..count).count { address.isReachable(1000) }
            }.getOrDefault(0)
            withContext(Dispatchers.Main) {
                if (replies > 0) callback.onSuccess(replies) else callback.onError(-1)
            }
        }
    }

    /**
     * The device's (or channel's) time zone: a system basic_info "set" with the zone id. The
     * callback hears the device's code (0 when it took the zone) on the main thread.
     */
    fun setSystemTimeZone(scope: CoroutineScope, zoneId: String, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        val request = body("set", "system", "basic_info", JSONObject().put("timezone", zoneId))
        launch(scope, { send(devId, channelId, listType, request) }) { callback(it.error) }
    }

    /**
     * Reads a low-power device's power mode and status again (after a change), keeping them in
     * SettingManagerContext as SettingLowPowerRequests does.
     */
    fun loadLowPowerStatus(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        SettingLowPowerRequests.devReqGetPowerMode(scope, devId, channelId, listType, callback)
    }

    /** The device the setting screens work on (SettingManagerContext's current device, channel and list type). */
    fun getCurrentDeviceSetting(): DeviceForSetting = getDeviceForSetting(
        SettingManagerContext.currentDevId, SettingManagerContext.currentChannelId, SettingManagerContext.currentListType
    )

    /**
     * Subscribes the channel's alarm messages to the user's WeChat public account (the message
     * cloud's bindWechat with the user's union id, nickname and head image): the handler hears the
     * start, then the cloud's code.
     */
    fun subscribePublicAccount(
        cloudDeviceId: String, channelId: Int, unionId: String?, nickname: String?, headImgUrl: String?,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        RequestExecutor.executeRequest(
            tag = null,
            request = { cloudBindWeChatCoroutine(cloudDeviceId, channelId, unionId, nickname, headImgUrl) },
            onSuccess = { callback.onResponse(it.first, it.second, com.jaltatia.tpnetworkutil.TPNetworkContext.getErrorMessage(it.first)) },
            onError = { callback.onResponse(-1, "", it.message.toString()) }
        )
    }

    // storage: the storage, hard disk, QR code, connecting clients and fish-eye install style
    // pages' requests.

    /** The fish-eye install style kept for the channel under the signed-in account (0 top, 1 wall, 2 hanging; -1 none). */
    fun getFishEyeInstallStyle(context: android.content.Context, deviceId: Long, channelId: Int): Int =
        TPDeviceInfoStorageContext.getInstallStyle(context, deviceId, channelId, ServiceLocator.getAccountService().getAccountId())

    fun setFishEyeInstallStyle(context: android.content.Context, style: Int, deviceId: Long, channelId: Int) {
        TPDeviceInfoStorageContext.saveInstallStyle(context, deviceId, channelId, ServiceLocator.getAccountService().getAccountId(), style)
    }

    /** The clients connected to each device as last read (requestClientConnections), by device and list type. */
    private val clientConnections = ConcurrentHashMap<String, ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DeviceClientConnectionBean>>()

    /**
     * Reads the clients connected to the device (client_info's get_client, from the first one);
     * the callback hears the device's answer after the list is kept.
     */
    fun requestClientConnections(devId: String, listType: Int, callback: DevCallback) {
        callback.onLoading()
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientInfoDo(
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientInfo(
                getClient = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetClientBean(startIndex = 0, maxNum = MAX_CLIENTS)
            )
        )
        tagged(null, { send(devId, -1, listType, TPGson.toJson(request)) }) { response ->
            if (response.error == 0) {
                val infos = runCatching {
                    TPGson.fromJson(response.data, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientInfos::class.java)
                }.getOrNull()
                val list = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DeviceClientConnectionBean>()
                infos?.clientInfo?.client?.forEach { entry ->
                    entry.values.forEach { client ->
                        list.add(
                            com.jaltatia.tpdevicesettingimplmodule.bean.DeviceClientConnectionBean(
                                client.connectType?.toIntOrNull() ?: -1, client.ip ?: "", client.model ?: "", ""
                            )
                        )
                    }
                }
                clientConnections["$devId/$listType"] = list
            }
            callback.onResponse(response)
        }
    }

    fun getClientConnections(devId: String, listType: Int): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DeviceClientConnectionBean> =
        ArrayList(clientConnections["$devId/$listType"] ?: emptyList())

    /** The most clients one client_info read asks for. */
    private const val MAX_CLIENTS = 32

    /**
     * Reads the device's disks (hd_info, kept by SettingManagerContext) and then its loop recording
     * (harddisk_manage's harddisk loop) for the setting pages' current list type.
     */
    fun queryDiskList(scope: CoroutineScope, devId: String, channelId: Int, listener: StatusListener) {
        listener.onLoading()
        val listType = SettingManagerContext.currentListType
        launch(scope, {
            val error = SettingManagerContext.loadStorageList(devId, channelId, listType)
            if (error == 0) {
                val loop = send(devId, channelId, listType, getBody("harddisk_manage", "harddisk"))
                section(loop, "harddisk_manage", "harddisk")?.let {
                    SettingManagerContext.updateSdLoopRecord(it.optString("loop") == "on", devId, channelId, listType)
                }
            }
            DevResponse(error)
        }) { listener.onFinish(it.error) }
    }

    /** Loop recording on or off (harddisk_manage's harddisk loop); kept once the device takes it. */
    fun setSdLoopRecord(scope: CoroutineScope, devId: String, channelId: Int, enable: Boolean, listType: Int, callback: DevCallback) {
        callback.onLoading()
        launch(scope, {
            send(devId, channelId, listType, body("set", "harddisk_manage", "harddisk", JSONObject().put("loop", onOff(enable))))
        }) {
            if (it.error == 0) SettingManagerContext.updateSdLoopRecord(enable, devId, channelId, listType)
            callback.onResponse(it)
        }
    }

    // storage: the SD card record pages' record plan (record_plan's chn1_channel: enabled, and
    // each day's entries as the URL-encoded array of "HHMM-HHMM:type" that recorder plans use).

    private val planDays = arrayOf("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday")

    /** Reads the channel's record plan, keeps it (SettingManagerContext.saveRecordPlan) and answers whether it is on. */
    fun queryRecordPlan(devId: String, channelId: Int, listType: Int, callback: net.melsatia.ResultCallback<Boolean>) {
        callback.onRequest()
        tagged(null, { send(devId, channelId, listType, getBody("record_plan", "chn1_channel")) }) { response ->
            val plan = section(response, "record_plan", "chn1_channel")
            val enabled = plan?.optString("enabled") == "on"
            if (plan != null) {
                val plans = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>()
                planDays.forEachIndexed { day, name ->
                    val entries = runCatching { JSONArray(java.net.URLDecoder.decode(plan.optString(name, "[]"), "UTF-8")) }.getOrNull()
                    for (i in 0 until (entries?.length() ?: 0)) {
                        // "0130-1700:2" is 01:30 to 17:00 with record type 2.
                        val entry = entries!!.optString(i)
                        val times = entry.substringBefore(':').split('-')
                        if (times.size != 2 || times[0].length != 4 || times[1].length != 4) continue
                        val start = times[0].take(2).toInt() * 60 + times[0].takeLast(2).toInt()
                        val end = times[1].take(2).toInt() * 60 + times[1].takeLast(2).toInt()
                        val type = entry.substringAfter(':', "1").toIntOrNull() ?: 1
                        if (end > start) plans.add(com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean(type, day, start, end))
                    }
                }
                SettingManagerContext.saveRecordPlan(devId, listType, channelId, plans, enabled)
            }
            callback.onResult(response.error, enabled, null)
        }
    }

    /** Sets the channel's record plan: on or off, and the days' entries (days without one record nothing). */
    fun reqSetRecordPlan(
        plans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>, enabled: Boolean,
        deviceId: Long, channelId: Int, listType: Int, callback: DevCallback
    ) {
        callback.onLoading()
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        val plan = JSONObject().put("enabled", onOff(enabled))
        planDays.forEachIndexed { day, name ->
            val entries = plans.filter { it.dayIndex == day }.map {
                String.format(java.util.Locale.US, "%02d%02d-%02d%02d:%d", it.startTime / 60, it.startTime % 60, it.endTime / 60, it.endTime % 60, it.recordType)
            }.ifEmpty { listOf("0000-0000:1") }
            plan.put(name, java.net.URLEncoder.encode(JSONArray(entries).toString(), "UTF-8"))
        }
        tagged(null, { send(devId, channelId, listType, body("set", "record_plan", "chn1_channel", plan)) }) { callback.onResponse(it) }
    }

    // storage: the SD card record page's storage list and extra-long storage.

    /** Reads the channel's storage list (SettingManagerContext.loadStorageList); the listener hears the device's code. */
    fun reqLoadStorageInfo(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, listener: StatusListener) {
        listener.onLoading()
        launch(scope, { DevResponse(SettingManagerContext.loadStorageList(devId, channelId, listType)) }) { listener.onFinish(it.error) }
    }

    /** Reads the extra-long storage (extraLongStorageCont keeps it); the callback hears the device's code. */
    fun reqGetExtraLongStorage(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        scope.launch(Dispatchers.IO) { extraLongStorageCont(devId, channelId, listType, callback) }
    }

    /**
     * Turns the extra-long storage on or off (harddisk_manage's extra_long_storage), with its
     * stream type when one is given; kept once the device takes it.
     */
    fun reqSetExtraLongStorage(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enabled: Boolean, streamType: Int?, callback: (Int) -> Unit
    ) {
        val value = JSONObject().put("enabled", onOff(enabled))
        if (streamType != null) value.put("type", streamType.toString())
        launch(scope, { send(devId, channelId, listType, body("set", "harddisk_manage", "extra_long_storage", value)) }) {
            if (it.error == 0) {
                SettingManagerContext.setExtraLongStorageInfo(ExtraLongStorageInfo(enabled, streamType ?: SettingManagerContext.getExtraLongStorageInfo().extraLongStorageType))
            }
            callback(it.error)
        }
    }

    /** Reads the channel's storage list for the storage card page; the callback hears the device's code. */
    fun requestStorageInfo(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { DevResponse(SettingManagerContext.loadStorageList(devId, channelId, listType)) }) { callback.onResponse(it) }
    }

    // image (image setting pages): their device requests.

    /**
     * Anti-flicker shooting of a channel: auto exposure's shortest-shutter limit (AutoExposureLimitTask,
     * image common auto_exp_limit_min_shutter); on success the channel's value is kept in
     * SettingManagerContext for the pages to read back. The callback hears the device's code on
     * the main thread.
     */
    fun loadChannelCount(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit) {
        scope.launch(Dispatchers.IO) {
            AutoExposureLimitTask(enable, devId, channelId, listType, callback).execute()
        }
    }

    /**
     * Reads a channel's exposure (image common exp_type and auto_exp_limit_min_shutter) and keeps
     * it: the shortest-shutter row shows while the camera exposes automatically. The callback
     * hears the device's code.
     */
    fun loadExposureLimit(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        val name = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "common")
        launch(scope, { send(devId, channelId, listType, getBody("image", name)) }) { response ->
            section(response, "image", name)?.let {
                val common = TPGson.fromJson(it.toString(), com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommonBean::class.java)
                if (common != null) {
                    SettingManagerContext.setExposureLimit(channelId, common.isExposureTypeAuto(), common.isAutoExposureLimitMinShutterEnabled())
                }
            }
            callback(response.error)
        }
    }

    /**
     * Wide dynamic range of a channel (image's common wide_dynamic switch and wd_gain); blocking,
     * for the caller's IO coroutine. On success the channel's value is kept in SettingManagerContext.
     */
    fun setWideDynamic(deviceId: Long, enable: Boolean, gain: Int, channelId: Int, listType: Int): DevResponse {
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        val response = send(
            devId, channelId, listType,
            body("set", "image", "common", JSONObject().put("wide_dynamic", onOff(enable)).put("wd_gain", gain))
        )
        if (response.error == 0) {
            SettingManagerContext.getWideDynamicInfos()?.put(channelId, com.jaltatia.tpdevicesettingimplmodule.bean.WideDynamicInfo(enable, gain))
        }
        return response
    }

    /**
     * A channel's target tracking (target_track's target_track_info: the switch, the kinds of target,
     * sound tracking, people zoom, back time, track time and scale); the callback hears the device's
     * answer after onLoading.
     */
    fun setTargetTrack(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int,
        info: com.jaltatia.tpdevicesettingimplmodule.bean.TargetTrackInfoBean, callback: DevCallback
    ) {
        callback.onLoading()
        val value = JSONObject()
            .put("enabled", onOff(info.enabled))
            .put("people_enabled", onOff(info.peopleEnabled))
            .put("vehicle_enabled", onOff(info.vehicleEnabled))
            .put("nonvehicle_enabled", onOff(info.nonVehicleEnabled))
            .put("sound_track_enabled", onOff(info.soundEnabled))
            .put("people_zoom_track_enabled", onOff(info.peopleZoomTrackEnable))
            .put("back_time", info.backTime)
            .put("track_time", info.trackTime)
            .put("track_scale", info.trackScale.toDouble())
        launch(scope, { send(devId, channelId, listType, body("set", "target_track", "target_track_info", value)) }) {
            callback.onResponse(it)
        }
    }

    /** Whether a channel boxes its tracked target in the picture (target_track's backend_box_display). */
    fun setBackendFrameDisplay(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enabled: Boolean, callback: (Int) -> Unit) {
        launch(scope, {
            send(devId, channelId, listType, body("set", "target_track", "target_track_info", JSONObject().put("backend_box_display", onOff(enabled))))
        }) { callback(it.error) }
    }

    // OSD (the OSD pages' device requests): the device's OSD module (date, week, battery, font and
    // the custom label_info table) and its osd_capability; answers are kept in SettingManagerContext.

    val osdCapability: com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability
        get() = SettingManagerContext.videoOsdCapability

    val osdInfo: com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo
        get() = SettingManagerContext.videoOsdInfo

    val osdInfoList: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo>
        get() = SettingManagerContext.videoOsdInfoList

    private fun osdLabel(label: JSONObject?) = com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo(
        label?.optInt("x_coor") ?: 0, label?.optInt("y_coor") ?: 0, label?.optString("enabled") == "on"
    )

    private fun osdLabelJson(label: com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo) =
        JSONObject().put("x_coor", label.xCoordinate).put("y_coor", label.yCoordinate).put("enabled", onOff(label.enabled))

    private fun readOsdCapability(devId: String, channelId: Int, listType: Int): Pair<Int, com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability?> {
        val response = send(devId, channelId, listType, getBody("osd_capability", "osd"))
        val bean = section(response, "osd_capability", "osd")?.let {
            TPGson.fromJson(it.toString(), com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDCapabilityBean::class.java)
        } ?: return Pair(if (response.error != 0) response.error else -1, null)
        return Pair(0, com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability(
            bean.labelInfoNum,
            bean.positionLock == 1,
            bean.dateSupport == 1,
            bean.weekSupport == 1,
            bean.displayMode?.mapNotNull { it.toIntOrNull() }?.toIntArray() ?: intArrayOf(),
            bean.linkChnToDevSupport == 1,
            bean.batteryLevelSupport == 1,
            bean.getFontPixelSupport == 1,
            bean.fontSize?.toTypedArray() ?: arrayOf(),
            bean.timeZoneSupport == 1
        ))
    }

    private fun readOsdInfo(devId: String, channelId: Int, listType: Int): Pair<Int, com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo?> {
        val request = JSONObject().put("method", "get").put(
            "OSD", JSONObject().put("name", JSONArray(listOf("date", "week", "battery", "font"))).put("table", JSONArray(listOf("label_info")))
        )
        val response = send(devId, channelId, listType, request.toString())
        val osd = (if (response.error != 0) null else runCatching { JSONObject(response.data).optJSONObject("OSD") }.getOrNull())
            ?: return Pair(if (response.error != 0) response.error else -1, null)
        val labels = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo>()
        val texts = ArrayList<String>()
        val table = osd.optJSONArray("label_info")
        for (i in 0 until (table?.length() ?: 0)) {
            val entry = table?.optJSONObject(i) ?: continue
            val label = entry.keys().asSequence().firstOrNull()?.let { entry.optJSONObject(it) } ?: continue
            labels.add(osdLabel(label))
            texts.add(label.optString("text"))
        }
        val date = osd.optJSONObject("date")
        val font = osd.optJSONObject("font")
        SettingManagerContext.setOsdFontBean(font?.let { TPGson.fromJson(it.toString(), com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDFontBean::class.java) })
        return Pair(0, com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo(
            font?.optInt("display") ?: 0,
            osdLabel(date),
            osdLabel(osd.optJSONObject("week")),
            osdLabel(osd.optJSONObject("battery")),
            texts,
            labels,
            font?.optInt("size") ?: 0,
            date?.optString("timezone_enabled") == "on"
        ))
    }

    /** Reads every lens's OSD into SettingManagerContext.videoOsdInfoList; the first error, or 0. */
    private fun readOsdInfoList(devId: String, listType: Int, channelIds: IntArray): DevResponse {
        val list = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo>()
        for (channelId in channelIds) {
            val (error, info) = readOsdInfo(devId, channelId, listType)
            if (info == null) return DevResponse(error)
            list.add(info)
        }
        SettingManagerContext.videoOsdInfoList.clear()
        SettingManagerContext.videoOsdInfoList.addAll(list)
        return DevResponse(0)
    }

    /** Sends one OSD "set" to each lens; the first failing answer, or the last one. */
    private fun setOsdOfChannels(devId: String, listType: Int, channelIds: IntArray, osd: () -> JSONObject): DevResponse {
        var response = DevResponse(0)
        for (channelId in channelIds) {
            response = send(devId, channelId, listType, JSONObject().put("method", "set").put("OSD", osd()).toString())
            if (response.error != 0) return response
        }
        return response
    }

    fun getOSDCapabilityForSingleLens(devId: String, listType: Int, channelId: Int, callback: DevCallback, tag: String) {
        callback.onLoading()
        tagged(tag, {
            val (error, capability) = readOsdCapability(devId, channelId, listType)
            capability?.let { SettingManagerContext.videoOsdCapability = it }
            DevResponse(error)
        }) { callback.onResponse(it) }
    }

    /** The lenses' capabilities joined (DeviceVideoOSDCapability.unionBean). */
    fun getOSDCapabilityForMultiLens(scope: CoroutineScope, devId: String, listType: Int, channelIds: IntArray, callback: DevCallback) {
        callback.onLoading()
        launch(scope, {
            var joined: com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability? = null
            var error = 0
            for (channelId in channelIds) {
                val (code, capability) = readOsdCapability(devId, channelId, listType)
                if (capability == null) {
                    error = code
                    break
                }
                joined = joined?.unionBean(capability) ?: capability
            }
            if (error == 0) joined?.let { SettingManagerContext.videoOsdCapability = it }
            DevResponse(error)
        }) { callback.onResponse(it) }
    }

    /** Loads the channel's OSD into SettingManagerContext.videoOsdInfo. */
    fun setVideoOsdInfoForSingleLens(scope: CoroutineScope, devId: String, listType: Int, channelId: Int, callback: DevCallback) {
        callback.onLoading()
        launch(scope, {
            val (error, info) = readOsdInfo(devId, channelId, listType)
            info?.let { SettingManagerContext.videoOsdInfo = it }
            DevResponse(error)
        }) { callback.onResponse(it) }
    }

    /** Loads each lens's OSD into SettingManagerContext.videoOsdInfoList. */
    fun setVideoOsdInfoForMultiLens(scope: CoroutineScope, devId: String, listType: Int, channelIds: IntArray, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { readOsdInfoList(devId, listType, channelIds) }) { callback.onResponse(it) }
    }

    /** Turns one label ("date", "week" or a label_info entry) on or off on each lens, then reads them again. */
    fun setOsdLabelEnabled(
        scope: CoroutineScope, devId: String, channelIds: IntArray, listType: Int, labelId: String, enabled: Boolean, callback: DevCallback
    ) {
        callback.onLoading()
        launch(scope, {
            val response = setOsdOfChannels(devId, listType, channelIds) {
                JSONObject().put(labelId, JSONObject().put("enabled", onOff(enabled)))
            }
            if (response.error == 0) readOsdInfoList(devId, listType, channelIds)
            response
        }) { callback.onResponse(it) }
    }

    /** Sets the text display mode (the OSD font's display) on each lens, then reads them again. */
    fun setVideoDisplayInfo(scope: CoroutineScope, devId: String, channelIds: IntArray, listType: Int, mode: Int, callback: DevCallback) {
        callback.onLoading()
        launch(scope, {
            val response = setOsdOfChannels(devId, listType, channelIds) { JSONObject().put("font", JSONObject().put("display", mode)) }
            if (response.error == 0) {
                SettingManagerContext.videoOsdInfo.displayMode = mode
                readOsdInfoList(devId, listType, channelIds)
            }
            response
        }) { callback.onResponse(it) }
    }

    /** Writes a channel's whole OSD (labels, texts, display mode, font size, time zone); the callback hears the error code. */
    fun setVideoOsdInfo(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int,
        info: com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo, callback: (Int) -> Unit
    ) {
        val osd = JSONObject()
            .put("date", osdLabelJson(info.dateLabelInfo).put("timezone_enabled", onOff(info.timeZoneEnabled)))
            .put("week", osdLabelJson(info.weekLabelInfo))
            .put("battery", osdLabelJson(info.batteryLabelInfo))
            .put("font", JSONObject().put("display", info.displayMode).put("size", info.fontSize))
        info.customLabelInfoList.forEachIndexed { i, label ->
            osd.put("label_info_${i + 1}", osdLabelJson(label).put("text", info.labelStrList.getOrNull(i) ?: ""))
        }
        launch(scope, { send(devId, channelId, listType, JSONObject().put("method", "set").put("OSD", osd).toString()) }) {
            callback(it.error)
        }
    }

    // Video streams (the video stream page's device requests): the video module's streams by
    // stream type (0 main, 1 minor) and its video_capability; answers kept in SettingManagerContext.

    private fun videoStream(streamType: Int) = if (streamType == 0) "main" else "minor"

    private fun videoValues(o: JSONObject, key: String): List<String> =
        o.optJSONArray(key)?.let { a -> (0 until a.length()).map { a.optString(it) } }
            ?: o.optString(key).split(",").map { it.trim() }.filter { it.isNotEmpty() }

    private fun readVideoSetting(devId: String, channelId: Int, listType: Int): DevResponse {
        val streams = arrayOf(videoStream(0), videoStream(1))
        val response = send(devId, channelId, listType, JSONObject().put("method", "get")
            .put("video", JSONObject().put("name", JSONArray(streams.toList())))
            .put("video_capability", JSONObject().put("name", JSONArray(streams.toList()))).toString())
        if (response.error != 0) return response
        for (streamType in 0..1) {
            section(response, "video_capability", videoStream(streamType))?.let { c ->
                SettingManagerContext.videoCapabilities[streamType] = com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean(
                    videoValues(c, "resolutions"),
                    videoValues(c, "bitrates").mapNotNull { it.toLongOrNull() }.toLongArray(),
                    videoValues(c, "frame_rates").mapNotNull { it.toIntOrNull() }.toIntArray(),
                    videoValues(c, "qualitys").mapNotNull { it.toIntOrNull() }.toIntArray(),
                    videoValues(c, "encode_types").mapNotNull { it.toIntOrNull() }.toIntArray(),
                    videoValues(c, "bitrate_types"),
                    videoValues(c, "digital_quality_range").mapNotNull { it.toIntOrNull() }.toIntArray(),
                    c.optString("smart_codec_support") == "1"
                )
            }
            section(response, "video", videoStream(streamType))?.let { v ->
                SettingManagerContext.videoInfos[streamType] = com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean(
                    v.optInt("encode_type", -1),
                    v.optString("resolution"),
                    v.optString("bitrate_type"),
                    v.optInt("quality", -1),
                    v.optInt("frame_rate", -1),
                    v.optLong("bitrate", -1L),
                    if (v.has("smart_codec")) v.optInt("smart_codec") else null,
                    v.optInt("digital_quality", -1)
                )
            }
        }
        return response
    }

    /** Reads the video settings and capabilities of the channels' streams; the first failing answer, or the last. */
    fun setAudioCodec(scope: CoroutineScope, devId: String, listType: Int, channelIds: IntArray, callback: DevCallback) {
        callback.onLoading()
        launch(scope, {
            var response = DevResponse(0)
            for (channelId in channelIds) {
                response = readVideoSetting(devId, channelId, listType)
                if (response.error != 0) break
            }
            response
        }) { callback.onResponse(it) }
    }

    /** Writes a stream's video settings to each channel; fields at -1 (or empty, or a null smart codec) are left out. */
    fun setVideoInfo(
        scope: CoroutineScope, devId: String, listType: Int, channelIds: IntArray,
        videoInfo: com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean, streamType: Int, callback: DevCallback
    ) {
        val stream = JSONObject()
        if (videoInfo.encodeType != -1) stream.put("encode_type", videoInfo.encodeType)
        if (videoInfo.resolutionStr.isNotEmpty()) stream.put("resolution", videoInfo.resolutionStr)
        if (videoInfo.bitrateTypeStr.isNotEmpty()) stream.put("bitrate_type", videoInfo.bitrateTypeStr)
        if (videoInfo.quality != -1) stream.put("quality", videoInfo.quality)
        if (videoInfo.frameRate != -1) stream.put("frame_rate", videoInfo.frameRate)
        if (videoInfo.bitrate != -1L) stream.put("bitrate", videoInfo.bitrate)
        videoInfo.smartCodec?.takeIf { it != -1 }?.let { stream.put("smart_codec", it) }
        if (videoInfo.digitalQuality != -1) stream.put("digital_quality", videoInfo.digitalQuality)
        callback.onLoading()
        launch(scope, {
            var response = DevResponse(0)
            for (channelId in channelIds) {
                response = send(devId, channelId, listType, body("set", "video", videoStream(streamType), stream))
                if (response.error != 0) break
            }
            response
        }) { callback.onResponse(it) }
    }

    fun getDeviceVideoCapabilityOnlyByID(streamType: Int): com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean =
        SettingManagerContext.videoCapabilities[streamType] ?: com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean(
            emptyList(), longArrayOf(), intArrayOf(), intArrayOf(), intArrayOf(), emptyList(), intArrayOf(), false
        )

    fun getDeviceVideoInfoById(streamType: Int): com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean? =
        SettingManagerContext.videoInfos[streamType]

    // storage, device name and firmware pages: their device and cloud requests.

    /** The face gallery's switches (face_gallery's face_gallery enabled and cloud_enabled); kept once the device takes them. */
    fun reqSetFaceGalleryEnabled(cloudDeviceId: String, listType: Int, enabled: Boolean, cloudEnabled: Boolean, callback: DevCallback, tag: String) {
        callback.onLoading()
        val value = JSONObject().put("enabled", onOff(enabled)).put("cloud_enabled", onOff(cloudEnabled))
        tagged(tag, { send(cloudDeviceId, -1, listType, body("set", "face_gallery", "face_gallery", value)) }) {
            if (it.error == 0) SettingManagerContext.updateFaceGalleryEnabled(cloudDeviceId, listType, enabled, cloudEnabled)
            callback.onResponse(it)
        }
    }

    /** The channel's people gallery switch (people_gallery's people_gallery enabled); kept once the device takes it. */
    fun reqSetPeopleGalleryEnabled(cloudDeviceId: String, channelId: Int, listType: Int, enabled: Boolean, callback: DevCallback, tag: String) {
        callback.onLoading()
        tagged(tag, { send(cloudDeviceId, channelId, listType, body("set", "people_gallery", "people_gallery", JSONObject().put("enabled", onOff(enabled)))) }) {
            if (it.error == 0) SettingManagerContext.updatePeopleGalleryEnabled(cloudDeviceId, listType, channelId, enabled)
            callback.onResponse(it)
        }
    }

    /** Renames the device's 2.4 GHz Wi-Fi (wireless's wlan_host_2g ssid), as wlanHost2gSsidCont reads it. */
    fun setWifiName(deviceId: Long, listType: Int, channelId: Int, ssid: String, callback: DevCallback, tag: String) {
        callback.onLoading()
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        tagged(tag, { send(devId, -1, listType, body("set", "wireless", "wlan_host_2g", JSONObject().put("ssid", ssid))) }) { callback.onResponse(it) }
    }

    /** Reads the device's 2.4 GHz Wi-Fi name under the caller's tag (wlanHost2gSsidCont): the listener hears the answer and the name. */
    fun loadDeviceDataByTag(deviceId: Long, listType: Int, channelId: Int, listener: DevResponseListener, tag: String) {
        listener.onLoading()
        RequestExecutor.executeRequest(tag, request = { wlanHost2gSsidCont(deviceId, channelId, listener); DevResponse(0) }, onSuccess = {}, onError = {
            listener.onResult(DevResponse(-1), "")
        })
    }

    /**
     * A face's comment in the device's face gallery (as the face pages set it): a followed
     * (family) face by its family_face_<id> entry, a stranger through set_strange_comment.
     */
    fun searchVisitors(deviceId: Long, listType: Int, comment: String, faceId: Int, isFollow: Boolean, tag: String, handler: ResponseHandler<String>) {
        handler.onRequest()
        val devId = getDeviceSettingById(deviceId, listType, -1).getDevID()
        val request = if (isFollow) {
            JSONObject().put("method", "set").put("face_gallery", JSONObject().put("family_face_$faceId", JSONObject().put("comment", comment)))
        } else {
            JSONObject().put("method", "do").put("face_gallery", JSONObject().put("set_strange_comment",
                JSONObject().put("stranger_face_id", faceId.toString()).put("comment", comment)))
        }
        tagged(tag, { send(devId, -1, listType, request.toString()) }) { handler.onResponse(it.error, it.data, "") }
    }

    /**
     * A visitor's comment in the cloud face album (the visitor cloud's modifyVisitorComment): a
     * followed visitor by its followed id, another by its visitor id.
     */
    fun submitVisitorComment(cloudDeviceId: String, channelId: Int, visitorId: String, comment: String, isFollowed: Boolean, tag: String, handler: ResponseHandler<String>) {
        handler.onRequest()
        val params = JSONObject().put("deviceId", cloudDeviceId).put("channelId", channelId)
            .put(if (isFollowed) "followedId" else "visitorId", visitorId).put("comment", comment)
        RequestExecutor.executeRequest(tag, request = {
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/visitor/v2/", "modifyVisitorComment", params.toString(), "service.bizCloud")
        }, onSuccess = { handler.onResponse(it.first, it.second, "") }, onError = { handler.onResponse(-1, "", it.message ?: "") })
    }

    /** The firmware pages that follow a device channel's upgrade (stage progress, hand-off, success, error). */
    private val firmwareUpgradeCallbacks = ConcurrentHashMap<String, MutableSet<WeatherForecastCallback>>()

    fun devReqDownload(deviceId: Long, channelId: Int, callback: WeatherForecastCallback) {
        firmwareUpgradeCallbacks.getOrPut("$deviceId/$channelId") { ConcurrentHashMap.newKeySet() }.add(callback)
    }

    fun checkUpgrade(deviceId: Long, channelId: Int, callback: WeatherForecastCallback) {
        firmwareUpgradeCallbacks["$deviceId/$channelId"]?.remove(callback)
    }

    private fun firmwareSection(isRepeater: Boolean) = if (isRepeater) "upgrade_repeater" else "upgrade"

    /**
     * Starts the device's (or its repeater's) firmware upgrade under the caller's tag: the pages
     * that follow the channel (those still open) hear the start, the hand-off (onFinish) and the
     * upgrade's stages, then its success or the device's error.
     */
    fun devReqUpgrade(deviceId: Long, listType: Int, channelId: Int, tag: String, isRepeater: Boolean = false) {
        val pages = { firmwareUpgradeCallbacks["$deviceId/$channelId"].orEmpty().toList() }
        pages().forEach { it.onLoading() }
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        tagged(tag, {
            val response = send(devId, channelId, listType, body("do", "firmware", firmwareSection(isRepeater), "null"))
            if (response.error != 0) {
                response
            } else {
                withContext(Dispatchers.Main) { pages().forEach { it.onFinish() } }
                followUpgrade(devId, channelId, listType, isRepeater) { stage, progress -> pages().forEach { it.onProgress(stage, progress) } }
            }
        }) { response ->
            pages().forEach { if (response.error == 0) it.onSuccess() else it.onError(response.error) }
        }
    }

    /**
     * Reads the firmware upgrade state (cloud_config's upgrade_info, or the repeater's
     * upgrade_info_repeater); the job ends with the caller's page.
     */
    fun openStream(deviceId: Long, listType: Int, channelId: Int, isRepeater: Boolean, callback: DevCallback): kotlinx.coroutines.Job {
        callback.onLoading()
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        val name = if (isRepeater) "upgrade_info_repeater" else "upgrade_info"
        return CoroutineScope(Dispatchers.Main).launch {
            val response = withContext(Dispatchers.IO) { send(devId, channelId, listType, getBody("cloud_config", name)) }
            callback.onResponse(response)
        }
    }

    /** Asks the device (or its repeater) to check the cloud for new firmware (cloud_config "do" check_fw_version) and hands the answer on. */
    fun checkFirmwareUpgrade(cloudDeviceId: String, listType: Int, channelId: Int, isRepeater: Boolean, callback: DevCallback, tag: String) {
        callback.onLoading()
        val section = if (isRepeater) "check_repeater_fw_version" else "check_fw_version"
        tagged(tag, { send(cloudDeviceId, channelId, listType, body("do", "cloud_config", section, "null")) }) { callback.onResponse(it) }
    }

    // device control page: its switches, audio and time zone requests.

    /** Whether an NVR supports a feature on the channel (the device's own channel capability); no request. */
    fun checkFeatureSupported(deviceId: Long, listType: Int, channelId: Int, feature: Int): Boolean =
        getDeviceSettingById(deviceId, listType, -1).isChannelSupport(channelId, feature)

    /** Keeps the channel's audio settings from a device answer (audio_config's microphone, speaker and record_audio). */
    private fun keepAudioConfig(response: DevResponse, channelId: Int) {
        section(response, "audio_config", "microphone")?.optString("volume")?.toIntOrNull()?.let { SettingManagerContext.setMicVolume(channelId, it) }
        section(response, "audio_config", "speaker")?.optString("volume")?.toIntOrNull()?.let { SettingManagerContext.setSpeakerVolume(channelId, it) }
        section(response, "audio_config", "record_audio")?.let { SettingManagerContext.setAudioSwitchOn(channelId, it.optString("enabled") == "on") }
    }

    /** Reads the channel's audio settings (audio_config) and keeps them; the callback hears the device's code. */
    fun setChannelValue(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        launch(scope, { send(devId, channelId, listType, getBody("audio_config", "microphone", "speaker", "record_audio")) }) {
            keepAudioConfig(it, channelId)
            callback(it.error)
        }
    }

    /** The same read for an NVR channel, passed through the NVR to the channel's camera. */
    fun setStreamSetting(deviceId: Long, listType: Int, channelId: Int, callback: DevCallback) {
        callback.onLoading()
        val devId = getDeviceSettingById(deviceId, listType, -1).getDevID()
        tagged(null, {
            TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, getBody("audio_config", "microphone", "speaker", "record_audio"), true)
        }) {
            keepAudioConfig(it, channelId)
            callback.onResponse(it)
        }
    }

    /** The IR LEDs' invisible mode (image's common inf_invisible); the page keeps it once the device takes it. */
    fun setPrivacy(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { send(cloudDeviceId, channelId, listType, body("set", "image", "common", JSONObject().put("inf_invisible", onOff(enable)))) }) {
            callback.onResponse(it)
        }
    }

    /** The channel's status LED (led's config enabled); the page keeps it once the device takes it. */
    fun setLedSwitch(devId: String, enable: Boolean, listType: Int, channelId: Int, callback: DevCallback) {
        callback.onLoading()
        tagged(null, { send(devId, channelId, listType, body("set", "led", "config", JSONObject().put("enabled", onOff(enable)))) }) { callback.onResponse(it) }
    }

    /** The smart light's dynamic turn-on on motion (image's common smart_light_dynamic); kept once the device takes it. */
    fun setMotionDetect(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit) {
        launch(scope, { send(devId, channelId, listType, body("set", "image", "common", JSONObject().put("smart_light_dynamic", onOff(enable)))) }) {
            if (it.error == 0) SettingManagerContext.setSmartDynamicLightOn(channelId, enable)
            callback(it.error)
        }
    }

    /** Reads the device's time settings (system's basic_info, as setSystemTimeZone sets it) into its list entry. */
    fun loadIsNvr(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        launch(scope, { send(cloudDeviceId, channelId, listType, getBody("system", "basic_info")) }) {
            if (it.error == 0) ServiceLocator.getDevInfoForSetting().updateDeviceSetting(cloudDeviceId, channelId, it.data)
            callback(it.error)
        }
    }

    // Lens mask schedule (the lens-mask schedule pages' device requests): the channel's plans in
    // the lens_mask module's schedule table (entries named after the table with the plan index
    // last) and its schedule switch (lens_mask_info's schedule_enabled); the callback hears the
    // device's answer after onLoading.

    private fun lensMaskTable(devId: String, channelId: Int, listType: Int) =
        TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "lens_mask_schedule")

    private fun lensMaskRequest(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, request: Any, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request) }) { callback.onResponse(it) }
    }

    fun getLensMaskScheduleList(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoGet(
            mapOf("table" to lensMaskTable(devId, channelId, listType)))
        lensMaskRequest(scope, devId, channelId, listType, request, callback)
    }

    fun getLensMaskScheduleSwitch(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleSwitchStatusGet(
            mapOf("name" to TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "lens_mask_info")))
        lensMaskRequest(scope, devId, channelId, listType, request, callback)
    }

    fun setLensMaskScheduleSwitch(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback) {
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleSet(
            mapOf(TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "lens_mask_info") to
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleStatus(onOff(enable))))
        lensMaskRequest(scope, devId, channelId, listType, request, callback)
    }

    fun setLensMaskScheduleInfo(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, planIndex: Int,
        schedule: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoBean, callback: DevCallback
    ) {
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoModify(
            mapOf("${lensMaskTable(devId, channelId, listType)}_$planIndex" to schedule))
        lensMaskRequest(scope, devId, channelId, listType, request, callback)
    }

    fun setLensMaskTimeRange(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, index: Int,
        schedule: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoBean, callback: DevCallback
    ) {
        val table = lensMaskTable(devId, channelId, listType)
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoAdd(
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskSheduleInfoAddBean(table, "${table}_$index", schedule))
        lensMaskRequest(scope, devId, channelId, listType, request, callback)
    }

    fun deleteLensMaskSchedule(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, planIndex: Int, callback: DevCallback) {
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoDel(
            mapOf("name" to "${lensMaskTable(devId, channelId, listType)}_$planIndex"))
        lensMaskRequest(scope, devId, channelId, listType, request, callback)
    }

    // For the doorbell and notification setting pages' view models.

    /** Reads the device's video message switch (video_message/video_message), keeping it in SettingManagerContext. */
    fun loadVideoMessage(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, getBody("video_message", "video_message")) }) { response ->
            section(response, "video_message", "video_message")?.let {
                SettingManagerContext.updateRecordEnabled(it.optString("enabled") == "on")
            }
            callback.onResponse(response)
        }
    }

    /** Turns the device's video messages on or off (video_message/video_message's enabled). */
    fun setRecordEnabled(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, body("set", "video_message", "video_message", JSONObject().put("enabled", onOff(enable)))) }) {
            callback.onResponse(it)
        }
    }

    /**
     * Sets the device's own access point (wlan default_ap "set": key, ssid, channel; a null one
     * is left out), under tag. The callback hears the start, then the device's answer.
     */
    fun devReqSetApPassword(
        devId: String, channelId: Int, listType: Int, password: String?, ssid: String?, channel: String?,
        callback: DevCallback, tag: String
    ) {
        callback.onLoading()
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WlanPwdSet(
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WlanBean(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DefaultApInfoBean(password, ssid, channel)
            )
        )
        tagged(tag, { send(devId, channelId, listType, TPGson.toJson(request)) }) { callback.onResponse(it) }
    }

    /**
     * Reads the device's WAN addresses (network wan_status); the callback hears the start, then
     * the answer and the addresses (left empty when the read failed) on the main thread.
     */
    fun loadDeviceSettingsById(scope: CoroutineScope, deviceId: Long, listType: Int, callback: WanStatusCallback) {
        callback.onLoading()
        val devId = getDeviceById(deviceId, listType).getDevID()
        launch(scope, { send(devId, -1, listType, getBody("network", "wan_status")) }) { response ->
            val bean = com.jaltatia.tpdevicesettingimplmodule.bean.WanStatusBean()
            section(response, "network", "wan_status")?.let { wan ->
                bean.wanStatusIp = wan.optString("ipaddr")
                bean.wanStatusNetMask = wan.optString("netmask")
                bean.wanStatusGateWay = wan.optString("gateway")
                bean.wanStatusDNS = wan.optString("pri_dns")
            }
            callback.onWanStatus(response, bean)
        }
    }

    /**
     * Sets the device's WAN addresses (network protocol "set": static ip, netmask, gateway and
     * primary DNS when isStatic, else dhcp), under tag; the callback hears the device's answer.
     */
    fun startLoadingWithTag(
        ip: String?, netmask: String?, gateway: String?, dns: String?, isStatic: Boolean,
        deviceId: Long, listType: Int, callback: DevCallback, tag: String
    ) {
        callback.onLoading()
        val devId = getDeviceById(deviceId, listType).getDevID()
        val protocol = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ProtocolReq(
            if (isStatic) com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Static(null, ip, netmask, gateway, dns) else null,
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Wan(if (isStatic) "static" else "dhcp")
        )
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WanStatusSet(protocol)
        tagged(tag, { send(devId, -1, listType, TPGson.toJson(request)) }) { callback.onResponse(it) }
    }

    /**
     * Sets an NVR channel's camera address (chm "set" of the channel's device info: its name,
     * port, uuid, ip, netmask, gateway and cipher text), under tag.
     */
    fun setNetworkConfig(
        devId: String, listType: Int, channelId: Int, alias: String?, port: Int, uuid: String?,
        ip: String, netmask: String, gateway: String, ciphertext: String?, callback: DevCallback, tag: String
    ) {
        callback.onLoading()
        val info = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChmSetDeviceInfo(
            (channelId + 1).toString(), alias, port.toString(), uuid, ip, netmask, gateway, ciphertext
        )
        tagged(tag, { send(devId, -1, listType, body("set", "chm", "chn${channelId + 1}_device_info", JSONObject(TPGson.toJson(info)))) }) {
            callback.onResponse(it)
        }
    }

    /**
     * Reboots the device (system "do" reboot). The callback hears the start, onFinish once the
     * device took the command, then onSuccess when it answers again (asked every 5 s after the
     * first 20 s, for up to 3 minutes), or onError with the device's code (-1 when it never came
     * back).
     */
    fun setDetectionConfig(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: StatusCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, body("do", "system", "reboot", "null")) }) { response ->
            if (response.error != 0) {
                callback.onError(response.error)
            } else {
                callback.onFinish()
                awaitDeviceBack(scope, devId, channelId, listType, callback)
            }
        }
    }

    private fun awaitDeviceBack(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: StatusCallback) {
        scope.launch(Dispatchers.IO) {
            kotlinx.coroutines.delay(20_000)
            var back = false
            for (attempt in 0 until 32) {
                if (send(devId, channelId, listType, getBody("device_info", "basic_info")).error == 0) {
                    back = true
                    break
                }
                kotlinx.coroutines.delay(5_000)
            }
            withContext(Dispatchers.Main) { if (back) callback.onSuccess() else callback.onError(-1) }
        }
    }

    /**
     * Reads the timed reboot: the device's (timing_reboot "reboot") or, for a channel, the
     * channel's (system_auto_reboot "chn<n>_reboot"); the callback hears the whole answer.
     */
    fun setSoundAlarm(devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        callback.onLoading()
        val request = if (channelId >= 0) {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceRebootGet(
                systemAutoReboot = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean(listOf("chn${channelId + 1}_reboot"))
            )
        } else {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceRebootGet(
                timingReboot = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean(listOf("reboot"))
            )
        }
        tagged(null, { send(devId, -1, listType, TPGson.toJson(request)) }) { callback.onResponse(it) }
    }

    /**
     * Writes the timed reboot (on/off, day, URL-encoded time) where setSoundAlarm reads it; on
     * success it is kept in SettingManagerContext.
     */
    fun rebootDevice(
        devId: String, rebootInfo: com.jaltatia.tpdevicesettingimplmodule.bean.RebootInfoBean,
        channelId: Int, listType: Int, callback: DevCallback
    ) {
        callback.onLoading()
        val reboot = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RebootBean(
            onOff(rebootInfo.isEnabled), rebootInfo.day.toString(), java.net.URLEncoder.encode(rebootInfo.time, "UTF-8")
        )
        val request = if (channelId >= 0) {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceRebootSet(
                systemAutoReboot = mapOf("chn${channelId + 1}_reboot" to reboot)
            )
        } else {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceRebootSet(
                timingReboot = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RebootInfo(reboot)
            )
        }
        tagged(null, { send(devId, -1, listType, TPGson.toJson(request)) }) {
            if (it.error == 0) SettingManagerContext.setRebootInfo(rebootInfo)
            callback.onResponse(it)
        }
    }

    /**
     * Reads a 4G device's reboot-on-network-loss switch (lte_manager "reboot_config" enabled)
     * into SettingManagerContext; the callback hears the device's answer.
     */
    fun setPtzConfig(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, getBody("lte_manager", "reboot_config")) }) { response ->
            section(response, "lte_manager", "reboot_config")?.let {
                SettingManagerContext.setLteSwitchOn(it.optString("enabled") == "on")
            }
            callback.onResponse(response)
        }
    }

    /** Sets the switch setPtzConfig reads; on success it is kept in SettingManagerContext. */
    fun setAudioEnabled(scope: CoroutineScope, devId: String, enable: Boolean, channelId: Int, listType: Int, callback: DevCallback) {
        callback.onLoading()
        val request = body("set", "lte_manager", "reboot_config", JSONObject().put("enabled", onOff(enable)))
        launch(scope, { send(devId, channelId, listType, request) }) { response ->
            if (response.error == 0) SettingManagerContext.setLteSwitchOn(enable)
            callback.onResponse(response)
        }
    }

    /**
     * Changes the device's HTTP port (the sub-screen host's port change; the device's `network`
     * `http` port, sent as the device takes its numbers, as a string). A success marks the device for
     * a refresh so its list entry, and the port shown, are read again.
     */
    fun loadDeviceSettingsAsync(cloudDeviceId: String, port: Int, listType: Int, listener: StatusListener, tag: String) {
        listener.onLoading()
        tagged(tag, {
            send(cloudDeviceId, -1, listType, body("set", "network", "http", JSONObject().put("port", port.toString())))
        }) {
            if (it.error == 0) setDeviceNeedRefresh(true, cloudDeviceId)
            listener.onFinish(it.error)
        }
    }

    /**
     * Sets the channel's passenger flow counting (isChecked) and its on-screen count (osdEnabled) on
     * the device, the rest of the flow (its counting line) as loaded; the device's `passenger_flow`
     * under the channel's key, as the settings list reads it. What the device accepted is kept as
     * the channel's passenger flow.
     */
    fun setPassengerFlow(
        scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int,
        isChecked: Boolean, osdEnabled: Boolean, passengerFlow: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow?, callback: (Int) -> Unit
    ) {
        val device = getDeviceForSetting(deviceId, channelId, listType)
        val chnIdx = if (device.isSupportMultiSensor() && channelId != -1 && !device.isNVR()) channelId + 1 else 1
        val flow = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow(
            onOff(isChecked), onOff(osdEnabled), passengerFlow?.strStartX, passengerFlow?.strStartY,
            passengerFlow?.strEndX, passengerFlow?.strEndY
        )
        launch(scope, {
            send(deviceId, channelId, listType, TPGson.toJson(com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlowSet(mapOf("chn${chnIdx}_passenger_flow_info" to flow))))
        }) {
            if (it.error == 0) SettingManagerContext.passengerFlow = flow
            callback(it.error)
        }
    }

    // device info page: the versions it shows.

    /**
     * Reads the device's versions (device_info's basic_info, kept as SettingManagerContext's
     * basicInfoDetail) and, for a channel, the channel cameras' versions (chm's
     * get_device_version_info, the channel's entry kept as its version info) under the caller's tag;
     * the callback hears the last code.
     */
    fun setTransferTask(deviceId: Long, listType: Int, channelId: Int, callback: DevCallback, tag: String) {
        callback.onLoading()
        val devId = getDeviceSettingById(deviceId, listType, -1).getDevID()
        tagged(tag, {
            var response = send(devId, -1, listType, getBody("device_info", "basic_info"))
            section(response, "device_info", "basic_info")?.let {
                SettingManagerContext.basicInfoDetail = TPGson.fromJson(it.toString(), com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfoDetail::class.java)
            }
            if (response.error == 0 && channelId != -1) {
                response = send(devId, -1, listType, JSONObject().put("method", "do").put("chm", JSONObject().put("get_device_version_info", "null")).toString())
                if (response.error == 0) {
                    val versions = runCatching { JSONObject(response.data).optJSONArray("fw_list") }.getOrNull()
                    for (i in 0 until (versions?.length() ?: 0)) {
                        val entry = TPGson.fromJson(versions!!.optJSONObject(i)?.toString() ?: continue, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChnDevVersionInfoBean::class.java)
                        // The device numbers its channels from 1.
                        if (entry != null && entry.id == channelId + 1) SettingManagerContext.chnDevVersionInfo = entry
                    }
                }
            }
            response
        }) { callback.onResponse(it) }
    }

    // device info page: a 4G device's module (lte_manager's info_base) and network (info_4g).

    /** Reads the 4G module's base info (IMEI, ICCID, ...) and keeps it as SettingManagerContext's imeiInfo. */
    fun requestImei(scope: CoroutineScope, devId: String, listType: Int, channelId: Int, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, TPGson.toJson(com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.QueryDeviceLTEBaseInfoBean())) }) {
            if (it.error == 0) {
                TPGson.fromJson(it.data, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LTEBaseInfoManager::class.java)
                    ?.lteManager?.let { info -> SettingManagerContext.imeiInfo = info.transTo() }
            }
            callback.onResponse(it)
        }
    }

    /** Reads the 4G network state (carrier, network mode, signal) and keeps it as SettingManagerContext's networkModeInfo. */
    fun requestTPCardInfo(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, TPGson.toJson(com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.QueryDeviceLTEStatusInfoBean())) }) {
            if (it.error == 0) {
                TPGson.fromJson(it.data, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LTEStatusInfoManager::class.java)
                    ?.lteManager?.let { info -> SettingManagerContext.networkModeInfo = info.transTo() }
            }
            callback.onResponse(it)
        }
    }

    /** The device in the list with this MAC (a camera shown on an NVR channel), as the setting pages see it. */
    fun getDeviceByMac(mac: String, listType: Int): DeviceForSetting =
        getDeviceSettingById(ServiceLocator.getDeviceListService().getDeviceByMac(mac).deviceID, listType, -1)

    /**
     * The device the device list holds under this MAC (the camera a display's channel shows), as
     * the setting screens see it.
     */
    fun getDeviceSettingByName(mac: String, listType: Int): DeviceForSetting =
        getDeviceSettingById(ServiceLocator.getDeviceListService().getDeviceByMac(mac).deviceID, listType, -1)

    /**
     * Loads the settings of a device (or one of its channels) for the settings main screen: the
     * device list storage reports each setting it reads to the listener, on the main thread, under
     * the load's request ids (82 and above end a load); -1 ends it when no load could be started.
     * The tag cancels it (the screen's cancelJobs).
     */
    fun reqLoadDevSetting(
        devId: String, listType: Int, channelId: Int, callback: DevCallback,
        listener: com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback, tag: String
    ) {
        callback.onLoading()
        val main = android.os.Handler(android.os.Looper.getMainLooper())
        val forward = object : com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback {
            override fun onLoadDevSettingStatusFinish(requestId: Int, errCode: Int, settingInfo: String) {
                main.post { listener.onLoadDevSettingStatusFinish(requestId, errCode, settingInfo) }
            }
        }
        tagged(tag, {
            val request = TPDeviceInfoStorageContext.getLoadDevSettingInfoRequest(devId, channelId, listType, forward)
            if (request != null) {
                TPDeviceInfoStorageContext.loadDevSettingInfo(forward, request)
                request.release()
                DevResponse(0)
            } else {
                DevResponse(-1)
            }
        }) {
            if (it.error != 0) listener.onLoadDevSettingStatusFinish(82, it.error, "")
            callback.onResponse(it)
        }
    }

    /** Keeps the time zone the device answered on its list entry (the device itself, channel -1). */
    fun setDeviceTimeZone(devId: String, listType: Int, timeZone: String) {
        TPDeviceInfoStorageContext.setTimeZoneInfo(devId, -1, timeZone)
    }

    /**
     * Fetches the device's QR code from the cloud (getQRCodeByDeviceId, by its cloud id) and
     * writes it to the device's list entry; the callback hears the cloud's code.
     */
    fun requestQRCode(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: DevCallback) {
        callback.onLoading()
        val cloudDeviceId = getDeviceForSetting(devId, channelId, listType).getCloudDeviceID()
        launch(scope, {
            val (error, data) = devicelist.qrCodeCoroutine(cloudDeviceId)
            val qrCode = if (error == 0) runCatching { JSONObject(data).optString("qrCode") }.getOrDefault("") else ""
            if (qrCode.isNotEmpty()) TPDeviceInfoStorageContext.setQrCode(devId, listType, qrCode)
            DevResponse(error)
        }) { callback.onResponse(it) }
    }

    // SD card quota: the card's video/picture shares (harddisk_manage "video" and "picture" entries).

    /** Reads the card's quota entries (harddisk_manage "get" of video and picture); the listener hears the code and the answer. */
    fun loadHardDiskInfo(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, listener: FinishListener) {
        listener.onLoading()
        val request = HardDiskManagerInfoGet(HardDiskManage(keyList = listOf("video", "picture")))
        launch(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request) }) {
            listener.onFinish(it.error, it.data)
        }
    }

    /** Shares the card out: [pictureRatio] percent to pictures, the rest to video (harddisk_manage "set"). */
    fun setHardDiskQuota(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, pictureRatio: Int, listener: StatusListener) {
        listener.onLoading()
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfoSet(
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerQuotaSpaceInfo(
                video = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerQuotaInfo(ratio = (100 - pictureRatio).toString()),
                picture = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerQuotaInfo(ratio = pictureRatio.toString())
            )
        )
        launch(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request) }) {
            listener.onFinish(it.error)
        }
    }

    /** The quota card's picture loop recording on or off (harddisk_manage's harddisk picture_loop). */
    fun setSdQuotaPicture(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback) {
        callback.onLoading()
        launch(scope, {
            send(devId, channelId, listType, body("set", "harddisk_manage", "harddisk", JSONObject().put("picture_loop", onOff(enable))))
        }) { callback.onResponse(it) }
    }

    /**
     * Reads the channel's alarm audio capability (usr_def_audio_alarm "capability": its sound types
     * and their names, a sound per event, own recordings and how many) into SettingManagerContext,
     * where the greeter and alarm sound pages read it; nothing is kept when the device can't answer.
     */
    fun loadAlarmAudioTypeCapability(devId: String, channelId: Int, listType: Int) {
        section(send(devId, channelId, listType, getBody("usr_def_audio_alarm", "capability")), "usr_def_audio_alarm", "capability")?.let { c ->
            val types = c.optJSONArray("supported_audio_type") ?: JSONArray()
            val names = c.optJSONArray("supported_audio_name") ?: JSONArray()
            SettingManagerContext.putAlarmAudioTypeCapability(channelId, com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean(
                IntArray(types.length()) { types.optInt(it) }, ArrayList(List(names.length()) { names.optString(it) }),
                c.optInt("support_event_separate_audio") == 1, c.optInt("support_usr_def_audio") == 1, c.optInt("usr_def_audio_max_num")))
        }
    }

    /**
     * Reloads the channel's night-vision state (image "switch") into LampSettings, as the main
     * screen keeps it, and the lamps the channel has (image "capability": its supplement lamp types
     * and smart white lamp) into SettingManagerContext's lamp capability; the callback hears the
     * device's code.
     */
    fun countChannelRules(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        launch(scope, { send(devId, channelId, listType, getBody("image", "switch", "capability")) }) {
            section(it, "image", "capability")?.takeIf { capability -> capability.length() > 0 }?.let { capability ->
                val lamps = TPGson.fromJson(capability.toString(),
                    com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SupplementTypeCapability::class.java)?.supportSupplementLamp.orEmpty()
                val smartWhite = TPGson.fromJson(capability.toString(),
                    com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartWhiteLampCapability::class.java)
                SettingManagerContext.putLampCapability(
                    getDeviceForSetting(devId, channelId, listType).getCloudDeviceID(), listType, channelId,
                    com.jaltatia.tplibcomm.bean.LampCapabilityBean(
                        true, "infrared" in lamps, "white" in lamps, smartWhite?.supportSmartWhiteLamp == 1,
                        smartWhite?.supportSmartWtlDigitalLevel == 1, false, 0, false, false
                    )
                )
            }
            section(it, "image", "switch")?.let { switch ->
                TPGson.fromJson(switch.toString(), com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitchBean::class.java)
            }?.takeIf { bean -> bean.nightVisionMode != null }?.let { bean ->
                app.filter.codes.LampSettings.setNightVisionMode(channelId, app.utils.nightVisionModeOf(bean.nightVisionMode))
                app.filter.codes.LampSettings.setFullColorPeopleEnhance(channelId, bean.isFullColorPeopleEnhance())
                app.filter.codes.LampSettings.setWtlIntensityLevel(channelId, bean.getWtlIntensityLevelInt())
            }
            callback(it.error)
        }
    }

    /**
     * The disks of a settings answer's "hd_info" / "sd_info" list (each keyed by its name) as the
     * device's storage list, built as SettingManagerContext.loadStorageList builds a read one (the
     * video and picture loops, which these entries do not carry, stay off).
     */
    fun updateStorageInfo(
        device: DeviceForSetting,
        diskList: List<Map<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskInfo>>,
        listType: Int
    ) {
        val list = ArrayList<com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo>()
        for (entry in diskList) {
            val disk = entry.values.firstOrNull() ?: continue
            list.add(
                com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo(
                    disk.diskName ?: "", disk.rwAttr, disk.status, disk.freeSpace, disk.totalSpace, disk.detectStatus,
                    disk.recordDuration, disk.recordFreeDuration, disk.recordStartTime, disk.loopRecordStatus, true,
                    true, disk.loop, disk.almostFull, disk.writeProtect
                ).apply {
                    setSdQuota(
                        disk.videoTotalSpace, disk.videoFreeSpace, disk.pictureTotalSpace, disk.pictureFreeSpace,
                        false, false
                    )
                }
            )
        }
        SettingManagerContext.putStorageList(device.getCloudDeviceID(), device.getChannelID(), listType, list)
    }

    /**
     * The channel's picture flip and rotation (image's switch flip_type and rotate_type): actionType 1
     * sends the flip, 3 the flip and the rotation, as the screen control page chooses.
     */
    fun setImageFlipRotate(deviceId: Long, listType: Int, actionType: Int, flip: Int, rotate: Int, channelId: Int, callback: DevCallback) {
        callback.onLoading()
        val devId = getDeviceSettingById(deviceId, listType, channelId).getDevID()
        val imageSwitch = JSONObject()
        if (actionType and 1 != 0) imageSwitch.put("flip_type", flip.toString())
        if (actionType and 2 != 0) imageSwitch.put("rotate_type", rotate.toString())
        tagged(null, { send(devId, channelId, listType, body("set", "image", "switch", imageSwitch)) }) { callback.onResponse(it) }
    }

    /**
     * Checks a password with the device (or channel), as SettingManagerContext.verifyDevicePassword;
     * the callback hears the device's code (-40401: wrong password).
     */
    fun setMotionParams(devId: String, channelId: Int, listType: Int, password: String, isAdmin: Boolean, callback: DevCallback) {
        callback.onLoading()
        tagged(null, { DevResponse(SettingManagerContext.verifyDevicePassword(devId, channelId, listType, password, isAdmin)) }) {
            callback.onResponse(it)
        }
    }

    /** The list entries of the devices behind the device's channels (each channel's device id). */
    fun getDeviceListForChannels(device: DeviceForSetting, listType: Int): List<DeviceForList> =
        device.channelList.filter { it.getDeviceIdUnderChannel() > 0 }
            .map { ServiceLocator.getDevInfoForList().getDeviceById(it.getDeviceIdUnderChannel(), -1, listType) }

    /** Removes a device from the device list (the device list service's removal); the callback hears its code. */
    fun setRemoteConfig(scope: CoroutineScope, devId: String, listType: Int, channelId: Int, callback: callback.LoadingCallback) {
        ServiceLocator.getDeviceListService().removeDevices(arrayListOf(devId), listType, callback)
    }

    /** Removes the device from the list of that type (the device list service's removal); the callback hears its code. */
    fun setTalkConfig(cloudDeviceId: String, listType: Int, callback: callback.LoadingCallback) {
        callback.onLoading()
        ServiceLocator.getDeviceListService().requestRemoveDevice(cloudDeviceId, listType, callback)
    }

    /**
     * Reads whether the NVR links the channel's label to the camera (the OSD section
     * chnN_label_info_1's link_chn_to_dev, N from 1) into SettingManagerContext.isNvrLinkEnabled.
     */
    fun loadWithCallback(devId: String, listType: Int, channelId: Int, callback: DevCallback, tag: String) {
        callback.onLoading()
        val label = "chn${channelId + 1}_label_info_1"
        tagged(tag, { send(devId, channelId, listType, getBody("OSD", label)) }) {
            section(it, "OSD", label)?.let { info -> SettingManagerContext.setNvrLinkEnabled(info.optString("link_chn_to_dev") == "on") }
            callback.onResponse(it)
        }
    }

    /** Links (or unlinks) the NVR channel's label to the camera (setNvrChnToDevLinkageEnabled) under the caller's tag. */
    fun loadDeviceSettingAsync(devId: String, enable: Boolean, listType: Int, channelId: Int, callback: DevCallback, tag: String) {
        callback.onLoading()
        RequestExecutor.executeRequest(tag, request = { setNvrChnToDevLinkageEnabled(channelId, enable, devId, listType, callback) }, onError = {
            callback.onResponse(DevResponse(-1))
        })
    }

    /**
     * Asks the cloud to send the account a verification code for changing a device's settings
     * (getSpecDevConfVC, as the batch password change and the device transfer ask for it); the
     * handler hears the cloud's code and its message.
     */
    fun sendModifyDevPwdVerifyCode(handler: ResponseHandler<String>, tag: String) {
        handler.onRequest()
        tagged(tag, { TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getSpecDevConfVC", "{}").let { DevResponse(it.first, it.second) } }) {
            handler.onResponse(it.error, TPNetworkContext.getErrorMessage(it.error), it.data)
        }
    }

    /** The stored key of the end time of the verification code's resend countdown (the account's). */
    fun getVerifyCodeCountdownKey(): String =
        "modify_dev_pwd_verify_code_countdown_end_" + ServiceLocator.getAccountService().getAccountId()

    /**
     * Sets the device's password with the verification code the cloud sent (the device's set
     * password request with the code); the callback hears the device's code.
     */
    fun modifyDevicePassword(
        devId: String, listType: Int, userName: String, oldPwd: String, newPwd: String, veriCode: String, byVeriCode: Boolean,
        callback: DevCallback, tag: String
    ) {
        callback.onLoading()
        tagged(tag, { DevResponse(TPDeviceInfoStorageContext.setPwd(devId, -1, oldPwd, newPwd, veriCode, 0, byVeriCode)) }) {
            callback.onResponse(it)
        }
    }

    /**
     * Hands the recorder the password of the camera on one of its channels and has the channel sign
     * in with it (the device's own password check); the callback hears the start, then the outcome.
     */
    fun setDevicePassword(devId: String, listType: Int, channelId: Int, password: String, callback: RequestCallback) {
        callback.onRequest()
        if (TPDeviceInfoStorageContext.checkDevicePassword(devId, channelId, listType, password, true) == 0) {
            callback.onSuccess()
        } else {
            callback.onFailure()
        }
    }

    /**
     * Sets a new password on the cameras of the given channels of a recorder (the batch channel
     * change); the callback hears the start, then success when every channel took it.
     */
    fun changePassword(
        devId: String, listType: Int, channelIds: IntArray, pwdStrength: Int, newPwd: String, oldPwd: String,
        callback: RequestCallback
    ) {
        callback.onRequest()
        if (devReqBatchModifyChannelPwd(devId, listType, channelIds, pwdStrength, newPwd, oldPwd) == 0) {
            callback.onSuccess()
        } else {
            callback.onFailure()
        }
    }

    /** Moves the date label and the first custom label on each lens (the batch OSD edit), then reads them again. */
    fun setOsdLabels(
        scope: CoroutineScope, devId: String, channelIds: IntArray, listType: Int,
        dateLabelInfo: com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo,
        customLabelInfo: com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo, callback: DevCallback
    ) {
        callback.onLoading()
        launch(scope, {
            val response = setOsdOfChannels(devId, listType, channelIds) {
                JSONObject().put("date", osdLabelJson(dateLabelInfo)).put("label_info_1", osdLabelJson(customLabelInfo))
            }
            if (response.error == 0) readOsdInfoList(devId, listType, channelIds)
            response
        }) { callback.onResponse(it) }
    }

    /**
     * The close-up linkages of the device's sensors that the settings load kept
     * (multi_sensor_linkage's panorama_closeup_linkage, the list type 1 the multi-sensor pages read);
     * empty when none was loaded.
     */
    fun getMultiSensorList(listType: Int): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean> =
        SettingManagerContext.closeupLinkageList ?: ArrayList()

    /**
     * Turns one sensor linkage on or off (multi_sensor_linkage): type 8, the gun-ball device's
     * panoramic tracking (panoramic_tracking_config), any other type the close-up linkage
     * panorama_closeup_linkage_<linkageId>. The kept linkage follows the device's answer.
     */
    fun setTimeConfig(devId: String, channelId: Int, listType: Int, linkageId: Int, enabled: Boolean, type: Int, callback: DevCallback) {
        callback.onLoading()
        val sectionName = if (type == 8) "panoramic_tracking_config" else "panorama_closeup_linkage_$linkageId"
        tagged(null, { send(devId, channelId, listType, body("set", "multi_sensor_linkage", sectionName, JSONObject().put("enabled", onOff(enabled)))) }) {
            if (it.error == 0) {
                if (type == 8) SettingManagerContext.panoramicTrackingConfig?.enabled = onOff(enabled)
                else SettingManagerContext.closeupLinkageList?.firstOrNull { bean -> bean.getID() == linkageId }?.setEnabled(enabled)
            }
            callback.onResponse(it)
        }
    }

    /**
     * Reads the SD card's remaining life (harddisk_manage's sd_lifetime_info table, kept by
     * SdLifetimeResponseCallback in SettingManagerContext): the listener hears the start, then the
     * device's error code.
     */
    fun loadDeviceSetting(devId: String, channelId: Int, listType: Int, listener: StatusListener, tag: String) {
        val callback = SdLifetimeResponseCallback(listener)
        callback.onLoading()
        tagged(tag, {
            send(devId, channelId, listType, JSONObject().put("method", "get")
                .put("harddisk_manage", JSONObject().put("table", JSONArray(listOf("sd_lifetime_info")))).toString())
        }) { callback.onResponse(it) }
    }

    /**
     * The broadcast assistant's audio plan (broadcast_assistant's audio_plan: "enable" on/off and
     * "plan_1", the plan's URL string, as getAudioPlan reads it).
     */
    fun setSchedule(devId: String, channelId: Int, listType: Int, plan: com.jaltatia.ipc.bean.PlanBean, callback: ResponseHandler<Unit>) {
        callback.onRequest()
        val audioPlan = JSONObject().put("enable", onOff(plan.isPlanEnable)).put("plan_1", plan.planBean2URLString())
        tagged(null, { send(devId, channelId, listType, body("set", "broadcast_assistant", "audio_plan", audioPlan)) }) {
            callback.onResponse(it.error, Unit, TPNetworkContext.getErrorMessage(it.error))
        }
    }

    /**
     * A channel's alarm plan (msg_alarm_plan's arming_schedule of the channel, in the plan's day
     * strings); the device's error code on the main thread.
     */
    fun reqSetChannelAlarmPlan(
        scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int,
        plans: java.util.ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>, callback: (Int) -> Unit
    ) {
        val key = TPDeviceInfoStorageContext.buildMultiSensorName(cloudDeviceId, channelId, listType, true, "arming_schedule")
        val schedule = DeviceSettingHelper.buildCommonSchedule(plans, false)
        val request = mapOf("method" to "set", "msg_alarm_plan" to mapOf(key to schedule))
        launch(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(cloudDeviceId, channelId, listType, request) }) { callback(it.error) }
    }

    /** Whether the device answers a read of its basic info (device_info's basic_info), i.e. is reachable again. */
    fun checkBasicInfo(devId: String, channelId: Int, listType: Int): Boolean =
        send(devId, channelId, listType, getBody("device_info", "basic_info")).error == 0

    /**
     * Asks the device to check the cloud for new versions of its AI plugs (plugin_manager "do"
     * check_plugin_version, a name guessed from the caller's); onLoading first, then the device's
     * answer.
     */
    fun reqCheckAIPlugVersion(devId: String, channelId: Int, callback: DevCallback, tag: String) {
        callback.onLoading()
        tagged(tag, { send(devId, channelId, -1, body("do", "plugin_manager", "check_plugin_version")) }) { callback.onResponse(it) }
    }

    /**
     * Upgrades the device's AI plugs (plugin_manager "do" upgrade_plugin, then plugin_manager's
     * upgrade_status read once a second: state 0 downloading, 1 upgrading, 2 done, with its
     * progress; names guessed from the callers'). onLoading first; each read's state and progress
     * go to onProgress until the state is 2; a failed request ends with onError; onFinish last.
     */
    fun loadDeviceData(devId: String, channelId: Int, callback: WeatherForecastCallback, tag: String) {
        callback.onLoading()
        tagged(tag, {
            var response = send(devId, channelId, -1, body("do", "plugin_manager", "upgrade_plugin"))
            var state = -1
            while (response.error == 0 && state != 2) {
                kotlinx.coroutines.delay(1000L)
                response = send(devId, channelId, -1, getBody("plugin_manager", "upgrade_status"))
                val status = section(response, "plugin_manager", "upgrade_status") ?: continue
                state = status.optString("state").toIntOrNull() ?: -1
                val progress = status.optString("progress").toIntOrNull() ?: 0
                withContext(Dispatchers.Main) { callback.onProgress(state, progress) }
            }
            response
        }) { response ->
            if (response.error == 0) callback.onSuccess() else callback.onError(response.error)
            callback.onFinish()
        }
    }

    /**
     * Adds faces to the device's face comparison list (face_comparison "do" add_faces, a name
     * guessed from the caller's): the allow list when whiteMode, else the block list; followed
     * (family) faces by their face id, strangers by their visitor id. onLoading first, then the
     * device's answer.
     */
    fun updateFaceInfo(devId: String, channelId: Int, listType: Int, whiteMode: Boolean, add: Boolean, isFollowed: Boolean, persons: ArrayList<com.jaltatia.tplibcomm.bean.FollowedPersonBean>, callback: DevCallback) {
        callback.onLoading()
        val faces = JSONArray()
        persons.forEach {
            faces.put(JSONObject().put("face_id", if (isFollowed) it.getID().toString() else it.visitorId).put("type", if (isFollowed) "family" else "stranger"))
        }
        val value = JSONObject().put("list_type", if (whiteMode) "white" else "black").put("faces", faces)
        tagged(null, { send(devId, channelId, listType, body("do", "face_comparison", if (add) "add_faces" else "remove_faces", value)) }) { callback.onResponse(it) }
    }

    /**
     * Removes faces from the device's face comparison list by their operation ids
     * (face_comparison "do" remove_faces, a name guessed from the caller's); onLoading first, then
     * the device's answer.
     */
    fun setFaceRecognition(devId: String, channelId: Int, listType: Int, whiteMode: Boolean, operationIds: ArrayList<Int>, callback: DevCallback) {
        callback.onLoading()
        val value = JSONObject().put("list_type", if (whiteMode) "white" else "black").put("ids", JSONArray(operationIds))
        tagged(null, { send(devId, channelId, listType, body("do", "face_comparison", "remove_faces", value)) }) { callback.onResponse(it) }
    }

    /**
     * Adds visitors to the cloud face comparison list (/tcss/visitor/v2/ addComparisonVisitors,
     * a name guessed from the caller's): the allow list when whiteMode, else the block list;
     * isFamily marks the family album. The callback hears the cloud's code and answer.
     */
    fun setFaceComparisonVisitors(cloudDeviceId: String, channelId: Int, whiteMode: Boolean, visitorIds: ArrayList<String>, isFamily: Boolean, tag: String, callback: (Int, String) -> Unit) {
        cloudReqComparisonVisitors("addComparisonVisitors", cloudDeviceId, channelId, whiteMode, visitorIds, isFamily, tag, callback)
    }

    /**
     * Removes visitors from the cloud face comparison list (/tcss/visitor/v2/
     * deleteComparisonVisitors, a name guessed from the caller's); as setFaceComparisonVisitors.
     */
    fun setFaceComparisonVisitorsAsync(cloudDeviceId: String, channelId: Int, whiteMode: Boolean, visitorIds: ArrayList<String>, isFamily: Boolean, tag: String, callback: (Int, String) -> Unit) {
        cloudReqComparisonVisitors("deleteComparisonVisitors", cloudDeviceId, channelId, whiteMode, visitorIds, isFamily, tag, callback)
    }

    private fun cloudReqComparisonVisitors(method: String, cloudDeviceId: String, channelId: Int, whiteMode: Boolean, visitorIds: ArrayList<String>, isFamily: Boolean, tag: String, callback: (Int, String) -> Unit) {
        val params = JSONObject().put("deviceId", cloudDeviceId).put("channelId", channelId)
            .put("comparisonType", if (whiteMode) "0" else "1").put("isFamily", isFamily).put("visitorIdList", JSONArray(visitorIds))
        RequestExecutor.executeRequest(tag, request = {
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/visitor/v2/", method, params.toString(), "service.bizCloud")
        }, onSuccess = { callback(it.first, it.second) }, onError = { callback(-1, it.message ?: "") })
    }

    /** The channel's cover (preview thumbnail) path as the player keeps it; empty when it has none. */
    fun getCoverUrl(devId: String, channelId: Int): String = app.utils.getDeviceCoverPath(devId, channelId) ?: ""

    /**
     * Downloads the channel's preview thumbnail to path (the downloader's preview thumb, preview
     * 0); the callback hears the status (5 done, 6 failed) and the local path.
     */
    fun downloadCover(devId: String, listType: Int, channelId: Int, path: String, callback: com.jaltatia.tpdownloader.DownloadCallback) {
        com.jaltatia.tpdownloader.TPDownloadManager.downloadPreviewThumb(devId, channelId, 0, path, callback)
    }

    // The face comparison pages (face album and visitor alarm): the device's face_comparison and
    // face_group sections and the cloud's comparison settings (the bodies as
    // FaceComparisonStatusRequest, FaceComparisonSetRequestTask, FaceGroupConfigRequest,
    // ComparisonGroupInfoRequest, ModifyComparisonTypeCoroutine and AlarmConfigRequest build them).

    /** Keeps the device's face comparison status (face_comparison's face_comparison) from its answer. */
    private fun keepFaceComparisonStatus(response: DevResponse) {
        section(response, "face_comparison", "face_comparison")?.let {
            SettingManagerContext.setFaceComparisonStatus(
                com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean(
                    it.optString("enabled") == "on", it.optString("mode") == "white", it.optString("alarm_source") == "device"
                )
            )
        }
    }

    /** Reads the channel's face comparison status (switch, mode, alarm source) and keeps it; onLoading first, then the device's answer. */
    fun requestChannelStatus(deviceId: String, channelId: Int, listId: Int, listener: DevCallback) {
        listener.onLoading()
        tagged(null, { send(deviceId, channelId, listId, getBody("face_comparison", "face_comparison")) }) {
            keepFaceComparisonStatus(it)
            listener.onResponse(it)
        }
    }

    /** As requestChannelStatus, in the caller's scope; the listener hears the error code. */
    fun setRecordMode(scope: CoroutineScope, deviceId: String, channelId: Int, listId: Int, listener: app.device.callback.StatusListener) {
        listener.onLoading()
        launch(scope, { send(deviceId, channelId, listId, getBody("face_comparison", "face_comparison")) }) {
            keepFaceComparisonStatus(it)
            listener.onFinish(it.error)
        }
    }

    /** Sets where the face alarms come from (face_comparison's alarm_source: device when enable, else cloud). */
    fun loadStorageStatus(deviceId: String, channelId: Int, listId: Int, enable: Boolean, listener: DevCallback) {
        listener.onLoading()
        val value = JSONObject().put("alarm_source", if (enable) "device" else "cloud")
        tagged(null, { send(deviceId, channelId, listId, body("set", "face_comparison", "face_comparison", value)) }) {
            if (it.error == 0) SettingManagerContext.getFaceComparisonStatus()?.alarmSourceFromDevice = enable
            listener.onResponse(it)
        }
    }

    /** Sets face comparison's switch and mode (white: allow list, else block list); the kept status follows once the device takes them. */
    fun loadDeviceInfo(deviceId: String, channelId: Int, listId: Int, motionEnabled: Boolean, isWhiteMode: Boolean, listener: DevCallback) {
        listener.onLoading()
        val value = JSONObject().put("enabled", onOff(motionEnabled)).put("mode", if (isWhiteMode) "white" else "black")
        tagged(null, { send(deviceId, channelId, listId, body("set", "face_comparison", "face_comparison", value)) }) {
            if (it.error == 0) SettingManagerContext.getFaceComparisonStatus()?.apply {
                enable = motionEnabled
                this.isWhiteMode = isWhiteMode
            }
            listener.onResponse(it)
        }
    }

    /**
     * Sets the alarm options of the mode's face group (face_group's group_info_white or
     * group_info_black_0), only those the channel's linkage capability supports; the kept config
     * of the mode follows once the device takes them.
     */
    fun loadStreamSettings(deviceId: String, channelId: Int, listId: Int, whiteMode: Boolean, alarmEnable: Boolean, soundEnable: Boolean, lightAlarmEnable: Boolean, listener: DevCallback) {
        listener.onLoading()
        val ability = SettingManagerContext.getLinkageCapability(channelId)
        val value = JSONObject()
        if (ability.isSupportFcMsgPush) value.put("msg_push_enabled", onOff(alarmEnable))
        if (ability.isSupportFcSoundAlarm) value.put("sound_alarm_enabled", onOff(soundEnable))
        if (ability.isSupportFcLightAlarm) value.put("light_alarm_enabled", onOff(lightAlarmEnable))
        tagged(null, { send(deviceId, channelId, listId, body("set", "face_group", if (whiteMode) "group_info_white" else "group_info_black_0", value)) }) {
            if (it.error == 0) SettingManagerContext.getFaceComparisonConfigList().find { config -> config.isWhiteMode == whiteMode }?.apply {
                isMsgPushEnable = alarmEnable
                isSoundAlarmEnable = soundEnable
                isLightAlarmEnable = lightAlarmEnable
            }
            listener.onResponse(it)
        }
    }

    /** The kept config of a mode, added when there is none yet. */
    private fun faceComparisonConfig(whiteMode: Boolean): com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonConfigInfo {
        val list = SettingManagerContext.getFaceComparisonConfigList()
        return list.find { it.isWhiteMode == whiteMode }
            ?: com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonConfigInfo(whiteMode).also { list.add(it) }
    }

    /** Reads the mode's face group (its alarm options) into the kept config of the mode; onLoading first, then the device's answer. */
    fun reqGetFaceComparisonConfig(deviceId: String, channelId: Int, listId: Int, whiteMode: Boolean, callback: DevCallback) {
        callback.onLoading()
        val group = if (whiteMode) "group_info_white" else "group_info_black_0"
        tagged(null, { send(deviceId, channelId, listId, getBody("face_group", group)) }) {
            section(it, "face_group", group)?.let { info ->
                faceComparisonConfig(whiteMode).apply {
                    isMsgPushEnable = info.optString("msg_push_enabled") == "on"
                    isSoundAlarmEnable = info.optString("sound_alarm_enabled") == "on"
                    isLightAlarmEnable = info.optString("light_alarm_enabled") == "on"
                }
            }
            callback.onResponse(it)
        }
    }

    /** Sets the cloud's comparison mode (/tcss/face/v1/ modifyComparisonType); the kept status follows on success. */
    fun requestCloudSetting(scope: CoroutineScope, deviceId: String, channelId: Int, whiteMode: Boolean, tag: String, callback: (Int, String) -> Unit) {
        val params = JSONObject().put("deviceId", deviceId).put("channelId", channelId).put("activeComparisonType", if (whiteMode) "0" else "1")
        RequestExecutor.executeRequest(tag, request = {
            TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/face/v1/", "modifyComparisonType", params.toString(), "service.bizCloud")
        }, onSuccess = {
            if (it.first == 0) SettingManagerContext.getFaceComparisonStatus()?.isWhiteMode = whiteMode
            callback(it.first, TPNetworkContext.getErrorMessage(it.first))
        }, onError = { callback(-1, it.message ?: "") })
    }

    /**
     * The cloud's face comparison switch and mode (/tcss/visitor/v1/ getAlarmConfig: isEnabled
     * "true", activeComparisonType 0 for the allow list) and the cloud's code.
     */
    suspend fun reqGetCloudComparisonType(deviceId: String, channelId: Int): Pair<Int, com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean> {
        val params = JSONObject().put("deviceId", deviceId).put("channelId", channelId)
        val result = TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/visitor/v1/", "getAlarmConfig", params.toString(), "service.bizCloud")
        val config = if (result.first == 0) TPGson.fromJson(result.second, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingAlarmConfigResponseBean::class.java) else null
        return Pair(result.first, com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean(config?.isEnabled == "true", config?.activeComparisonType == 0))
    }

    /**
     * A page of the cloud's face comparison list of a mode (/tcss/visitor/v2/
     * getComparisonVisitorList: the visitors after maxEvent, imageCount at most) into the kept
     * config of the mode; the callback hears the cloud's code and message.
     */
    fun queryAlarmRecords(deviceId: String, listId: Int, currentMode: Boolean, maxEvent: String, imageCount: Int, queryEarliest: Boolean, tag: String, callback: (Int, String) -> Unit) {
        val params = JSONObject().put("deviceId", deviceId).put("channelId", listId).put("comparisonType", if (currentMode) "0" else "1")
            .put("maxEventId", maxEvent).put("count", imageCount).put("isEarliest", queryEarliest)
        RequestExecutor.executeRequest(tag, request = {
            TPNetworkContext.submitCloudReqWithSubUrl("/tcss/visitor/v2/", "getComparisonVisitorList", params.toString(), "service.bizCloud")
        }, onSuccess = {
            if (it.first == 0) {
                val visitors = runCatching { JSONObject(it.second).optJSONArray("visitorList") }.getOrNull() ?: JSONArray()
                val faces = ArrayList<com.jaltatia.tplibcomm.bean.FollowedPersonBean>()
                for (index in 0 until visitors.length()) {
                    val visitor = visitors.optJSONObject(index) ?: continue
                    faces.add(com.jaltatia.tplibcomm.bean.FollowedPersonBean(visitor.optBoolean("isWatched"), visitor.optString("faceUrl"), visitor.optString("comment"), visitor.optString("visitorId")))
                }
                faceComparisonConfig(currentMode).faceList = faces
            }
            callback(it.first, TPNetworkContext.getErrorMessage(it.first))
        }, onError = { callback(-1, it.message ?: "") })
    }

    /** The cloud's face comparison list of a mode, its first page of count (see queryAlarmRecords). */
    fun cloudReqGetFaceComparisonConfig(deviceId: String, channelId: Int, listType: Int, whiteMode: Boolean, count: Int, tag: String, callback: (Int, String) -> Unit) {
        queryAlarmRecords(deviceId, channelId, whiteMode, "0", count, false, tag, callback)
    }

    /**
     * Asks the device for its one-click diagnosis (diagnose's one_click_diagnose, a name guessed
     * from the caller's), sent as the settings screen closes; no one hears the answer.
     */
    fun reqOneClickDiagnose(scope: CoroutineScope, cloudDeviceId: String, listType: Int) {
        launch(scope, { send(cloudDeviceId, -1, listType, body("do", "diagnose", "one_click_diagnose")) }) {}
    }

    /**
     * Calibrates the linked sensors' groups from [channelId] on (start_calibrating, then each
     * group's check_calib_status, as GunBallCalibManager runs it); the listener hears the percent
     * done and the group being calibrated, then the success or the device's code.
     */
    fun applyCalibration(
        scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int, calibGroupMap: Map<Int, Int>,
        listener: app.device.callback.ProgressListener
    ) {
        devicesetting.GunBallCalibManager.startCalibration(scope, cloudDeviceId, channelId, listType, calibGroupMap,
            object : calib.CalibProgressCallback {
                override fun onLoading() = listener.onLoading()

                override fun onProgress(progress: Int, step: Int) = listener.onProgress(progress, step)

                override fun onSuccess() = listener.onSuccess()

                override fun onFailed(errorCode: Int) = listener.onError(errorCode)
            })
    }

    /**
     * Reads each calibration group's state (check_calib_status, as devReqCalibrateStatus asks it)
     * into SettingManagerContext.calibState: 3 (done) when every group is done, else the first
     * group's other state; the callback hears the device's code.
     */
    fun loadCalibGroup(scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        val calibGroupMap = getDeviceForSetting(cloudDeviceId, channelId, listType).calibGroupMap
        launch(scope, {
            var response = DevResponse()
            var state = 3
            for ((master, slave) in calibGroupMap) {
                val ids = CheckCalibStatusReqBean(
                    CalibrationUtils.toProtocolValue(master).toString(), CalibrationUtils.toProtocolValue(slave).toString()
                )
                response = send(cloudDeviceId, channelId, listType, TPGson.toJson(ReqGetCalibrateStatus(CheckCalibStatus(ids))))
                if (response.error != 0) break
                val status = section(response, "multi_sensor_linkage", "check_calib_status")
                    ?.let { TPGson.fromJson(it.toString(), GetCalibStatusRes::class.java) }?.calibStatus ?: 0
                if (status != 3) {
                    state = status
                    break
                }
            }
            if (response.error == 0) SettingManagerContext.calibState = state
            response
        }) { callback(it.error) }
    }

    /**
     * Stops a running calibration of the linked sensors (multi_sensor_linkage's stop_calibrating,
     * a name guessed from the caller's); the listener hears the start, then the device's code.
     */
    fun stopCalibrate(
        scope: CoroutineScope, cloudDeviceId: String, calibStep: Int, listType: Int, calibGroupMap: Map<Int, Int>,
        listener: app.device.callback.StatusListener
    ) {
        listener.onLoading()
        launch(scope, { send(cloudDeviceId, -1, listType, body("do", "multi_sensor_linkage", "stop_calibrating")) }) {
            listener.onFinish(it.error)
        }
    }

    /**
     * Reads the device's AI plugs (plugin_manager's plugin_list, a name guessed from the caller's)
     * into SettingManagerContext's AI plug list: each entry's name, version, id, whether a newer
     * version is out ("on") and its release log. onLoading first, then the device's answer.
     */
    fun reqLoadAIPlugs(devId: String, listType: Int, callback: DevCallback, tag: String) {
        callback.onLoading()
        tagged(tag, { send(devId, -1, listType, getBody("plugin_manager", "plugin_list")) }) { response ->
            section(response, "plugin_manager", "plugin_list")?.let { list ->
                val plugs = SettingManagerContext.getAIPlugList()
                plugs.clear()
                list.keys().forEach { key ->
                    list.optJSONObject(key)?.let {
                        plugs.add(com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean(
                            it.optString("name"), it.optString("version"), it.optString("id", key),
                            it.optString("new_version") == "on", it.optString("release_log")
                        ))
                    }
                }
            }
            callback.onResponse(response)
        }
    }

    // The settings main screen's requests below (modules and sections named after its calls: to
    // check against a device).

    /** The device action the screen asks for after the account's security check (system's device_action). */
    fun reqDeviceAction(devId: String, listType: Int, callback: callback.LoadingCallback) {
        callback.onLoading()
        tagged(null, { send(devId, -1, listType, body("do", "system", "device_action")) }) { callback.onFinish(it.error) }
    }

    /** Takes the device out of Wi-Fi direct mode (ExitWiFiDirectModeCoroutine) under the caller's tag. */
    fun reqReset(devId: String, listType: Int, listener: app.device.callback.StatusListener, tag: String) {
        listener.onLoading()
        RequestExecutor.executeRequest(tag, request = { ExitWiFiDirectModeCoroutine(devId, listType, listener) }, onError = { listener.onFinish(-1) })
    }

    /** Sets whether the device list hides the device's inactive channels (setHideInactiveChannels) under the caller's tag. */
    fun removeDeviceFromCloud(devId: String, listType: Int, hideInactiveChannels: Boolean, callback: DevCallback, tag: String) {
        callback.onLoading()
        RequestExecutor.executeRequest(tag, request = { setHideInactiveChannels(devId, listType, hideInactiveChannels, callback) }, onError = {
            callback.onResponse(DevResponse(-1))
        })
    }

    /** The device's Wi-Fi connection (network's wifi_connection); the answer's data is the connection itself, as the caller reads it. */
    fun setDeviceName(devId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String, scope: CoroutineScope) {
        callback.onLoading()
        launch(scope, { send(devId, channelId, listType, getBody("network", "wifi_connection")) }) {
            callback.onResponse(DevResponse(it.error, section(it, "network", "wifi_connection")?.toString() ?: ""))
        }
    }

    /**
     * Reads the listed channels' enable switch (chm's channel_enable, as devReqChannelSwitch, one
     * request each): onLoading first, then the first error met (0 when all answered), whether every
     * listed channel is on and whether any is.
     */
    fun setChannelsList(scope: CoroutineScope, devId: String, channelIds: List<Int>, listType: Int, callback: LoadingCallback2) {
        callback.onLoading()
        RequestHelper.executeRequest(scope, { channelIds.map { send(devId, it, listType, getBody("chm", "channel_enable")) } }, { answers ->
            val on = answers.map { section(it, "chm", "channel_enable")?.optString("enabled") == "on" }
            callback.onComplete(answers.firstOrNull { it.error != 0 }?.error ?: 0, on.all { it }, on.any { it })
        }, { callback.onComplete(it, false, false) })
    }

    /** As devReqSetDeviceSwitch (the switch is kept once the device takes it); the callback hears the code. */
    fun updateSwitchStatus(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit) =
        devReqSetDeviceSwitch(devId, channelId, listType, enable, object : LoadCallback {
            override fun onLoading() {}
            override fun onRequest(errorCode: Int) = callback(errorCode)
        })

    /** The message list comes from the cloud, so it can be had only while an account is logged in. */
    fun isSupportMessageList(): Boolean = ServiceLocator.getAccountService().isLoggedIn()

    /** Hides the NVR's channel or shows it again (chm's channel_hidden); the caller re-reads the channel from storage. */
    fun reqSetChannelHidden(devId: String, listType: Int, channelId: Int, hide: Boolean, callback: DevCallback, tag: String) {
        callback.onLoading()
        tagged(tag, { send(devId, channelId, listType, body("set", "chm", "channel_hidden", JSONObject().put("enabled", onOff(hide)))) }) {
            callback.onResponse(it)
        }
    }

    /** Turns the channel on with the code the user entered (chm's channel_enable with its verify_code), sent as reqSetting sends it. */
    fun setDeviceConfig(devId: String, channelId: Int, listType: Int, code: String, nvrPassThrough: Boolean, callback: DevCallback) =
        SettingManagerContext.reqSetting(
            devId, channelId, listType,
            body("set", "chm", "channel_enable", JSONObject().put("enabled", onOff(true)).put("verify_code", code)), nvrPassThrough, callback
        )

    /** The channel's device switch in the current list (as devReqSwitchStatus), kept once read; the callback hears the code and the switch. */
    fun requestChannelStatus(scope: CoroutineScope, devId: String, channelId: Int, callback: (Int, Boolean) -> Unit) {
        val listType = SettingManagerContext.currentListType
        devReqSwitchStatus(scope, devId, channelId, listType) { error, enabled ->
            if (error == 0) SettingManagerContext.updateSwitchStatus(devId, listType, channelId, enabled)
            callback(error, enabled)
        }
    }

    /** The SIM data card's use on each day from startDate to endDate (yyyyMMdd), in MB, asked of the cloud. */
    fun queryCardFlow(
        scope: CoroutineScope, deviceId: String, startDate: String, endDate: String, callback: ResponseHandler<List<FlowCardFlowData>>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val result = CardFlowUsageQueryTask(TPGson.toJson(QueryCardFlow(deviceId, startDate = startDate, endDate = endDate))).run()
            val flows = if (result.first == 0) {
                TPGson.fromJson(result.second, FlowUsage::class.java)?.flows.orEmpty().map { FlowCardFlowData(it.date.orEmpty(), it.flow ?: 0.0) }
            } else {
                emptyList()
            }
            withContext(Dispatchers.Main) {
                callback.onResponse(result.first, flows, if (result.first == 0) result.second else TPNetworkContext.getErrorMessage(result.first, 4))
            }
        }
    }

    /** The SIM data card's use in each month from startMonth to endMonth (yyyyMM), in GB, asked of the cloud. */
    fun queryCardFlow2(
        scope: CoroutineScope, deviceId: String, startMonth: String, endMonth: String, callback: ResponseHandler<List<FlowCardFlowData>>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val result = CardFlowUsageQueryTask(TPGson.toJson(QueryCardFlow(deviceId, startMonth = startMonth, endMonth = endMonth))).run()
            withContext(Dispatchers.Main) { FlowUsageResultHandler(callback).invoke(result) }
        }
    }

    /* The recorder check ("nvr_diagnose" of the recorder): a run is started with its start time,
       the recorder answers each item's findings, which are kept here for the check's view model to
       read, and the registered callbacks hear the items reported with that start time. */

    private val nvrDetectCallbacks = java.util.concurrent.CopyOnWriteArrayList<NVRDetectCallback>()
    private var nvrDetectResult = JSONObject()

    /** The item codes the recorder reports as a run goes on; 16 ends the run. */
    private val nvrDetectReports = intArrayOf(1, 2, 4, 5, 6, 7, 8, 15, 16)

    fun getDeviceSetting(deviceId: Long, listType: Int): DeviceForSetting = getDeviceSettingById(deviceId, listType, -1)

    /** Registers a callback that hears the recorder check's reports until cancelNvrDetect. */
    fun startNvrDetect(devId: String, channelId: Int, listType: Int, callback: NVRDetectCallback) {
        if (!nvrDetectCallbacks.contains(callback)) {
            nvrDetectCallbacks.add(callback)
        }
    }

    fun cancelNvrDetect(callback: NVRDetectCallback) {
        nvrDetectCallbacks.remove(callback)
    }

    private fun nvrDiagnose(devId: String, listType: Int, action: String, params: JSONObject): Int {
        val body = JSONObject().put("method", "do")
            .put("nvr_diagnose", JSONObject().put(action, params)).toString()
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devId, -1, listType, body)
        if (response.error == 0) {
            JSONObject(response.data.ifEmpty { "{}" }).optJSONObject("nvr_diagnose")?.optJSONObject("result")?.let {
                nvrDetectResult = it
            }
        }
        return response.error
    }

    /** Starts a check run on the recorder with the stored start time, then reports its items. */
    fun setDeviceTimeZone(devId: String, listType: Int) {
        val startTime = SettingManagerContext.getNvrDetectStartTime()
        nvrDetectCallbacks.forEach { it.onRequest() }
        if (nvrDiagnose(devId, listType, "start", JSONObject().put("start_time", startTime.toString())) != 0) {
            return
        }
        for (item in nvrDetectReports) {
            SettingManagerContext.setNvrDetectItem(item)
            nvrDetectCallbacks.forEach { it.onDetectItemFinish(item, -1, startTime) }
        }
    }

    /** Checks one item again; the registered callbacks hear it under the run's start time. */
    fun startNvrDetect(devId: String, listType: Int, item: Int, callback: StartDetectItemCallback) {
        val error = nvrDiagnose(devId, listType, "start_item", JSONObject().put("item", item.toString()))
        callback.onStartDetectItem(item, error)
        if (error == 0) {
            val startTime = SettingManagerContext.getNvrDetectStartTime()
            nvrDetectCallbacks.forEach { it.onDetectItemFinish(item, -1, startTime) }
        }
    }

    /** Stops the run started at startTime. */
    fun requestPowerLimit(devId: String, listType: Int, startTime: Long, callback: StopDetectCallback) {
        callback.onRequest()
        if (nvrDiagnose(devId, listType, "stop", JSONObject().put("start_time", startTime.toString())) == 0) {
            callback.onSuccess()
        } else {
            callback.onFailure()
        }
    }

    private fun nvrOptimize(devId: String, listType: Int, params: JSONObject, callback: RequestCallback) {
        callback.onRequest()
        if (nvrDiagnose(devId, listType, "optimize", params) == 0) {
            callback.onSuccess()
        } else {
            callback.onFailure()
        }
    }

    /** Has the recorder turn on H.265 and smart coding where its channels lack them. */
    fun reqOptimizeChnCodec(devId: String, listType: Int, callback: ChnCodecOptimizeCallback) =
        nvrOptimize(devId, listType, JSONObject().put("item", "chn_codec"), callback)

    /** Has the recorder turn on its channels' record plans and recording. */
    fun reqOptimizeChnRecord(devId: String, listType: Int, callback: ChnRecordOptimizeCallback) =
        nvrOptimize(devId, listType, JSONObject().put("item", "chn_record"), callback)

    /** Has the recorder take a free address on each LAN whose address conflicts. */
    fun setAlarmConfig(devId: String, listType: Int, lan1: Boolean, lan2: Boolean, callback: OptimizeIpConflictCallback) =
        nvrOptimize(devId, listType, JSONObject().put("item", "ip_conflict")
            .put("lan1", if (lan1) "1" else "0").put("lan2", if (lan2) "1" else "0"), callback)

    /** Has the recorder add the camera of a channel whose address changed again. */
    fun setHostname(devId: String, listType: Int, chnId: Int, callback: ReAddIpcCallback) =
        nvrOptimize(devId, listType, JSONObject().put("item", "re_add").put("chn_id", chnId.toString()), callback)

    /** The disks that are still unformatted after a format: the other disks are dropped from the findings. */
    fun removeChannels(hardDiskIds: IntArray) {
        nvrDetectResult.put("hard_disk_unformat", JSONArray(hardDiskIds.toList()))
    }

    private fun nvrDetectArray(name: String): List<JSONObject> {
        val array = nvrDetectResult.optJSONArray(name) ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    private fun JSONObject.flag(name: String) = optString(name) == "1"

    fun getNetworkStatus(): NetworkStatus {
        val network = nvrDetectResult.optJSONObject("network") ?: JSONObject()
        return NetworkStatus(network.flag("gateway"), network.flag("internet"), network.flag("cloud"), network.flag("dns"))
    }

    fun getChnConnStatusList(): List<ChnConnStatus> = nvrDetectArray("chn_conn").map {
        ChnConnStatus(it.optInt("chn_id"), it.optString("name"), it.optInt("ip_change"), it.optInt("connect_status"))
    }

    fun getNetworkStatusList(): List<ChnNetworkStatus> = nvrDetectArray("chn_network").map {
        ChnNetworkStatus(it.optString("name"), it.optString("delay"), it.optString("lost"), it.optInt("level"))
    }

    fun getIpConflictStatus(): IpConflictStatus {
        val conflict = nvrDetectResult.optJSONObject("ip_conflict") ?: JSONObject()
        return IpConflictStatus(conflict.flag("conflict"), conflict.flag("conflict_lan2"), conflict.optString("ip"), conflict.optString("ip_lan2"))
    }

    fun getHardDiskList(): List<HardDiskStatus> = nvrDetectArray("hard_disk").map {
        HardDiskStatus(it.optInt("id"), it.flag("smart"), it.flag("bad_track"))
    }

    fun getHardDiskDisconnectList(): List<HardDiskDisconnectStatus> = nvrDetectArray("hard_disk_disconnect").map {
        HardDiskDisconnectStatus(it.optInt("id"), it.optLong("detect_time"))
    }

    fun getHardDiskUnformatStatus(): HardDiskUnformatStatus {
        val ids = nvrDetectResult.optJSONArray("hard_disk_unformat") ?: JSONArray()
        return HardDiskUnformatStatus(ids.length(), IntArray(ids.length()) { ids.optInt(it) })
    }

    fun getChnOsdList(): List<ChnOSDStatus> = nvrDetectArray("chn_osd").map {
        ChnOSDStatus(it.optInt("chn_id"), it.flag("osd"))
    }

    fun getRecordStatus(): ChnRecordStatus {
        val record = nvrDetectResult.optJSONObject("record") ?: JSONObject().put("overwrite", "1")
        val channels = record.optJSONArray("chn") ?: JSONArray()
        val list = ArrayList<ChnRecordStatus.ChnRecordPlanStatus>()
        for (i in 0 until channels.length()) {
            val chn = channels.getJSONObject(i)
            list.add(ChnRecordStatus.ChnRecordPlanStatus(chn.optString("name"), chn.optInt("plan"), chn.optInt("record")))
        }
        return ChnRecordStatus(record.flag("overwrite"), list)
    }

    fun getCodecStatusList(): List<ChnCodecStatus> = nvrDetectArray("chn_codec").map {
        ChnCodecStatus(it.optInt("chn_id"), it.optString("name"), it.optInt("h265"), it.optInt("smart_codec"))
    }

    fun getChnSecurityList(): List<ChnSecurityStatus> = nvrDetectArray("chn_security").map {
        ChnSecurityStatus(it.optInt("chn_id"), it.optString("name"), it.flag("secure"))
    }

    fun getFirmwareStatus(): FirmwareStatus {
        val firmware = nvrDetectResult.optJSONObject("firmware") ?: JSONObject()
        val channels = firmware.optJSONArray("chn") ?: JSONArray()
        val list = ArrayList<ChnFirmwareStatus>()
        for (i in 0 until channels.length()) {
            val chn = channels.getJSONObject(i)
            list.add(ChnFirmwareStatus(chn.optInt("chn_id"), chn.optString("name"), chn.flag("new")))
        }
        return FirmwareStatus(firmware.flag("new"), list)
    }
}
