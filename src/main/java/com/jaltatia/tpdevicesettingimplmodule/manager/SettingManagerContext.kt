package com.jaltatia.tpdevicesettingimplmodule.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.bean.BatteryCapabilityBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import app.devicesetting.DeviceSettingHelper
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
import kotlinx.coroutines.launch
import app.filter.codes.ServiceLocator
import java.util.concurrent.ConcurrentHashMap
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelLightOffModeListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RingPeopleVisitConfigBean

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

    /** The OSD label (position and switch) last read from the device; the default (off) until one is read. */
    @Volatile
    var videoOSDLabelInfo: VideoOSDLabelInfo = VideoOSDLabelInfo()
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
        detectionInfoMap[channelId]

    fun getLampCapability(devId: String, listType: Int, channelId: Int): LampCapabilityBean? =
        lampCapabilities[key(devId, channelId, listType)]

    /** The lamps a device channel has, as its image capability last said. */
    fun putLampCapability(devId: String, listType: Int, channelId: Int, capability: LampCapabilityBean) {
        lampCapabilities[key(devId, channelId, listType)] = capability
    }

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
        val request = HardDiskManagerInfoGet(HardDiskManage(keyList = listOf("hd_info", "harddisk")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, listType, request)
        if (response.error != 0 || response.data.isEmpty()) {
            return Pair(response.error, list)
        }
        val section = runCatching { JSONObject(response.data).optJSONObject("harddisk_manage") }.getOrNull()
        val table = section?.optJSONArray("hd_info") ?: return Pair(0, list)
        // the quota card's video and picture loops, as the section's "harddisk" entry answers them
        val loops = section.optJSONObject("harddisk")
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
                ).apply {
                    setSdQuota(
                        disk.optLong("video_total_space"), disk.optLong("video_free_space"),
                        disk.optLong("picture_total_space"), disk.optLong("picture_free_space"),
                        loops?.optString("video_loop") == "on", loops?.optString("picture_loop") == "on"
                    )
                    setQuotaSpace(
                        disk.optLong("quota_space"), disk.optLong("avaliable_total_space"),
                        disk.optLong("video_unit_space"), disk.optLong("picture_unit_space")
                    )
                }
            )
        }
        return Pair(0, list)
    }

    /** Whether the current setting device, seen through this channel, offers the lens-mask schedule (that page's channel tabs). */
    fun isSupportedChannel(channelId: Int): Boolean =
        TPDeviceInfoStorageContext.getDeviceBeanByCloudId(currentDevId, channelId, currentListType).isSupportLensMaskSchedule

    /** The current device's detection capabilities and linkage capabilities, by channel (the push capability load fills them). */
    private val detectionInfoMap = ConcurrentHashMap<Int, DetectionInfoBean>()
    private val linkageCapabilityMap = ConcurrentHashMap<Int, LinkageCapabilityBean>()

    fun getDetectionInfoMap(): MutableMap<Int, DetectionInfoBean> = detectionInfoMap

    fun getLinkageCapabilityMap(): MutableMap<Int, LinkageCapabilityBean> = linkageCapabilityMap

    /** A channel's linkage capability; a plain one (nothing supported) until the load tells it. */
    fun getLinkageCapability(channelId: Int): LinkageCapabilityBean = linkageCapabilityMap[channelId] ?: LinkageCapabilityBean()

    /** The message push plan: the device's own, and per sensor name for recorders; an empty (off) plan until one is read. */
    private var msgPushPlan: PlanBean? = null

    fun getMsgPushPlan(): PlanBean? = msgPushPlan ?: PlanBean()

    fun setMsgPushPlan(plan: PlanBean?) {
        msgPushPlan = plan
    }

    fun getMsgPushPlanMap(): HashMap<String, PlanBean>? = msgPushPlans

    /** Each detection's notify switches, under [DeviceSettingHelper.getDetectionKey]. */
    private val detectionNotifyMap = HashMap<String, DetectionNotifyListBean>()

    fun getDetectionNotifyMap(): HashMap<String, DetectionNotifyListBean>? = detectionNotifyMap

    fun setDetectionNotifyEnabled(devId: String, channelId: Int, listType: Int, detectIndex: Int, enabled: Boolean) {
        val key = DeviceSettingHelper.getDetectionKey(devId, channelId, listType, detectIndex)
        detectionNotifyMap.getOrPut(key) { DetectionNotifyListBean() }.msgPushEnabled = enabled
    }

    /** The event types the cloud pushes for the device, as last read. */
    private val enabledEventTypes = ArrayList<Int>()

    fun setEnabledEventTypes(types: List<Int>) {
        enabledEventTypes.clear()
        enabledEventTypes.addAll(types)
    }

    fun getEnabledEventTypes(): ArrayList<Int> = enabledEventTypes

    /** The cloud push's disturb limit, by channel (see [getMsgPushLimitConfig]). */
    fun updateMsgConsumeLimit(channelId: Int, limit: CloudMsgPushLimitConfig) {
        setMsgPushLimitConfig(channelId, limit)
    }


    /** A settings request to the device with no tag: onLoading first, then the answer on the main thread. */
    fun <T> reqSetting(devId: String, channelId: Int, listType: Int, body: T, nvrPassThrough: Boolean, callback: DevCallback) {
        sendDeviceRequest(devId, channelId, listType, body, nvrPassThrough, callback, "")
    }

    /** As [reqSetting], in the caller's scope (the request ends with it). */
    fun <T> reqSettingInScope(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, body: T, callback: DevCallback) {
        callback.onLoading()
        RequestExecutor.executeRequest(scope, request = {
            TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, body)
        }, onSuccess = { callback.onResponse(it) }, onError = { callback.onResponse(DevResponse(-1)) })
    }

    // The battery doorbell pages' settings as last read or set: the image's smart face exposure
    // level and face exposure optimization (switch and type), the voice message switch and the
    // third-party call.
    private var smartFaceExposeLevel = 0
    private var exposeOptimizeEnabled = false
    private var exposeOptimizeType: String? = null
    private var voiceMessageEnabled = false
    private var thirdCallEnabled = false

    fun getSmartFaceExposeLevel(): Int = smartFaceExposeLevel

    fun setSmartFaceExposeLevel(level: Int) {
        smartFaceExposeLevel = level
    }

    fun isStoredFlag(): Boolean = exposeOptimizeEnabled

    fun setStoredFlag(enabled: Boolean) {
        exposeOptimizeEnabled = enabled
    }

    fun getStoredString(): String? = exposeOptimizeType

    fun setStoredString(type: String) {
        exposeOptimizeType = type
    }

    fun isVoiceMessageEnabled(): Boolean = voiceMessageEnabled

    fun setVoiceMessageEnabled(enabled: Boolean) {
        voiceMessageEnabled = enabled
    }

    fun getThreeCallConfig(): Boolean = thirdCallEnabled

    fun setThirdCallEnabled(enabled: Boolean) {
        thirdCallEnabled = enabled
    }

    // The doorbell panel: its brightness level as last read or set, its capability and its
    // light-off modes (kept by whoever loads them).
    var panelBrightnessLevel: String? = null
    var panelCapability: PanelConfigCapabilityBean? = null
    var panelLightOffModes: PanelLightOffModeListBean? = null

    fun getPanelConfigCapability(): PanelConfigCapabilityBean? = panelCapability

    fun getPanelLightOffModeList(): PanelLightOffModeListBean? = panelLightOffModes

    fun updatePanelBrightnessLevel(level: String?) {
        panelBrightnessLevel = level
    }

    /** The doorbell's call notification switch as last read or set. */
    private var doorbellCallEnabled = false

    fun setDoorbellCallEnabled(enabled: Boolean) {
        doorbellCallEnabled = enabled
    }

    /** The doorbell's people visit config as last read from the cloud. */
    var peopleVisitDetectInfo = RingPeopleVisitConfigBean()
        private set

    fun setRingPeopleVisitConfig(config: RingPeopleVisitConfigBean) {
        peopleVisitDetectInfo = config
    }

    // Low-power (battery and AOV) state of the device the setting pages show, as it last answered
    // (SettingLowPowerRequests and DoorbellSettingManager.fetchBatteryInfoIfValid fill it) or as
    // the pages last set it.
    private var lowPowerMode = -1
    private var lowPowerAutoSwitchStyle = -1
    private var lowPowerStatusNum = -1
    private var lowPowerEnableStatus = false
    private var aovRecordResolution: String? = null
    private var aovRecordTime: Int? = null
    private var aovDetectInterval: Int? = null
    private var lowPowerFrameInterval = 0
    private var lowPowerBatterySetting: com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean? = null
    private val lowPowerModePlans = ArrayList<PlanBean>()

    /** The battery info of the last battery read, null before one answered. */
    var batteryInfo: com.jaltatia.tpdevicesettingimplmodule.bean.BatteryInfoBean? = null
        private set

    fun updatePowerModeType(mode: Int) {
        lowPowerMode = mode
    }

    fun setPowerModeCache(mode: Int) {
        lowPowerMode = mode
    }

    fun getPowerMode(): Int = lowPowerMode

    fun getCurrentPowerMode(): Int = lowPowerMode

    /** The power mode the mode page hands back to its caller. */
    val lowPowerModeResult: Int
        get() = lowPowerMode

    /** The auto-switch style: 0 by battery power, 1 by time plan, -1 none. */
    fun updateAutoSwitchIsOn(style: Int) {
        lowPowerAutoSwitchStyle = style
    }

    fun setAutoSwitchStyleCache(style: Int) {
        lowPowerAutoSwitchStyle = style
    }

    fun setAutoSwitchStyle(style: Int) {
        lowPowerAutoSwitchStyle = style
    }

    fun setLowPowerModeCache(style: Int) {
        lowPowerAutoSwitchStyle = style
    }

    fun getLowPowerAutoSwitchStyle(): Int = lowPowerAutoSwitchStyle

    val autoSwitchStyleSetting: Int
        get() = lowPowerAutoSwitchStyle

    /** The low-power status number the device last answered. */
    fun updateStatusNum(status: Int) {
        lowPowerStatusNum = status
    }

    fun getAovSwitchValue(): Int = lowPowerStatusNum

    fun updateIsEnableStatus(enabled: Boolean) {
        lowPowerEnableStatus = enabled
    }

    fun updateRecordResolution(resolution: String) {
        aovRecordResolution = resolution
    }

    fun getModeName(): String? = aovRecordResolution

    fun updateRecordTime(recordTime: Int) {
        aovRecordTime = recordTime
    }

    fun getRecordTime(): Int? = aovRecordTime

    fun updateDetectInterval(interval: Int) {
        aovDetectInterval = interval
    }

    fun getDetectInterval(): Int? = aovDetectInterval

    /** The single-frame (sleep) interval in milliseconds. */
    fun updateFrameInterval(interval: Int) {
        lowPowerFrameInterval = interval
    }

    fun getSleepInterval(): Int = lowPowerFrameInterval

    fun getStoredDuration(): Int = lowPowerFrameInterval

    fun setPowerModePlan(plans: List<PlanBean>) {
        lowPowerModePlans.clear()
        lowPowerModePlans.addAll(plans)
    }

    fun getBatterySetting(): com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean? = lowPowerBatterySetting

    /** Keeps the battery info and setting a battery read answered (the device's JSON). */
    fun updateBatteryAnswers(batteryInfoJson: String?, batterySettingJson: String?) {
        section(batteryInfoJson, "battery", "battery_info")?.let {
            batteryInfo = com.jaltatia.gson.TPGson.fromJson(it, com.jaltatia.tpdevicesettingimplmodule.bean.BatteryInfoBean::class.java)
        }
        section(batterySettingJson, "battery", "setting")?.let {
            lowPowerBatterySetting = com.jaltatia.gson.TPGson.fromJson(it, com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean::class.java)
        }
    }

    private fun section(json: String?, module: String, name: String): String? =
        runCatching { JSONObject(json ?: return null).optJSONObject(module)?.optJSONObject(name)?.toString() }.getOrNull()

    /**
     * Sends a setting request to the device off the main thread; the callback hears the start and
     * then the device's answer on the main thread.
     */
    fun getRespFromDevice(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, method: Any, callback: DevCallback) {
        callback.onLoading()
        request.RequestHelper.executeRequest(scope, { sendSettingRequest(devId, channelId, listType, method) }, { callback.onResponse(it) }, { callback.onResponse(DevResponse(it)) })
    }

    // The NVR's PoE capability (port count, power limits) and its ports as the last PoE query
    // answered (PoeInfoCallback rebuilds the list, the port callbacks update it).
    private var poeCapability: com.jaltatia.tpdevicesettingimplmodule.bean.PoeCapabilityBean? = null
    private val poePortInfoList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.PoePortInfoBean>()

    fun getPoeCapability(): com.jaltatia.tpdevicesettingimplmodule.bean.PoeCapabilityBean? = poeCapability

    fun getPoeCapabilityBean(): com.jaltatia.tpdevicesettingimplmodule.bean.PoeCapabilityBean? = poeCapability

    fun getPoePortInfoList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.PoePortInfoBean>? = poePortInfoList

    /** Cancels the setting requests sent under these tags (their callbacks don't run). */
    fun cancelRequests(tags: List<String>) {
        RequestExecutor.cancelRequests(tags)
    }

    /* For the setting pages that call them (misc group). */

    /** The offline-alarm settings a page shows: an NVR's per channel, another device's under -1. */
    fun getDeviceOfflineAlarmBean(isNVR: Boolean, channelId: Int): DeviceOfflineAlarmBean? =
        offlineAlarmMap[if (isNVR) channelId else -1]

    fun setDeviceOfflineAlarmBean(isNVR: Boolean, channelId: Int, bean: DeviceOfflineAlarmBean) {
        offlineAlarmMap[if (isNVR) channelId else -1] = bean
    }

    /** The microphone (voice setting) and speaker (cloud voice status) volumes by channel, as last set. */
    private val voiceSettings = ConcurrentHashMap<Int, Int>()
    private val cloudVoiceStatuses = ConcurrentHashMap<Int, Int>()

    fun getVoiceSetting(channelId: Int): Int = voiceSettings[channelId] ?: 0

    fun updateVoiceSetting(channelId: Int, value: Int) {
        voiceSettings[channelId] = value
    }

    fun getCloudVoiceStatus(channelId: Int): Int = cloudVoiceStatuses[channelId] ?: 0

    fun updateCloudVoiceStatus(channelId: Int, value: Int) {
        cloudVoiceStatuses[channelId] = value
    }

    /** Each channel's alarm settings (sound/light switches, mode, types), as the device's detection answers give them. */
    private val alarmInfoArray = android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean>()

    fun getAlarmInfoArray(): android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean>? = alarmInfoArray

    fun getAlarmInfo(channelId: Int): com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean? = alarmInfoArray[channelId]

    /** Each detection's sound alarm (type and times) by its detection key. */
    private val soundAlarmInfoMap = ConcurrentHashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.SoundAlarmInfoBean>()

    fun getSoundAlarmInfoMap(): ConcurrentHashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.SoundAlarmInfoBean>? = soundAlarmInfoMap

    /** Each channel's WeChat service notification state (bind, follow, push, the public account), as the cloud last gave it. */
    private val pushToWeChatBeans = ConcurrentHashMap<Int, com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean>()

    fun getPushToWeChatBean(channelId: Int): com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean =
        pushToWeChatBeans.getOrPut(channelId) { com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean() }

    fun setPushToWeChatBean(channelId: Int, bean: com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean) {
        pushToWeChatBeans[channelId] = bean
    }

    // detection (the detection pages: detection, sensitivity, alarm mode, multi-sensor linkage,
    // alarm time plan): the detection settings as the loaders store them, by detection key
    // (DeviceSettingHelper.getDetectionKey) or by channel, and the plans and states they show.
    private val smartDetMap = HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet>()
    private val digitalDetMap = HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet>()
    private val smartDetectionMap = HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean>()
    private val regionList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo>()
    private val lineCrossingRegionList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo>()
    private val petDetectInfos = ConcurrentHashMap<Int, com.jaltatia.tpdevicesettingimplmodule.bean.PetDetectInfo>()
    private val faceComparisonConfigList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonConfigInfo>()

    /** Message push plans by key "chn<channel + 1>_msg_push_plan" (as the plan writer keeps them). */
    var msgPushPlans: HashMap<String, PlanBean>? = HashMap()
    /** The alarm plan page's plan (page type 1): the channel's alarm plan (chn1_msg_alarm_plan). */
    var batterySavingPlan: PlanBean?
        get() = getAlarmPlan()
        set(value) = setMsgAlarmPlan(value)
    var infraredDetectionMsgPlan: PlanBean? = null
    var maxRegionCount = 0
    var isRegionDisplayEnabled = false
    var isLowPowerModeEnabled = false
    var triggerTime: String? = null
    var calibState = 0
    var timeMiniatureInfo: com.jaltatia.tpdevicesettingimplmodule.bean.TimeMiniatureInfo? = null
    private var markersInfoValue: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MarkersInfo? = null
    var markersCapability: com.jaltatia.tplibcomm.bean.MarkersCapability? = null
    private var faceComparisonStatusValue: com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean? = null
    var panoramicTrackingConfig: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanoramicTrackingConfigBean? = null

    fun getMarkersInfo(): com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MarkersInfo? = markersInfoValue
    fun setMarkersInfo(info: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MarkersInfo?) {
        markersInfoValue = info
    }
    fun getFaceComparisonStatus(): com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean? = faceComparisonStatusValue
    fun setFaceComparisonStatus(status: com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean?) {
        faceComparisonStatusValue = status
    }
    fun getSmartDetMap(): HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet>? = smartDetMap
    fun getDigitalDetMap(): HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet>? = digitalDetMap
    fun getSmartDetectionMap(): HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean>? = smartDetectionMap
    fun getRegionList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo> = regionList
    fun getLineCrossingRegionList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo> = lineCrossingRegionList
    fun getPetDetectInfo(channelId: Int): com.jaltatia.tpdevicesettingimplmodule.bean.PetDetectInfo? = petDetectInfos[channelId]
    fun setPetDetectInfo(channelId: Int, info: com.jaltatia.tpdevicesettingimplmodule.bean.PetDetectInfo) {
        petDetectInfos[channelId] = info
    }
    fun getFaceComparisonConfigList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonConfigInfo> = faceComparisonConfigList
    /** A channel's message push plan as last read or set; a fresh (off) plan when none is kept. */
    fun getChannelMsgPushPlan(channelId: Int): PlanBean? = keptChannelMsgPushPlan(channelId) ?: PlanBean()

    private fun keptChannelMsgPushPlan(channelId: Int): PlanBean? = msgPushPlans?.get("chn" + (channelId + 1) + "_msg_push_plan")

    /** Whether the channel's message push plan is a custom one (on, and not the default all-day plan). */
    fun isCustomMsgPushPlan(detectionType: Int, channelId: Int): Boolean {
        val plan = keptChannelMsgPushPlan(channelId) ?: getMsgPushPlan() ?: return false
        return plan.isPlanEnable && !plan.isDefault
    }

    /** A detection is on when its stored switch is: motion (type 0) in the motion section, the others in their own. */
    fun isDetectionOn(detectionType: Int, isOthers: Boolean, devId: String, channelId: Int, listType: Int): Boolean {
        val key = app.devicesetting.DeviceSettingHelper.getDetectionKey(devId, channelId, listType, detectionType)
        return if (detectionType == 0) smartDetMap[key]?.isEnabled() ?: false
        else smartDetectionMap[key]?.enabled ?: false
    }

    /** A strict multi-sensor camera offers linkage only on the channels that report a linkage capability. */
    fun isSupportMultiSensorLinkage(isMultiSensorStrict: Boolean, channelId: Int): Boolean =
        !isMultiSensorStrict || linkageCapabilityMap.containsKey(channelId)

    // notification: the channels' cloud push state the notification pages read (the message-alarm
    // cloud loads fill it under the same names).
    private val msgPushOns = ConcurrentHashMap<Int, Boolean>()
    private val msgPushLimitConfigs = ConcurrentHashMap<Int, com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig>()

    /** The cloud message push switch of [channel] (off until loaded). */
    fun isMsgPushOn(channel: Int): Boolean = msgPushOns[channel] ?: false

    fun setMsgPushOn(channel: Int, on: Boolean) {
        msgPushOns[channel] = on
    }

    /** The cloud push's disturb limit of [channel], or null when none was loaded. */
    fun getMsgPushLimitConfig(channel: Int): com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig? = msgPushLimitConfigs[channel]

    fun setMsgPushLimitConfig(channel: Int, config: com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig) {
        msgPushLimitConfigs[channel] = config
    }

    /** The account's phone reminder and sub-account push switches (the cloud's push enable pair). */
    var isPhoneRemindEnabled = false
    var isSubPushEnabled = false

    /** The detection info of [channelId] on the current device and list type (see initData). */
    fun getDetectionInfo(channelId: Int): DetectionInfoBean? = getDetectionInfo(currentDevId, channelId, currentListType)

    // storage: for the storage, QR code and device info setting pages.

    /** Loop recording of each device's storage as last read or set, and the device it was last read or set for. */
    private val sdLoopRecords = ConcurrentHashMap<String, Boolean>()
    @Volatile
    private var lastSdLoopKey = ""

    fun updateSdLoopRecord(enabled: Boolean, devId: String, channelId: Int, listType: Int) {
        val k = key(devId, channelId, listType)
        sdLoopRecords[k] = enabled
        lastSdLoopKey = k
    }

    /** Loop recording of the device last read or set (the hard disk list reads it after its query). */
    fun isLoopEnabled(): Boolean = sdLoopRecords[lastSdLoopKey] ?: false

    /** The device's basic info (model, versions, barcode) as last read; null before one is read. */
    @Volatile
    var basicInfoDetail: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfoDetail? = null

    // storage: the device control page's switches and volumes, per channel of the current device,
    // as last read or set (the page changes them only after the device accepts a new value).
    private val audioSwitches = ConcurrentHashMap<Int, Boolean>()
    private val smartDynamicLights = ConcurrentHashMap<Int, Boolean>()
    private val micVolumes = ConcurrentHashMap<Int, Int>()
    private val speakerVolumes = ConcurrentHashMap<Int, Int>()
    private val ledSwitches = ConcurrentHashMap<Int, Boolean>()
    private val exposureLimitVisible = ConcurrentHashMap<Int, Boolean>()
    @Volatile
    private var ledInvisibleState = false

    /** Flip/rotate and wide dynamic range of each channel; null until the device tells them. */
    @Volatile
    var screenControlInfoArray: android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.ScreenControlInfo>? = null
    @Volatile
    var wideDynamicInfoArray: android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.WideDynamicInfo>? = null
    @Volatile
    var isWideDynamicEnabled = false

    fun hasScreenControlInfo(): Boolean = (screenControlInfoArray?.size() ?: 0) > 0

    fun isAudioSwitchOn(channelId: Int): Boolean = audioSwitches[channelId] ?: false

    fun isSmartDynamicLightOn(channelId: Int): Boolean = smartDynamicLights[channelId] ?: false

    fun getLedInvisibleState(): Boolean = ledInvisibleState

    fun setLedInvisibleState(on: Boolean) {
        ledInvisibleState = on
    }

    fun setLedSwitchStatus(channelId: Int, enabled: Boolean) {
        ledSwitches[channelId] = enabled
    }

    /** The channel's LED as last set (the LED switch dialog's rows). */
    fun isChannelLedEnabled(channelId: Int): Boolean = ledSwitches[channelId] ?: false

    fun getMicVolume(channelId: Int): Int = micVolumes[channelId] ?: 0

    fun setMicVolume(channelId: Int, volume: Int) {
        micVolumes[channelId] = volume
    }

    fun getSpeakerVolume(channelId: Int): Int = speakerVolumes[channelId] ?: 0

    fun setSpeakerVolume(channelId: Int, volume: Int) {
        speakerVolumes[channelId] = volume
    }

    /** The shortest-shutter limit of auto exposure (the anti-flicker switch) of a channel, as last read or set. */
    fun isExposureLimitOn(channelId: Int): Boolean = isAntiFlickerShootEnabled(channelId)

    /** Whether the channel's shortest-shutter row shows: the camera exposes automatically (as last read). */
    fun isExposureLimitVisible(channelId: Int): Boolean = exposureLimitVisible[channelId] ?: false

    /** Keeps a channel's exposure as the camera tells it: automatic exposure, and its shortest-shutter limit on or off. */
    fun setExposureLimit(channelId: Int, autoExposure: Boolean, limitOn: Boolean) {
        exposureLimitVisible[channelId] = autoExposure
        switchStates?.put(channelId, limitOn)
    }

    // storage: the SD card record pages' record plan, power-mode hint and galleries.

    /** Each channel's record plan (a week of entries) and whether it is on, as last read or set. */
    private val recordPlanLists = ConcurrentHashMap<String, ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>>()
    private val recordPlanEnables = ConcurrentHashMap<String, Boolean>()

    fun getRecordPlanList(devId: String, listType: Int, channelId: Int): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean> =
        ArrayList(recordPlanLists[key(devId, channelId, listType)] ?: emptyList())

    fun saveRecordPlan(
        devId: String, listType: Int, channelId: Int,
        plans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>, enabled: Boolean
    ) {
        recordPlanLists[key(devId, channelId, listType)] = ArrayList(plans)
        recordPlanEnables[key(devId, channelId, listType)] = enabled
    }

    /** The current device's record plan as last kept; null before one is kept. */
    fun getRecordPlanCache(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>? =
        recordPlanLists[key(currentDevId, currentChannelId, currentListType)]

    /** Whether the SD plan page shows the low-power device's power-mode hint (set once the device answers it has one). */
    @Volatile
    var isShowPowerModeRecordHint = false

    /** The face and people galleries' switches as last set, per device. */
    private val faceGalleryEnables = ConcurrentHashMap<String, Pair<Boolean, Boolean>>()
    private val peopleGalleryEnables = ConcurrentHashMap<String, Boolean>()

    fun updateFaceGalleryEnabled(devId: String, listType: Int, first: Boolean, second: Boolean) {
        faceGalleryEnables[key(devId, -1, listType)] = Pair(first, second)
    }

    fun updatePeopleGalleryEnabled(devId: String, listType: Int, channelId: Int, enabled: Boolean) {
        peopleGalleryEnables[key(devId, channelId, listType)] = enabled
    }

    // audio (ringtone and personalized audio pages): the alarm audio capability of each channel
    // and the sound alarm settings (type, play times) by detection key, as the loaders store them.
    private val alarmAudioTypeCapabilities = ConcurrentHashMap<Int, com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean>()

    fun getAlarmAudioTypeCapability(channelId: Int): com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean? =
        alarmAudioTypeCapabilities[channelId]

    fun putAlarmAudioTypeCapability(channelId: Int, capability: com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean) {
        alarmAudioTypeCapabilities[channelId] = capability
    }


    // audio (time plan pages): the face album's family plans as the plan requests left them.
    private val familyPlanList = ArrayList<PlanBean>()

    fun getFamilyPlanList(): ArrayList<PlanBean>? = familyPlanList

    // Face capture pages: the face album and its notifications, the stranger alarm and the alarm
    // for chosen faces, as last read or set.
    var isFaceAlbumEnabled = false
    var isFaceNotifyEnabled = false
    var isStrangerAlarmEnabled = false
    var isTargetAlarmEnabled = false

    // audio (time plan pages): the doorbell's visitor push plans of push type 0 (the first list)
    // and 1 (the second), as the push plan requests read and change them.
    private var firstPushPlanList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean>()
    private var secondPushPlanList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean>()

    fun getFirstPushPlanList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean>? = firstPushPlanList

    fun getSecondPushPlanList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean>? = secondPushPlanList

    /** A read list of push type 0 replaces the first list. */
    fun setPushPlanList(list: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean>) {
        firstPushPlanList = list
    }

    /** A read list of push type 1 is kept beside the first, as the second list. */
    fun appendPushPlanList(list: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean>) {
        secondPushPlanList = list
    }

    /** A settings request to the device on the caller's scope (no tag): onLoading first, then the answer (error -1 when it can't be read). */
    fun <T> sendDevRequestInScope(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, body: T, handleResponseData: Boolean, callback: DevCallback) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(
            scope,
            { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, body, handleResponseData) },
            { callback.onResponse(it) },
            { callback.onResponse(DevResponse(-1)) }
        )
    }

    // image (image setting pages): their values per channel, as last read or set.
    private val lampInfoArray = android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean>()

    /** The lamp settings per channel; LampSettings reads and writes them here. */
    fun getLampInfoArray(): android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean> = lampInfoArray

    /**
     * Anti-flicker shooting of each channel: auto exposure's shortest-shutter limit (image common
     * auto_exp_limit_min_shutter), as last read or set (off until then).
     */
    val switchStates: android.util.SparseBooleanArray? = android.util.SparseBooleanArray()

    fun isAntiFlickerShootEnabled(channelId: Int): Boolean = switchStates?.get(channelId) ?: false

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

    /** A detection's linked actions (push, alarms, tracking) per detection key (see [getDetectionNotifyMap]). */
    fun getDetectionNotifyListMap(): HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean>? = getDetectionNotifyMap()

    private var infraredCapability: com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability? = null

    /** What the current device's PIR detection supports, as last read (no load fills it yet); nothing supported until then. */
    fun getInfraredCapability(): com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability =
        infraredCapability ?: com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability()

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

    /** The AI capability (people/vehicle enhance versions) of each channel as last read; null until then. */
    private val aiCapabilities = HashMap<Int, com.jaltatia.tpdevicesettingimplmodule.bean.AICapability>()

    fun getAICapability(channelId: Int): com.jaltatia.tpdevicesettingimplmodule.bean.AICapability? = aiCapabilities[channelId]

    /** Keeps the PIR detection settings the device took as the current ones. */
    fun updateInfraredDetection(bean: com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean) {
        infraredDetectionBean = bean
    }

    private var userDefineAudioList: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean>? = null

    /** The device's user-defined alarm sounds, as last read; null when the last answer held none. */
    fun getUserDefineAudioBeans(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean>? = userDefineAudioList

    fun updateUserDefineAudioList(list: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean>?) {
        userDefineAudioList = list
    }

    // The video OSD of the device the OSD pages show, as it last answered or accepted: its
    // capability, the channel's labels and, for a multi-lens device, each lens's labels.
    var videoOsdCapability = com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability()

    /** Whether the NVR links the channel's label to its camera, as the device last answered. */
    private var nvrLinkEnabled = false

    fun isNvrLinkEnabled(): Boolean = nvrLinkEnabled

    fun setNvrLinkEnabled(enabled: Boolean) {
        nvrLinkEnabled = enabled
    }
    var videoOsdInfo = com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo()
    val videoOsdInfoList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo>()

    /** Keeps the OSD the device accepted (its custom labels name the channel). */
    fun setVideoIpcNameList(info: com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo) {
        videoOsdInfo = info
    }

    /** Each stream's (by stream type) video capability and settings, as the device last answered. */
    val videoCapabilities = ConcurrentHashMap<Int, com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean>()
    val videoInfos = ConcurrentHashMap<Int, com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean>()

    // storage (SD card pages): the quota card's video and picture loop recording as last set, and
    // the device it was last set for.
    private val sdQuotaVideoLoops = ConcurrentHashMap<String, Boolean>()
    private val sdPictureLoops = ConcurrentHashMap<String, Boolean>()
    @Volatile
    private var lastSdQuotaKey = ""

    fun updateSdQuotaVideoLoop(enabled: Boolean, devId: String, channelId: Int, listType: Int) {
        lastSdQuotaKey = key(devId, channelId, listType)
        sdQuotaVideoLoops[lastSdQuotaKey] = enabled
    }

    fun updateSdPictureLoop(enabled: Boolean, devId: String, channelId: Int, listType: Int) {
        lastSdQuotaKey = key(devId, channelId, listType)
        sdPictureLoops[lastSdQuotaKey] = enabled
    }

    /** Whether the card records in quota parts: the device supports it and a part loops (a full card is then normal). */
    fun isSdQuotaEnabled(supported: Boolean): Boolean =
        supported && (sdQuotaVideoLoops[lastSdQuotaKey] == true || sdPictureLoops[lastSdQuotaKey] == true)

    // device control page: the audio switch and the smart light's dynamic turn-on as last read or set.
    fun setAudioSwitchOn(channelId: Int, on: Boolean) {
        audioSwitches[channelId] = on
    }

    fun setSmartDynamicLightOn(channelId: Int, on: Boolean) {
        smartDynamicLights[channelId] = on
    }

    /** Whether each channel's lens mask schedule is on, as the device last answered or accepted. */
    private val lensMaskScheduleEnables = android.util.SparseBooleanArray()

    fun setLensMaskScheduleEnable(channelId: Int, enable: Boolean) {
        lensMaskScheduleEnables.put(channelId, enable)
    }

    /* For the doorbell and notification setting pages that call them. */

    private var videoMsgEnabled = false

    /** Whether the device records video messages (video_message's enabled), as last read or accepted. */
    fun isVideoMsgEnabled(): Boolean = videoMsgEnabled

    fun updateRecordEnabled(enable: Boolean) {
        videoMsgEnabled = enable
    }

    /** Whether the cloud-service module holds a cloud video (cloud storage) plan for the current device's channel. */
    fun isSupportCloudVideoService(): Boolean {
        val device = app.devicesetting.DeviceSettingManagerImpl.getDeviceForSetting(currentDevId, currentChannelId, currentListType)
        return getServiceState(device.getCloudDeviceID(), currentListType, currentChannelId, false) != -1
    }

    private var outdoorRingSetting = DoorbellSettingBean()

    /** The doorbell's outdoor ring settings (volume, type, id) as last read or set. */
    fun getOutdoorSetting(): DoorbellSettingBean? = outdoorRingSetting

    private val playSoundEnables = ConcurrentHashMap<Int, Boolean>()
    private val showNotificationEnables = ConcurrentHashMap<Int, Boolean>()

    /** A channel's notification ways as last set: a sound, a shown notification (both off until set). */
    fun isPlaySoundEnabled(channelId: Int): Boolean = playSoundEnables[channelId] ?: false

    fun isShowNotificationEnabled(channelId: Int): Boolean = showNotificationEnables[channelId] ?: false

    fun setNotificationWays(channelId: Int, playSound: Boolean, showNotification: Boolean) {
        playSoundEnables[channelId] = playSound
        showNotificationEnables[channelId] = showNotification
    }

    // The device's (or channel's) timed reboot as last read or set; null until one is read.
    private var rebootInfo: com.jaltatia.tpdevicesettingimplmodule.bean.RebootInfoBean? = null

    fun getRebootInfo(): com.jaltatia.tpdevicesettingimplmodule.bean.RebootInfoBean? = rebootInfo

    fun setRebootInfo(info: com.jaltatia.tpdevicesettingimplmodule.bean.RebootInfoBean?) {
        rebootInfo = info
    }

    // A 4G device's reboot-on-network-loss switch as the device last answered or accepted.
    private var lteSwitchOn = false

    fun isLteSwitchOn(): Boolean = lteSwitchOn

    fun setLteSwitchOn(on: Boolean) {
        lteSwitchOn = on
    }

    // The passenger flow (people counting) of the channel the settings show, as the device last
    // answered or accepted it.
    var passengerFlow: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow? = null

    // The disassemble (forced removal) detection switch of the device the settings show.
    private var disassembleDetectionEnabled = false

    fun setDisassembleDetectionEnabled(enabled: Boolean) {
        disassembleDetectionEnabled = enabled
    }

    fun isDisassembleDetectionEnabled(): Boolean = disassembleDetectionEnabled

    /*
     * The settings main screen's state as its settings load last answered: message push per
     * channel key, SIM cards, face strategy, multi-sensor linkages,
     * display device type, heat map, lens mask schedule, media encryption, people ROI, storage
     * loops, arming plans, remote access, target tracking of people, video message, WAN address,
     * Wi-Fi access point and battery setting.
     */

    /** Message push on/off as last read or set (see [updateChannelMsgPushEnable]); off when unread. */
    fun isMsgPushEnabled(devId: String, channelId: Int, listType: Int): Boolean =
        msgPushEnables[key(devId, channelId, listType)] ?: false

    /** The channels' message push by their device key ("chnN_msg_push_info"). */
    private val channelMsgPushMap = HashMap<String, Boolean>()

    fun getChannelMsgPushMap(): HashMap<String, Boolean> = channelMsgPushMap

    /** The SIM cards of a multi-SIM device by card number. */
    private val simCardMap = HashMap<Int, com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean>()

    fun getSimCardMap(): HashMap<Int, com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean> = simCardMap

    private var faceStrategyEnabled = false
    private var faceStrategyMsgPushEnabled = false

    fun isFaceStrategyEnabled(): Boolean = faceStrategyEnabled

    fun setFaceStrategyEnabled(enabled: Boolean) {
        faceStrategyEnabled = enabled
    }

    fun isFaceStrategyMsgPushEnabled(): Boolean = faceStrategyMsgPushEnabled

    fun setFaceStrategyMsgPushEnabled(enabled: Boolean) {
        faceStrategyMsgPushEnabled = enabled
    }

    var closeupLinkageList: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean>? = null
    var stitchingLinkageList: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean>? = null

    /** The camera display's device type as it answered. */
    var deviceType = -1

    private var heatMapEnabled = false

    fun isHeatMapEnabled(): Boolean = heatMapEnabled

    fun setHeatMapEnable(enabled: Boolean) {
        heatMapEnabled = enabled
    }

    fun isLensMaskScheduleEnable(channelId: Int): Boolean = lensMaskScheduleEnables.get(channelId)

    private var mediaEncryptEnabled = false

    fun isMediaEncryptEnabled(): Boolean = mediaEncryptEnabled

    fun setMediaEncrypt(enabled: Boolean) {
        mediaEncryptEnabled = enabled
    }

    private var peopleRoiEnabled = false

    fun isPeopleRoiEnabled(): Boolean = peopleRoiEnabled

    fun setPeopleRoiEnabled(enabled: Boolean) {
        peopleRoiEnabled = enabled
    }

    /** Video and picture loop recording of a disk with an SD quota, per device, channel and list type. */
    private val videoLoopEnables = ConcurrentHashMap<String, Boolean>()
    private val pictureLoopEnables = ConcurrentHashMap<String, Boolean>()

    fun setVideoLoopEnabled(enabled: Boolean, devId: String, channelId: Int, listType: Int) {
        videoLoopEnables[key(devId, channelId, listType)] = enabled
    }

    fun isVideoLoopEnabled(devId: String, channelId: Int, listType: Int): Boolean =
        videoLoopEnables[key(devId, channelId, listType)] ?: false

    fun setPictureLoopEnabled(enabled: Boolean, devId: String, channelId: Int, listType: Int) {
        pictureLoopEnables[key(devId, channelId, listType)] = enabled
    }

    fun isPictureLoopEnabled(devId: String, channelId: Int, listType: Int): Boolean =
        pictureLoopEnables[key(devId, channelId, listType)] ?: false

    /** A channel's arming plan (target tracking) of the current device, kept as its record plan list. */
    fun setRecordPlanList(channelId: Int, plans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>) {
        recordPlanLists[key(currentDevId, channelId, currentListType)] = ArrayList(plans)
    }

    /** Remote access of the device (on or off), as a whole and per device, list type and channel. */
    var remoteEnable = false
    private val remoteConfigs = ConcurrentHashMap<String, Boolean>()

    fun setRemoteConfig(devId: String, listType: Int, channelId: Int, enabled: Boolean) {
        remoteConfigs[key(devId, channelId, listType)] = enabled
    }

    fun getRemoteConfig(devId: String, listType: Int, channelId: Int): Boolean =
        remoteConfigs[key(devId, channelId, listType)] ?: false

    /** Whether a channel's target tracking offers people tracking. */
    private val targetTrackPeopleEnables = android.util.SparseBooleanArray()

    fun setTargetTrackPeopleEnabled(channelId: Int, supported: Boolean) {
        targetTrackPeopleEnables.put(channelId, supported)
    }

    fun isTargetTrackPeopleEnabled(channelId: Int): Boolean = targetTrackPeopleEnables.get(channelId)

    var videoMessageEnabled = false
    var videoMessageDuration = 0

    /** The WAN address the device (list type) last answered. */
    private val wanIpAddresses = ConcurrentHashMap<String, String>()

    fun setWanIpAddress(devId: String, listType: Int, ipAddress: String?) {
        if (ipAddress == null) wanIpAddresses.remove(key(devId, -1, listType))
        else wanIpAddresses[key(devId, -1, listType)] = ipAddress
    }

    fun getWanIpAddress(devId: String, listType: Int): String? = wanIpAddresses[key(devId, -1, listType)]

    /** The device's default Wi-Fi access point (SSID and channel) as it answered. */
    var wifiSsid: String? = null
    var wifiChannel: String? = null

    fun setBatterySetting(setting: com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean?) {
        lowPowerBatterySetting = setting
    }

    /**
     * The event types subscribed for a notification way (1 to 4: the same lists the unsubscribe
     * lists of [app.devicesetting.DeviceSettingHelper.updateUnsubscribeLists] rewrite); null for
     * any other type.
     */
    fun getEventTypesForChannel(type: Int): ArrayList<Int>? = when (type) {
        1 -> getFirstSubscribedSubTypeList()
        2 -> getSecondSubscribedSubTypeList()
        3 -> getThirdSubscribedSubTypeList()
        4 -> getFourthSubscribedSubTypeList()
        else -> null
    }

    /** The channel's alarm (sound/light warning) plan as the device last gave it (chn1_msg_alarm_plan); null until read. */
    @Volatile
    private var msgAlarmPlan: PlanBean? = null

    fun getAlarmPlan(): PlanBean? = msgAlarmPlan

    fun setMsgAlarmPlan(plan: PlanBean?) {
        msgAlarmPlan = plan
    }

    // device info page: the selected channel camera's versions as last read; null before one is read.
    @Volatile
    var chnDevVersionInfo: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChnDevVersionInfoBean? = null

    // device info page: a 4G device's module base info and network state as last read.
    @Volatile
    var imeiInfo = com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEBaseInfoBean()
    @Volatile
    var networkModeInfo = com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEStatusInfoBean()

    /**
     * Keeps the flip/rotate just set on a channel of the device the settings show (devId and
     * listType name that device) in screenControlInfoArray.
     */
    fun cacheScreenControl(devId: String, listType: Int, channelId: Int, flipType: Int, rotateType: Int) {
        val array = screenControlInfoArray ?: android.util.SparseArray<com.jaltatia.tpdevicesettingimplmodule.bean.ScreenControlInfo>().also { screenControlInfoArray = it }
        array.put(channelId, com.jaltatia.tpdevicesettingimplmodule.bean.ScreenControlInfo(flipType, rotateType))
    }

    /** Keeps the gesture recognition settings the settings load answered. */
    fun setGestureRecognitionInfo(info: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean?) {
        gestureRecognitionInfo = info
    }

    /** Whether [channel]'s cloud push is the device's own (an IPC, or a recorder as a whole at -1) rather than a recorder channel's. */
    fun isCloudPushSupported(channel: Int): Boolean =
        channel < 0 || !app.devicesetting.DeviceSettingManagerImpl.getDeviceForSetting(currentDevId, channel, currentListType).isNVR()

    // storage (SD card plan page): each channel's cloud-storage upload plan and whether it is on, as last read or set.
    private val cloudStoragePlans = ConcurrentHashMap<String, ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>>()
    private val cloudStoragePlanEnables = ConcurrentHashMap<String, Boolean>()

    fun updateCloudStoragePlan(
        devId: String, channelId: Int, listType: Int,
        plans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>, enabled: Boolean
    ) {
        cloudStoragePlans[key(devId, channelId, listType)] = ArrayList(plans)
        cloudStoragePlanEnables[key(devId, channelId, listType)] = enabled
    }

    /** The name of the current device's storage (its first disk's), null when none was read. */
    fun getStorageName(): String? = currentStorageInfoList?.firstOrNull()?.diskName?.takeIf { it.isNotEmpty() }

    /** The battery info a settings answer's battery section carried (the main settings screen's load). */
    fun putBatteryInfo(info: com.jaltatia.tpdevicesettingimplmodule.bean.BatteryInfoBean?) {
        batteryInfo = info
    }

    /** The storage list a settings answer carried for the device, kept as loadStorageList keeps a read one. */
    fun putStorageList(devId: String, channelId: Int, listType: Int, list: ArrayList<DeviceStorageInfo>) {
        storageInfoLists[key(devId, channelId, listType)] = list
        currentStorageInfoList = list
    }

    /** A channel's password was changed on the device: the device's list entry is read again. */
    fun notifyChannelPwdChanged(devId: String, listType: Int, channelId: Int) {
        ServiceLocator.getDeviceListService().refreshDevice(devId)
    }

    /** The channel's licence-plate OSD label (vehicle detection), as the device last answered or accepted. */
    @Volatile
    var licensePlateOsdLabelInfo = com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo()

    fun updateLicensePlateOsdLabelInfo(info: com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo) {
        licensePlateOsdLabelInfo = info
    }

    /** The OSD font section the device last answered (its streams' font pixel sizes), null before any. */
    @Volatile
    private var osdFontBean: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDFontBean? = null

    fun getOsdFontBean(): com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDFontBean? = osdFontBean

    fun setOsdFontBean(bean: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDFontBean?) {
        osdFontBean = bean
    }

    /** The AI assistant's app and e-mail push as the cloud last answered (its push enable status). */
    private var appPushOn = false
    private var emailPushOn = false

    fun isAppPushOn(): Boolean = appPushOn

    fun setAppPushOn(on: Boolean?) {
        appPushOn = on ?: false
    }

    fun isEmailPushOn(): Boolean = emailPushOn

    fun setEmailPushOn(on: Boolean?) {
        emailPushOn = on ?: false
    }

    /** The event types the smart message push was last saved with (the event type page's default page). */
    private val smartMsgPushEventTypes = ArrayList<Int>()

    fun getSmartMsgPushEventTypes(): ArrayList<Int> = smartMsgPushEventTypes

    fun setSmartMsgPushEventTypes(types: List<Int>) {
        smartMsgPushEventTypes.clear()
        smartMsgPushEventTypes.addAll(types)
    }

    /**
     * Each event's message push switch per device/channel/list type, as the event type page last
     * saved it. A cloud-linked channel reads the cloud's pushed event types instead
     * ([getEnabledEventTypes]).
     */
    private val msgPushEventStatus = ConcurrentHashMap<String, HashMap<Int, Boolean>>()

    fun getMsgPushEventStatus(eventType: Int, cloudLinked: Boolean, devId: String, channelId: Int, listType: Int): Boolean =
        if (cloudLinked) enabledEventTypes.contains(eventType)
        else msgPushEventStatus[key(devId, channelId, listType)]?.get(eventType) ?: false

    fun setMsgPushEventStatus(devId: String, channelId: Int, listType: Int, eventType: Int, enabled: Boolean) {
        msgPushEventStatus.getOrPut(key(devId, channelId, listType)) { HashMap() }[eventType] = enabled
    }

    /**
     * The event types chosen on the event type page's other pages: the device (away) mode's and the
     * home mode's, the cloud push's (as chosen and as sent to the cloud) and the cruise push's.
     */
    private val deviceModeEventTypes = ArrayList<Int>()
    private val homeModeEventTypes = ArrayList<Int>()
    private val cloudPushEventTypes = ArrayList<Int>()
    private val cloudPushCloudEventTypes = ArrayList<Int>()
    private val cruisePushEventTypes = ArrayList<Int>()

    fun isDeviceModeEventSelected(eventType: Int): Boolean = deviceModeEventTypes.contains(eventType)

    fun setDeviceModeEventTypes(types: List<Int>) {
        deviceModeEventTypes.clear()
        deviceModeEventTypes.addAll(types)
    }

    fun isHomeModeEventSelected(eventType: Int): Boolean = homeModeEventTypes.contains(eventType)

    fun setHomeModeEventTypes(types: List<Int>) {
        homeModeEventTypes.clear()
        homeModeEventTypes.addAll(types)
    }

    fun isCloudPushEventSelected(eventType: Int): Boolean = cloudPushEventTypes.contains(eventType)

    fun setCloudPushEventTypes(types: List<Int>) {
        cloudPushEventTypes.clear()
        cloudPushEventTypes.addAll(types)
    }

    fun setCloudPushCloudEventTypes(types: List<Int>) {
        cloudPushCloudEventTypes.clear()
        cloudPushCloudEventTypes.addAll(types)
    }

    fun isCruisePushEventSelected(eventType: Int): Boolean = cruisePushEventTypes.contains(eventType)

    fun setCruisePushEventTypes(types: List<Int>) {
        cruisePushEventTypes.clear()
        cruisePushEventTypes.addAll(types)
    }

    /** The device a battery statistics screen shows (cloud id, list type, channel), as it registers it. */
    private var currentBatteryDevice: Triple<String, Int, Int>? = null

    fun setCurrentDevice(devId: String, listType: Int, channelId: Int) {
        currentBatteryDevice = Triple(devId, listType, channelId)
    }

    /** The registered current device's battery capability; null while no device is registered. */
    fun getBatteryCapability(): BatteryCapabilityBean? =
        currentBatteryDevice?.let { getBatteryCapability(it.first, it.second, it.third) }

    /** The SD card's remaining life as the device last answered (sd_lifetime_info's percentage); -1 until read. */
    @Volatile
    private var sdLifetimePercentage = -1

    fun setSdLifetimePercentage(percentage: Int) {
        sdLifetimePercentage = percentage
    }

    /** The SD card's remaining life as last read (setSdLifetimePercentage), -1 until read. */
    fun getLifeTimeDays(): Int = sdLifetimePercentage

    /** Whether the storage list last read for the current device holds a disk. */
    fun hasStorage(): Boolean = !currentStorageInfoList.isNullOrEmpty()

    /** The cloud-storage upload plan of a channel as last read or set (empty before one is kept). */
    fun getCloudStoragePlan(devId: String, channelId: Int, listType: Int): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean> =
        ArrayList(cloudStoragePlans[key(devId, channelId, listType)] ?: emptyList())

    // record plan page: the power-mode plan as plan entries, each detection's alarm plan and each
    // channel's alarm plan, as last set.
    private val powerModeRecordPlans = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>()

    fun getPowerModeRecordPlans(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean> = ArrayList(powerModeRecordPlans)

    fun setPowerModeRecordPlans(plans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>) {
        powerModeRecordPlans.clear()
        powerModeRecordPlans.addAll(plans)
    }

    private val detectionAlarmPlans = ConcurrentHashMap<Int, ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>>()

    fun getDetectionAlarmPlans(detectionType: Int): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>? =
        detectionAlarmPlans[detectionType]?.let { ArrayList(it) }

    private val channelAlarmPlans = ConcurrentHashMap<Int, ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>>()

    fun getChannelAlarmPlans(channelId: Int): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>? =
        channelAlarmPlans[channelId]?.let { ArrayList(it) }

    fun setChannelAlarmPlans(channelId: Int, plans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>) {
        channelAlarmPlans[channelId] = ArrayList(plans)
    }

    /** The 4G device's smart SIM switch (lte_manager info_data smart_sim_switch) as last set; off until set. */
    private var simCardSmartSwitchOn = false

    fun isSimCardSmartSwitchOn(): Boolean = simCardSmartSwitchOn

    fun setSimCardState(enabled: Boolean) {
        simCardSmartSwitchOn = enabled
    }

    /** The smart detection switch (detection type 30), as last set. */
    var smartEnabled = false

    /** The PTZ position (pan, tilt, zoom) the device last reported. */
    var ptzStatusInfo: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusInfo? = null

    // The settings main screen's states (its items' switches and flags), one store each.

    private var securityOptionOn = false
    private var channelHidden = false
    private var picEditTextShown = false
    private var channelSwitchOn = false
    private var callRecordOn = false
    private var alarmEnabled = false
    private var mutexCheckSkipped = false
    private var wifiDirectState = false
    private var fishEyeEnabled = false
    private var specialDetectionEnabled = false
    private val smartPlugChannels = ConcurrentHashMap<Int, Boolean>()
    private val detectionEnables = ConcurrentHashMap<Int, Boolean>()
    private val channelSettingSupports = ConcurrentHashMap<Int, Boolean>()
    private val aiPlugList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean>()

    /** The security option the security item shows on or off. */
    fun isSecurityOptionOn(): Boolean = securityOptionOn

    /** The current channel hidden (the hide-channel switch). */
    fun setChannelHidden(hidden: Boolean) {
        channelHidden = hidden
    }

    /** Whether switching the channel on asks for the text (password) entry first. */
    fun shouldShowPicEditText(): Boolean = picEditTextShown

    /** The channel's on/off switch. */
    fun isChannelSwitchOn(): Boolean = channelSwitchOn

    fun setChannelSwitchOn(on: Boolean) {
        channelSwitchOn = on
    }

    /** The call record switch. */
    fun isCallRecordOn(): Boolean = callRecordOn

    /** The alarm switch of the current device. */
    fun isAlarmEnabled(): Boolean = alarmEnabled

    /** Whether switching a detection goes ahead without the mutex check. */
    fun shouldSkipMutexCheck(): Boolean = mutexCheckSkipped

    /** Whether the channel is a smart plug one (a strict multi-sensor IPC's channel, -1 the device). */
    fun isSmartPlugChannel(channelId: Int): Boolean = smartPlugChannels[channelId] ?: false

    /** The current device's switch (the switch status of its device/channel/list type). */
    fun getSwitchStatus(): Boolean = switchStatus[key(currentDevId, currentChannelId, currentListType)] ?: false

    /** Whether the current device holds a switch status for the channel. */
    fun hasChannelSwitchStatus(channelId: Int): Boolean = switchStatus.containsKey(key(currentDevId, channelId, currentListType))

    /** The channel's switch status of the current device (off when none is held). */
    fun getChannelSwitchStatus(channelId: Int): Boolean = switchStatus[key(currentDevId, channelId, currentListType)] ?: false

    /** The Wi-Fi direct (cloud switch) state the call mode item shows. */
    fun setWifiDirectState(enabled: Boolean) {
        wifiDirectState = enabled
    }

    /** The channel's detection switch. */
    fun isDetectionEnabled(channelId: Int): Boolean = detectionEnables[channelId] ?: false

    fun updateDetectionEnabled(enabled: Boolean, devId: String, channelId: Int, listType: Int) {
        detectionEnables[channelId] = enabled
    }

    /** The device's AI plugs (name, version, id, new version flag, release log). */
    fun getAIPlugList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean> = aiPlugList

    /** The fish-eye display of the current device. */
    fun isFishEyeEnabled(): Boolean = fishEyeEnabled

    /** Whether the channel of a strict multi-sensor IPC has channel settings of its own. */
    fun isChannelSettingSupported(channelId: Int): Boolean = channelSettingSupports[channelId] ?: false

    /** The detection (type 39) the mutex dialog offers to close. */
    fun isSpecialDetectionEnabled(): Boolean = specialDetectionEnabled

    /** Detection type 30's switch (the detection pages' smart switch), as last set; off until set. */
    fun isEventType30Enabled(): Boolean = smartEnabled

    /** The device's detection mutex modes (detection_mutex_config), in mode order; null until read. */
    var detectionMutexList: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MutexConfigDetail>? = null

    fun getMutexConfigList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MutexConfigDetail>? = detectionMutexList

    /**
     * The channel's event types that are detections the device switches (their push needs the
     * detection on; the event type page switches on those still off when it saves), as the
     * settings last read them; null until read.
     */
    @Volatile
    private var detectionEventTypes: ArrayList<Int>? = null

    fun getDetectionEventTypes(): ArrayList<Int>? = detectionEventTypes

    fun setDetectionEventTypes(types: List<Int>?) {
        detectionEventTypes = types?.let { ArrayList(it) }
    }

    /** Whether the event type page's mode pages show the mode tip when they list no event; off until set. */
    private var modeEmptyTipShown = false

    fun shouldShowModeEmptyTip(): Boolean = modeEmptyTipShown

    fun setModeEmptyTipShown(shown: Boolean) {
        modeEmptyTipShown = shown
    }

    /** The detection type's alarm plan as last set (read back by getDetectionAlarmPlans). */
    fun setDetectionAlarmPlans(detectionType: Int, plans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>) {
        detectionAlarmPlans[detectionType] = ArrayList(plans)
    }

    /** Keeps the current device's plan (read back by getRecordPlanCache) once the device took it. */
    fun saveRecordPlans(plans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>) {
        recordPlanLists[key(currentDevId, currentChannelId, currentListType)] = ArrayList(plans)
    }

    /**
     * Reads a device's smart detection settings (SmartDetectionGet) in the caller's scope, through
     * DevRequestWithStorageAction: onLoading first, then the device's answer on the main thread.
     */
    fun reqGetSmartDetection(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, body: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionGet?, isSilent: Boolean, isRetry: Boolean, isLocal: Boolean, callback: DevCallback) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            DevRequestWithStorageAction(devId, channelId, listType, body, isSilent, isRetry, isLocal, callback).execute()
        }
    }

    // The smart detection regions of the detection type last read or set, as the device sends them
    // (index-aligned with getRegionList).
    private val smartDetRegionList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo>()

    fun getSmartDetRegionList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo> = smartDetRegionList

    // The people-stay detection threshold last read (null until read).
    private var detectionThreshold: String? = null

    fun getDetectionThreshold(): String? = detectionThreshold

    fun setThreshold(threshold: String?) {
        detectionThreshold = threshold
    }

    // The number of package detection regions the device reports (0 until read).
    private var pkgdRegionNum = 0

    fun getPkgdRegionNum(): Int = pkgdRegionNum

    fun setPkgdRegionNum(num: Int) {
        pkgdRegionNum = num
    }

    // The detection OSD label last read (null until read).
    private var osdLabelInfo: VideoOSDLabelInfo? = null

    fun getOsdLabelInfo(): VideoOSDLabelInfo? = osdLabelInfo

    fun setOsdLabelInfo(info: VideoOSDLabelInfo?) {
        osdLabelInfo = info
    }

    /** Each NVR channel detection's notify settings, under [DeviceSettingHelper.getDetectionKey]. */
    private val nvrChannelNotifyMap = HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelNotifyInfoBean>()

    fun getNvrChannelNotifyMap(): HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelNotifyInfoBean>? = nvrChannelNotifyMap

    // The arming schedule plans last read, by detection type.
    private val recordScheduleArray = android.util.SparseArray<ArrayList<PlanBean>?>()

    fun getRecordScheduleArray(): android.util.SparseArray<ArrayList<PlanBean>?>? = recordScheduleArray

    // The fish-eye display mode last read for the device (5: fish-eye display on).
    var fishEyeDisplayMode: Int = 0

    /** Sets whether the device list hides the device's inactive channels (as TPDeviceInfoStorageContext.setHideInactiveChannels, by the device's local id). */
    fun saveHideInactiveChannels(devId: String, listType: Int, channelId: Int, hide: Boolean): Int =
        TPDeviceInfoStorageContext.setHideInactiveChannels(TPDeviceInfoStorageContext.getDeviceBeanByCloudId(devId, channelId, listType).deviceID, channelId, hide)

    /* The recorder check's run: its start time (which the recorder's reports carry), the last item
       the recorder reported and whether the run was stopped. */
    private var nvrDetectStartTime = -1L
    private var nvrDetectItem = -1
    private var nvrDetectInterrupted = false

    fun setNvrDetectStartTime(time: Long) {
        nvrDetectStartTime = time
    }

    fun getNvrDetectStartTime(): Long = nvrDetectStartTime

    fun setNvrDetectItem(item: Int) {
        nvrDetectItem = item
    }

    fun getNvrDetectItem(): Int = nvrDetectItem

    fun setNvrDetectInterrupted(interrupted: Boolean) {
        nvrDetectInterrupted = interrupted
    }

    fun isNvrDetectInterrupted(): Boolean = nvrDetectInterrupted
}
