package com.jaltatia.tpdevicesettingimplmodule.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.bean.BatteryCapabilityBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.BatteryDoorbellWifiStrengthBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellSettingBean
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.SecurityBulletinInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientRecordBean
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tplibcomm.bean.NVRBatchModifyPwdResultBean
import com.jaltatia.tpdevicesettingimplmodule.bean.ExtraLongStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManage
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfoGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackSet
import org.json.JSONObject
import callbacks.RequestExecutor
import app.devicesetting.DevCallback
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.filter.codes.ServiceLocator
import java.util.concurrent.ConcurrentHashMap

/**
 * The device-settings core: settings requests go to the device through TPDeviceInfoStorageContext
 * (device, channel, list type, request body), and what the app keeps from them is held here: each
 * device's SD-card password once it is accepted, and the extra-long-storage state last read.
 */
object SettingManagerContext {

    private val sdCardPasswords = ConcurrentHashMap<String, String>()

    /** The device (cloud id or device id), channel and list type the setting screens work on. */
    @Volatile
    var currentDevId = ""
        private set
    @Volatile
    var currentChannelId = -1
        private set
    @Volatile
    var currentListType = -1
        private set

    /** The storage list last read for the current device; null until one is read. */
    @Volatile
    private var currentStorageInfoList: ArrayList<DeviceStorageInfo>? = null

    /** What the settings loads keep per device/channel/list type (see [key]). */
    private val detectionInfos = ConcurrentHashMap<String, DetectionInfoBean>()
    private val lampCapabilities = ConcurrentHashMap<String, LampCapabilityBean>()
    private val batteryCapabilities = ConcurrentHashMap<String, BatteryCapabilityBean>()
    private val storageInfoLists = ConcurrentHashMap<String, ArrayList<DeviceStorageInfo>>()
    private val batchModifyPwdResults = ConcurrentHashMap<String, ArrayList<NVRBatchModifyPwdResultBean>>()
    private val channelConfigs = ConcurrentHashMap<String, Int>()
    private val channelStatus = ConcurrentHashMap<String, Int>()
    private val switchStatus = ConcurrentHashMap<String, Boolean>()
    private val deviceIps = ConcurrentHashMap<String, String>()
    private val networkConfigs = ConcurrentHashMap<String, Triple<String, String, String>>()

    private fun key(devId: String, channelId: Int, listType: Int) = "$devId/$channelId/$listType"

    /** The current device's client (viewer) records as last queried, per record type. */
    private val ownerClientRecords = ArrayList<ClientRecordBean>()
    private val friendClientRecords = ArrayList<ClientRecordBean>()
    private val hlsClientRecords = ArrayList<ClientRecordBean>()

    fun getOwnerClientRecords(): ArrayList<ClientRecordBean>? = ownerClientRecords
    fun getFriendClientRecords(): ArrayList<ClientRecordBean>? = friendClientRecords
    fun getHlsClientRecords(): ArrayList<ClientRecordBean>? = hlsClientRecords

    /** The current doorbell's settings and signal, and its detection/notification switches, as last read. */
    private var doorbellSettingBean = DoorbellSettingBean()
    private var batteryDoorbellWifiStrengthBean = BatteryDoorbellWifiStrengthBean()
    @Volatile
    var lingerDetectionEnabled = false
        private set
    @Volatile
    var lingerDetectionThreshold = 0
        private set
    @Volatile
    var msgNotifySwitchEnabled = false
        private set
    @Volatile
    var msgNotifyPlan: PlanBean? = null
        private set
    @Volatile
    var ringAlarmConfigEnabled = false
        private set

    /** The camera display's settings the display screens share; null until one is set. */
    @Volatile
    var displayConfigInfo: IPCDisplayConfigInfo? = null

    fun getDoorbellSettingBean(): DoorbellSettingBean? = doorbellSettingBean

    fun getBatteryDoorbellWifiStrengthBean(): BatteryDoorbellWifiStrengthBean? = batteryDoorbellWifiStrengthBean

    fun setLingerDetectionEnabled(enabled: Boolean) {
        lingerDetectionEnabled = enabled
    }

    fun setLingerDetectionThreshold(threshold: Int) {
        lingerDetectionThreshold = threshold
    }

    fun setMsgNotifySwitchEnabled(enabled: Boolean) {
        msgNotifySwitchEnabled = enabled
    }

    fun setMsgNotifyPlan(plan: PlanBean) {
        msgNotifyPlan = plan
    }

    fun setRingAlarmConfigEnabled(enabled: Boolean) {
        ringAlarmConfigEnabled = enabled
    }

    /**
     * The loads a solar controller reports to the cloud: the loads added by hand, then the
     * listed loads of the devices the controller itself found (their MACs, upper-case, in
     * deviceMacs); each load once.
     */
    fun getSolarControllerLoadList(
        cloudDeviceId: String, channelIndex: Int, channelId: Int, deviceMacs: List<String>,
        loads: List<SolarControllerLoadInfoBean>
    ): ArrayList<SolarControllerLoadInfoBean> {
        val list = ArrayList(loads.filter { it.isManualAdd() })
        loads.filter { !it.isManualAdd() && it.mac.uppercase() in deviceMacs }.forEach { list.add(it) }
        return list
    }

    /** The current device's security-bulletin (human highlight) state as last read from the cloud. */
    @Volatile
    private var securityBulletinInfo: SecurityBulletinInfo? = null

    fun getSecurityBulletinInfo(): SecurityBulletinInfo? = securityBulletinInfo

    fun setSecurityBulletinInfo(info: SecurityBulletinInfo?) {
        securityBulletinInfo = info
    }

    /** Seeds the context with the device a setting screen is opened for. */
    fun initData(devId: String, channelId: Int, listType: Int) {
        currentDevId = devId
        currentChannelId = channelId
        currentListType = listType
    }

    /** Forgets the current device and what was read for it, before another device is seeded. */
    fun resetData() {
        currentDevId = ""
        currentChannelId = -1
        currentListType = -1
        currentStorageInfoList = null
        extraLongStorageInfo = ExtraLongStorageInfo()
        ownerClientRecords.clear()
        friendClientRecords.clear()
        hlsClientRecords.clear()
        securityBulletinInfo = null
        doorbellSettingBean = DoorbellSettingBean()
        batteryDoorbellWifiStrengthBean = BatteryDoorbellWifiStrengthBean()
        offlineAlarmMap.clear()
    }

    /** The current device's offline-alarm settings by channel, as the cloud last gave or took them. */
    private val offlineAlarmMap = HashMap<Int, DeviceOfflineAlarmBean>()

    fun getOfflineAlarmMap(): HashMap<Int, DeviceOfflineAlarmBean>? = offlineAlarmMap

    /**
     * A settings call to the device cloud ({"method", "params"} under /biz/v1/, as the offline
     * reminders' channel calls beside it): the answer's text on success, else the error code and
     * its message with an empty body; on the caller's scope, or the main thread without one.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> cloudRequest(method: String, params: Any, callback: ResponseHandler<T>, scope: CoroutineScope? = null) {
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(
            scope ?: CoroutineScope(Dispatchers.Main),
            { TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", method, params, "service.cloud") },
            {
                if (it.first == 0) callback.onResponse(0, it.second as T, "")
                else callback.onResponse(it.first, "" as T, TPNetworkContext.getErrorMessage(it.first))
            },
            { callback.onResponse(-1, "" as T, it.message.toString()) }
        )
    }

    /** A settings request to the device (device, channel, list type, request body); the device's answer. */
    fun sendSettingRequest(devId: String, channelId: Int, listType: Int, method: Any): DevResponse =
        TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, method)

    /**
     * A settings request to the device under a tag (the tag cancels it, see BaseApi.cancelJobs):
     * onLoading first, then the device's answer on the main thread (error -1 when it can't be read).
     */
    fun <T> sendDeviceRequest(devId: String, channelId: Int, listType: Int, body: T, nvrPassThrough: Boolean, callback: DevCallback, tag: String) {
        callback.onLoading()
        RequestExecutor.executeRequest(tag, request = {
            TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, body, nvrPassThrough)
        }, onSuccess = { callback.onResponse(it) }, onError = { callback.onResponse(DevResponse(-1)) })
    }

    /** The current device's AI assistant push plans as last read, and how many it takes; null/0 until read. */
    @Volatile
    private var aiPlanList: ArrayList<PlanBean>? = null
    @Volatile
    var aiPlanMaxNum = 0
        private set

    fun getAiPlanList(): ArrayList<PlanBean>? = aiPlanList

    fun setAiPlanList(list: ArrayList<PlanBean>) {
        aiPlanList = list
    }

    fun setAiPlanMaxNum(num: Int) {
        aiPlanMaxNum = num
    }

    /** The OSD label (position and switch) last read from the device; null until one is read. */
    @Volatile
    var videoOSDLabelInfo: VideoOSDLabelInfo? = null
        private set

    fun updateVideoOSDLabelInfo(info: VideoOSDLabelInfo) {
        videoOSDLabelInfo = info
    }

    /** Message push on/off as last set on the device, per device (channel -1) or channel and list type. */
    private val msgPushEnables = ConcurrentHashMap<String, Boolean>()

    fun updateDeviceMsgPushEnable(enable: Boolean, devId: String, channelId: Int, listType: Int) {
        msgPushEnables[key(devId, -1, listType)] = enable
    }

    fun updateChannelMsgPushEnable(enable: Boolean, devId: String, channelId: Int, listType: Int) {
        msgPushEnables[key(devId, channelId, listType)] = enable
    }

    /**
     * The setting sub-types subscribed per cloud list, as the cloud's unsubscribe lists last left
     * them (DeviceSettingHelper.updateUnsubscribeLists): 1 and 2 the AI assistant's app and e-mail
     * push, 3 the channel's message push, 4 WeChat; and the message push's unpushed sub-types.
     */
    private val firstSubscribedSubTypeList = ArrayList<Int>()
    private val secondSubscribedSubTypeList = ArrayList<Int>()
    private val thirdSubscribedSubTypeList = ArrayList<Int>()
    private val fourthSubscribedSubTypeList = ArrayList<Int>()
    private val thirdUnpushedSubTypeList = ArrayList<Int>()

    fun getFirstSubscribedSubTypeList(): ArrayList<Int>? = firstSubscribedSubTypeList
    fun getSecondSubscribedSubTypeList(): ArrayList<Int>? = secondSubscribedSubTypeList
    fun getThirdSubscribedSubTypeList(): ArrayList<Int>? = thirdSubscribedSubTypeList
    fun getFourthSubscribedSubTypeList(): ArrayList<Int>? = fourthSubscribedSubTypeList
    fun getThirdUnpushedSubTypeList(): ArrayList<Int>? = thirdUnpushedSubTypeList

    fun getCurrentStorageInfoList(): ArrayList<DeviceStorageInfo>? = currentStorageInfoList

    /** The storage list last read for the device, empty when none was read. */
    fun getDeviceStorageInfoList(devId: String, channelId: Int, listType: Int): ArrayList<DeviceStorageInfo> =
        ArrayList(storageInfoLists[key(devId, channelId, listType)] ?: emptyList())

    fun getDetectionInfo(devId: String, channelId: Int, listType: Int): DetectionInfoBean? =
        detectionInfos[key(devId, channelId, listType)]

    fun getLampCapability(devId: String, listType: Int, channelId: Int): LampCapabilityBean? =
        lampCapabilities[key(devId, channelId, listType)]

    /** The device's battery capability; the plain one when the device has not told it. */
    fun getBatteryCapability(devId: String, listType: Int, channelId: Int): BatteryCapabilityBean =
        batteryCapabilities[key(devId, channelId, listType)] ?: BatteryCapabilityBean()

    /** Each channel's result of the last batch password change of an NVR. */
    fun getBatchModifyPwdResult(devId: String, listType: Int): ArrayList<NVRBatchModifyPwdResultBean> =
        ArrayList(batchModifyPwdResults[key(devId, -1, listType)] ?: emptyList())

    fun setBatchModifyPwdResult(devId: String, listType: Int, results: ArrayList<NVRBatchModifyPwdResultBean>) {
        batchModifyPwdResults[key(devId, -1, listType)] = results
    }

    /**
     * The channel's cloud-storage service state (CloudStorageServiceInfo.SERVICE_STATE_*) as the
     * cloud-service module holds it; -1 when it holds no plan for the channel. isForce takes the
     * module's current copy (getCloudStorageInfo) rather than the one found in its lists.
     */
    fun getServiceState(cloudDevId: String, listType: Int, channelId: Int, isForce: Boolean): Int {
        val service = ServiceLocator.getServiceService()
        val info = if (isForce) service.getCloudStorageInfo(cloudDevId, channelId) else service.findCloudStorageInfo(cloudDevId, channelId)
        return info?.state ?: -1
    }

    fun updateChannelConfig(devId: String, listType: Int, channelId: Int, configType: Int, configValue: Int) {
        channelConfigs[key(devId, channelId, listType) + "/" + configType] = configValue
    }

    fun updateChannelStatus(devId: String, channelId: Int, listType: Int, status: Int) {
        channelStatus[key(devId, channelId, listType)] = status
    }

    fun updateSwitchStatus(devId: String, listType: Int, channelId: Int, enable: Boolean) {
        switchStatus[key(devId, channelId, listType)] = enable
    }

    fun updateDeviceIp(devId: String, listType: Int, ip: String) {
        deviceIps[key(devId, -1, listType)] = ip
    }

    fun updateNetworkConfig(devId: String, channelId: Int, listType: Int, ip: String, netmask: String, gateway: String) {
        networkConfigs[key(devId, channelId, listType)] = Triple(ip, netmask, gateway)
        deviceIps[key(devId, -1, listType)] = ip
    }

    /**
     * Checks the device password with the device (the device's entry takes the password, then the
     * device is asked to accept it); the device's error code. isAdmin is the caller's (admin
     * account) flag; the check is the same.
     */
    fun verifyDevicePassword(devId: String, channelId: Int, listType: Int, password: String, isAdmin: Boolean): Int =
        TPDeviceInfoStorageContext.checkDevicePassword(devId, channelId, listType, password, isAdmin)

    @Volatile
    private var extraLongStorageInfo = ExtraLongStorageInfo()

    /** Shows or hides the target-tracking frame on the device's picture; the device's answer. */
    fun setTargetTrackDisplay(devId: String, channel: Int, listType: Int, set: TargetTrackSet): DevResponse {
        return TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, listType, set)
    }

    /**
     * Unlocks the SD card with its password: the device checks it unless only the local copy is
     * to be saved. The password is kept for the device when accepted; the device's error code.
     */
    fun authenticate(devId: String, channel: Int, listType: Int, password: String, onlySaveLocal: Boolean): Int {
        if (!onlySaveLocal) {
            val request = JSONObject().put("method", "do")
                .put("harddisk_manage", JSONObject().put("sd_card_verify", JSONObject().put("password", password)))
            val error = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, listType, request.toString()).error
            if (error != 0) {
                return error
            }
        }
        sdCardPasswords["$devId/$channel"] = password
        return 0
    }

    fun setExtraLongStorageInfo(info: ExtraLongStorageInfo) {
        extraLongStorageInfo = info
    }

    fun getExtraLongStorageInfo(): ExtraLongStorageInfo = extraLongStorageInfo

    /**
     * The device's storage (SD cards, hard disks) as it answers the hd_info table of its
     * harddisk_manage section; empty when the device can't be reached. Status 1 is unformatted.
     */
    fun getStorageList(devId: String, listType: Int, channel: Int): ArrayList<DeviceStorageInfo> =
        readStorageList(devId, channel, listType).second

    /**
     * Reads the device's storage list and keeps it as the device's and the current one; the
     * device's error code (the kept list is left as it was when the device can't be reached).
     */
    fun loadStorageList(devId: String, channel: Int, listType: Int): Int {
        val (error, list) = readStorageList(devId, channel, listType)
        if (error == 0) {
            storageInfoLists[key(devId, channel, listType)] = list
            currentStorageInfoList = list
        }
        return error
    }

    private fun readStorageList(devId: String, channel: Int, listType: Int): Pair<Int, ArrayList<DeviceStorageInfo>> {
        val list = ArrayList<DeviceStorageInfo>()
        val request = HardDiskManagerInfoGet(HardDiskManage(keyList = listOf("hd_info")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, listType, request)
        if (response.error != 0 || response.data.isEmpty()) {
            return Pair(response.error, list)
        }
        val table = runCatching {
            JSONObject(response.data).optJSONObject("harddisk_manage")?.optJSONArray("hd_info")
        }.getOrNull() ?: return Pair(0, list)
        for (i in 0 until table.length()) {
            val entry = table.optJSONObject(i) ?: continue
            val disk = entry.keys().asSequence().firstOrNull()?.let { entry.optJSONObject(it) } ?: continue
            list.add(
                DeviceStorageInfo(
                    disk.optString("disk_name"), disk.optInt("rw_attr"), disk.optInt("status"),
                    disk.optLong("free_space"), disk.optLong("total_space"), disk.optInt("detect_status"),
                    disk.optLong("record_duration"), disk.optLong("record_free_duration"),
                    disk.optLong("record_start_time"), disk.optBoolean("loop_record_status"), true,
                    true, disk.optBoolean("loop"), disk.optBoolean("almost_full"), disk.optBoolean("write_protect")
                )
            )
        }
        return Pair(0, list)
    }

    // dsimage (image setting pages): their values per channel, as last read or set.
    private val lampInfoArray = android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean>()

    /** The lamp settings per channel; LampSettings reads and writes them here. */
    fun getLampInfoArray(): android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean> = lampInfoArray

    private val antiFlickerShootEnabled = android.util.SparseBooleanArray()

    /** Anti-flicker shooting of a channel, as last set (off until set). */
    fun isAntiFlickerShootEnabled(channelId: Int): Boolean = antiFlickerShootEnabled.get(channelId)

    fun setAntiFlickerShootEnabled(channelId: Int, enabled: Boolean) {
        antiFlickerShootEnabled.put(channelId, enabled)
    }

    private val wideDynamicInfos = android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.WideDynamicInfo>()

    /** The wide dynamic range (switch and gain) per channel, as last set. */
    fun getWideDynamicInfos(): android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.WideDynamicInfo>? = wideDynamicInfos

    private val targetTrackInfos = android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.TargetTrackInfoBean>()

    /** A channel's target tracking settings, as last read or set (no load fills it yet); null until then. */
    fun getTargetTrackInfo(channelId: Int): com.jaltatia.tpdevicesettingimplmodule.bean.TargetTrackInfoBean? = targetTrackInfos.get(channelId)

    fun updateTargetTrackInfo(channelId: Int, info: com.jaltatia.tpdevicesettingimplmodule.bean.TargetTrackInfoBean) {
        targetTrackInfos.put(channelId, info)
    }

    private val targetTrackCapabilities = android.util.SparseArray<com.jaltatia.tpdevicesettingexportmodule.bean.TargetTrackCapability>()

    /** What a channel's target tracking supports, as last read (no load fills it yet); null until then. */
    fun getTargetTrackCapability(channelId: Int): com.jaltatia.tpdevicesettingexportmodule.bean.TargetTrackCapability? =
        targetTrackCapabilities.get(channelId)

    private val backendBoxDisplay = android.util.SparseBooleanArray()

    /** Whether a channel's tracked target is boxed in the picture, as last set (off until set). */
    fun isBackendBoxDisplayEnabled(channelId: Int): Boolean = backendBoxDisplay.get(channelId)

    fun updateTargetTrackBackendBoxDisplay(channelId: Int, enabled: Boolean) {
        backendBoxDisplay.put(channelId, enabled)
    }

    private val smartTargetTrackInfoMap = HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartTargetTrackInfo>()

    /** Smart target tracking (scale, time, back time) per detection key. */
    fun getSmartTargetTrackInfoMap(): HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartTargetTrackInfo>? = smartTargetTrackInfoMap

    private val detectionNotifyListMap = HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean>()

    /** A detection's linked actions (push, alarms, tracking) per detection key. */
    fun getDetectionNotifyListMap(): HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean>? = detectionNotifyListMap

    private val smartDetectionMap = HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean>()

    /** Smart detections (switch, sensitivity, distance percentage) per detection key. */
    fun getSmartDetectionMap(): HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean>? = smartDetectionMap

    private var infraredCapability: com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability? = null

    /** What the current device's PIR detection supports, as last read (no load fills it yet); null until then. */
    fun getInfraredCapability(): com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability? = infraredCapability

    private var infraredDetectionBean: com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean? = null

    /** The current device's PIR detection settings, as last read or set (no load fills it yet); null until then. */
    fun getInfraredDetectionBean(): com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean? = infraredDetectionBean

    private var gestureRecognitionInfo: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean? = null

    /** The current device's gesture recognition settings, as last read or set (no load fills it yet); null until then. */
    fun getGestureRecognitionInfo(): com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean? = gestureRecognitionInfo

    private var smartDetectionEnhanceBean: com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionEnhanceBean? = null

    /** The smart detection's target enhancement (people, vehicles, non-motor vehicles), as last saved. */
    fun getSmartDetectionEnhanceBean(): com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionEnhanceBean? = smartDetectionEnhanceBean

    fun saveEnhanceBean(bean: com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionEnhanceBean?) {
        smartDetectionEnhanceBean = bean
    }

    private val linkageCapabilities = android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean>()

    /** What a channel's detections can link to (push, alarms, tracking), as last read (no load fills it yet); null until then. */
    fun getLinkageCapability(channelId: Int): com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean? =
        linkageCapabilities.get(channelId)
}
