package app.devicesetting

import android.annotation.SuppressLint
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonEnableBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionCommInfos
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushEnableSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDLabelCoorInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionGetCombo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionGet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudMessageOrPhoneUnpushEventReqBean
import com.jaltatia.tpnetworkutil.bean.CloudMsgUnpushEventTypeList
import com.jaltatia.tpnetworkutil.bean.CloudWechatUnpushEventReqBean
import callbacks.ResponseHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Message push and detection requests for device settings, sent to the cloud or to the device.
 */
object DeviceSettingHelper {

    /**
     * type picks which cached list is rewritten: 1–4 each have a subscribed list, and only 3 also
     * rewrites an unpushed list. Any other type leaves every list unchanged.
     */
    @SuppressLint("NewApi")
    fun updateUnsubscribeLists(
        cid: Int,
        unsubscribeEventList: ArrayList<CloudMsgUnpushEventTypeList>,
        type: Int
    ) {
        var messageList: ArrayList<Int>? = null
        var subTypeList: ArrayList<Int>? = null
        when (type) {
            1 -> {
                messageList = SettingManagerContext.getFirstSubscribedSubTypeList()
            }
            2 -> {
                messageList = SettingManagerContext.getSecondSubscribedSubTypeList()
            }
            3 -> {
                messageList = SettingManagerContext.getThirdSubscribedSubTypeList()
                subTypeList = SettingManagerContext.getThirdUnpushedSubTypeList()
            }
            4 -> {
                messageList = SettingManagerContext.getFourthSubscribedSubTypeList()
            }
        }
        // The lists are cleared in place before refilling. An empty unsubscribeEventList therefore
        // makes the subscribed list equal the full subscribable list.
        messageList?.clear()
        subTypeList?.clear()
        val allowSubTypeList = arrayListOf<Int>()
        // Entries with a null msgType or a null sub-type list are skipped.
        unsubscribeEventList.forEach { unpushEventTypeList ->
            if (unpushEventTypeList.msgType != null) {
                unpushEventTypeList.msgSubTypeList?.let {
                    allowSubTypeList.addAll(
                        toSettingSubTypes(
                            it,
                            unpushEventTypeList.msgType!!
                        )
                    )
                }
            }
        }
        // Example: subscribable [1, 2, 3] and unpushed [2] give a subscribed list of [1, 3]. For
        // type 3 the unpushed list becomes [2]. minus keeps the subscribable order and drops every
        // copy of an unpushed value.
        val subscribeSubTypeList = SettingUtil.getSubscribableSubTypeList(cid)
        // sub types that are not in the unpushed list
        val settingSubTypeList = ArrayList(subscribeSubTypeList.minus(allowSubTypeList.toSet()))
        messageList?.addAll(settingSubTypeList)
        // The unpushed list keeps every mapped value as is, including duplicates and values that
        // are not subscribable for this cid.
        subTypeList?.addAll(allowSubTypeList)
    }

    /**
     * The result has the same size and order as the input, with each raw sub-type mapped under the
     * one msgType.
     */
    fun toSettingSubTypes(
        unpushSubMsgTypeList: ArrayList<Int>,
        msgType: Int
    ): ArrayList<Int> {
        val settingSubTypeList = unpushSubMsgTypeList.map { s ->
            SettingUtil.getSettingSubType(msgType, s.toInt())
        }
        return ArrayList(settingSubTypeList)
    }

    /**
     * Reads the motion detection's target-track info from the device (the track_info entry of
     * its motion_detection section) for the tracked detection detType; the device's answer.
     */
    fun getMotionTrackInfos(devId: String, channelId: Int, listType: Int, detType: Int): DevResponse {
        val trackEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "track_info")
        return SettingManagerContext.sendSettingRequest(
            devId, channelId, listType, SmartDetectionGet(motionDetection = CommonGetBean(listOf(trackEntry))))
    }

    /**
     * The channel's name as the device list holds it (the device's own for a device without
     * channels), sent with the WeChat and push requests; a negative channel is looked up as 0.
     */
    fun getChannelNameBridge(deviceId: String?, channelId: Int): String {
        if (deviceId == null) return ""
        val channel = channelId.coerceAtLeast(0)
        val device = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(deviceId, channel, SettingManagerContext.currentListType)
        return device.getChannelAliasByID(channel).ifEmpty { device.alias }
    }

    /**
     * Cloud unpush event response handler.
     */
    class UnpushEventListHandler(
        private val handler: ResponseHandler<String>,
        private val eventType: Int,
        private val channelId: Int
    ) : (Pair<Int, String?>) -> Unit {
        override fun invoke(result: Pair<Int, String?>) {
            // The unsubscribe list is parsed and stored only on code 0; the handler is notified
            // with empty data whatever the code.
            if (result.first == 0) {
                val reqBean = TPGson.fromJson(result.second, CloudMessageOrPhoneUnpushEventReqBean::class.java)
                reqBean?.unsubscribeEventList?.let {
                    updateUnsubscribeLists(eventType, it, channelId)
                }
            }
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    /**
     * Error result handler for cloud operations.
     */
    class ErrorResultHandler(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String?>) -> Unit {
        override fun invoke(result: Pair<Int, String?>) {
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    /**
     * Get motion track infos from the device and report the error code on the main thread.
     */
    class GetTrackInfosCall(
        private val deviceId: String,
        private val channelId: Int,
        private val p1: Int,
        private val p2: Int,
        private val callback: (Int) -> Unit
    ) {
        suspend operator fun invoke() {
            val devResponse = getMotionTrackInfos(deviceId, channelId, p1, p2)
            // The callback always runs on the main thread, after the device request has finished.
            withContext(Dispatchers.Main) {
                callback(devResponse.error)
            }
        }
    }

    /**
     * Set message push for channels, sent in batches of 64 channels; on success the local
     * push state is updated on the main thread.
     */
    class SetMessagePushForChannelsCall(
        private val channels: IntArray,
        private val pushInfoMap: HashMap<String, CommonEnableBean>,
        private val enableBean: CommonEnableBean,
        private var devResponse: DevResponse,
        private val deviceId: String,
        private val pushType: Int,
        private val callback: DevCallback,
        private val enable: Boolean
    ) {
        suspend operator fun invoke() {
            for (index in channels.indices) {
                // A channel of -1 is the device-wide entry; other channels use 1-based keys, so
                // channel 0 becomes "chn1_msg_push_info".
                if (channels[index] == -1) {
                    pushInfoMap["device_msg_push_info"] = enableBean
                } else {
                    pushInfoMap["chn${channels[index] + 1}_msg_push_info"] = enableBean
                }
                // A request goes out only after every 64th entry or after the last one, so 130
                // channels send three requests of 64, 64 and 2 entries.
                if ((index + 1) % 64 != 0 && index != channels.lastIndex) {
                    continue
                }
                val dataBean = MsgPushEnableSet(pushInfoMap)
                devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
                    deviceId, -1, pushType, dataBean, false)
                // Stop at the first negative error. Batches already sent stay applied on the
                // device, but local state is not updated and the failing response is reported.
                if (devResponse.error < 0) {
                    break
                }
                // Clearing keeps each batch to its own channels. The map is the caller's own map,
                // so it is emptied after each request that succeeds.
                pushInfoMap.clear()
            }
            withContext(Dispatchers.Main) {
                // Local push state changes only if every batch succeeded. With an empty channel
                // array no request is sent, and the response passed in decides the outcome.
                if (devResponse.error >= 0) {
                    for (channelId in channels) {
                        if (channelId == -1) {
                            SettingManagerContext.updateDeviceMsgPushEnable(enable, deviceId, channelId, pushType)
                        } else {
                            SettingManagerContext.updateChannelMsgPushEnable(enable, deviceId, channelId, pushType)
                        }
                    }
                }
                callback.onResponse(devResponse)
            }
        }
    }

    /**
     * Requests the detect event type list from the cloud.
     */
    class GetEventTypeListCall(
        private val deviceId: String,
        private val channelId: Int,
        private val index: Int
    ) {
        suspend operator fun invoke(): Pair<Int, String?> {
            val reqBean = CloudMessageOrPhoneUnpushEventReqBean(
                deviceId, channelId.coerceAtLeast(0), index
            )
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/taas/msg/v1/",
                "getDetectEventTypeList",
                reqBean,
                "service.bizCloud"
            )
        }
    }

    /**
     * Call wrapper for setEventSubscribeState.
     */
    class SetWechatPushEventCall(
        private val eventTypes: ArrayList<Int>,
        private val deviceId: String,
        private val channelId: Int
    ) {
        suspend operator fun invoke(): Pair<Int, String?> {
            val splitTypes = SettingUtil.splitPushEventTypes(eventTypes)
            val reqBean = CloudWechatUnpushEventReqBean(
                deviceId,
                channelId.coerceAtLeast(0),
                arrayListOf(
                    CloudMsgUnpushEventTypeList(1, splitTypes.first),
                    CloudMsgUnpushEventTypeList(12, splitTypes.second)
                )
            )
            // The channel name is looked up with the uncoerced channel ID, while the request body
            // carries the coerced one.
            val channelName = getChannelNameBridge(deviceId, channelId)
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/msg/msgAlarm/v1/",
                "setEventSubscribeState",
                reqBean,
                "service.msgAlarmCloud",
                channelName = channelName
            )
        }
    }

    /**
     * Get the VD license plate OSD info; the OSD coordinates found under the given key of the
     * vehicle detection section are stored before the error code is reported on the main thread.
     */
    class GetVdLicensePlateOSDInfoCall(
        private val deviceId: String,
        private val channelId: Int,
        private val listType: Int,
        private val detectionGet: SmartDetectionGet,
        private val osdKey: String,
        private val callback: (Int) -> Unit
    ) {
        suspend operator fun invoke() {
            val devResponse = SettingManagerContext.sendSettingRequest(deviceId, channelId, listType, detectionGet)
            withContext(Dispatchers.Main) {
                // Coordinates are stored only on error code 0; the callback still receives any
                // other code.
                if (devResponse.error == 0) {
                    val commInfos = TPGson.fromJson(devResponse.data, DetectionCommInfos::class.java)
                    val vehicleDetection = commInfos?.vehicleDetection
                    val labelInfo = vehicleDetection?.get(osdKey)
                    if (labelInfo != null) {
                        // The label entry is re-serialized so that it can be read as
                        // OSDLabelCoorInfo; missing coordinates fall back to 0.
                        val coorInfo = TPGson.fromJson(TPGson.toJson(labelInfo), OSDLabelCoorInfo::class.java)
                        if (coorInfo != null) {
                            SettingManagerContext.updateVideoOSDLabelInfo(
                                VideoOSDLabelInfo(coorInfo.xCoor ?: 0, coorInfo.yCoor ?: 0, coorInfo.getEnable())
                            )
                        }
                    }
                }
                callback(devResponse.error)
            }
        }
    }

    fun getLampCapability(devId: String, channelId: Int, subChannelId: Int): LampCapabilityBean {
        // subChannelId is passed before channelId here. A missing capability yields a default
        // bean.
        val bean = SettingManagerContext.getLampCapability(devId, subChannelId, channelId)
        return bean ?: LampCapabilityBean()
    }

    /**
     * The key under which the detection settings of one device channel are kept (SettingManagerContext's
     * detection and notify maps): device, channel, list type and detection type, as the warning page describes it.
     */
    fun getDetectionKey(devId: String, channelId: Int, listType: Int, detectionType: Int): String =
        "$devId/$channelId/$listType/$detectionType"

    /**
     * [setMarkersEnabled] Set marks switch
     * 设置便签开关
     *
     * @param isOn Has been opened
     * @param isOn 是否开启
     */
    fun setMarkersEnabled(isOn: Boolean) {
        // Only the cached markers info changes here, and a null info is ignored.
        SettingManagerContext.getMarkersInfo()?.apply {
            enabled = if (isOn) "on" else "off"
        }
    }

    /**
     * This is the inverse of toSettingEventType (for example, 19 maps to 3 here and 3 maps to 19
     * there). Unmapped events return -1.
     */
    fun toProtocolEventType(event: Int) = when (event) {
        10 -> 10
        26 -> 27
        30 -> 26
        36 -> 25
        39 -> 30
        44 -> 28
        19 -> 3
        20 -> 18
        21 -> 24
        else -> -1
    }

    fun isDetectionSupportPeopleEnhance(channelId: Int, detectionType: Int, fetchFromCache: Boolean): Boolean {
        // Unless fetchFromCache is set, the detection type is first mapped to its capability bit;
        // otherwise it is used as the bit mask itself.
        var version = detectionType
        // Example: detection type 2 maps to mask 4. Any type not listed keeps mask 0 and is
        // reported as unsupported.
        if (!fetchFromCache) {
            version = 0
            when (detectionType) {
                0 -> version = 1
                2 -> version = 4
                20 -> version = 64
                34 -> version = 128
                4 -> version = 2
                5 -> version = 8
                6 -> version = 16
            }
        }
        val aiCapability = SettingManagerContext.getAICapability(channelId) ?: return false
        // Infix `and` binds tighter than `>`, so this tests (mPeopleEnhanceVersion and version) >
        // 0. A version of 0 therefore always yields false.
        return aiCapability.mPeopleEnhanceVersion and version > 0
    }

    fun setInfraredDetection(
        deviceID: String,
        channel: Int,
        index: Int,
        infraredDetectionBean: InfraredDetectionBean,
        callback: DevCallback,
        tag: String
    ) {
        // The loading state is shown before the request is built and sent.
        callback.onLoading()
        val stayDuration = infraredDetectionBean.stayDuration.toString()
        val interval = infraredDetectionBean.interval.toString()
        val sensitivity = infraredDetectionBean.sensitivityValue.toString()
        val recordTime = infraredDetectionBean.recordTime.toString()
        val enabled = if (infraredDetectionBean.pirDetectionEnabled) "on" else "off"
        val ledEnabled = if (infraredDetectionBean.pirLedEnabled) "on" else "off"
        // The people flag is only sent when the channel supports people detection for type 20.
        // Otherwise it stays null.
        val peopleEnabled = if (isDetectionSupportPeopleEnhance(channel, 20, false)) {
            if (infraredDetectionBean.peopleEnabled) "on" else "off"
        } else {
            null
        }
        // The constructor is positional. The nulls leave the remaining PIR fields unset.
        val bean = PirDetectionBean(
            enabled, stayDuration, interval, sensitivity, recordTime, null, null, null, null, null,
            ledEnabled, null, null, null, peopleEnabled
        )
        val set = PirDetectionSet(mapOf(Pair("pir_det", bean)))
        SettingManagerContext.sendDeviceRequest(
            deviceID, channel, index, set, true,
            SetInfraredDetectionCallback(callback, infraredDetectionBean), tag
        )
    }

    /**
     * Keeps the sent PIR detection settings as the cached bean once the device takes them (code 0),
     * then hands the answer on.
     */
    private class SetInfraredDetectionCallback(
        private val callback: DevCallback,
        private val bean: InfraredDetectionBean
    ) : DevCallback {
        override fun onResponse(response: DevResponse) {
            if (response.error == 0) {
                SettingManagerContext.updateInfraredDetection(bean)
            }
            callback.onResponse(response)
        }

        override fun onLoading() {
            callback.onLoading()
        }
    }

	/**
	 *	获取 PIR 侦测配置，按能力追加推送计划与声音报警节点
	 */
	fun reqGetPirDetection(deviceID: String, chnID: Int, chnIndex: Int): DevResponse {
		val device = DeviceSettingManagerImpl.getDeviceForSetting(deviceID, chnID, chnIndex)
		// These two nodes are always requested. msg_push_plan is added only when the cached
		// infrared capability supports it. sound_alarm_info is added only when the device supports
		// personalized audio and the channel supports separate event audio alarms.
		val names = arrayListOf("pir_det", "pir_notif_list")
		val context = SettingManagerContext
		val capability: InfraredDetectionCapability? = context.getInfraredCapability()
		if (capability?.isSupportMsgPushPlan == true) {
			names.add("msg_push_plan")
		}
		val supportPersonalizedAudio = device.isSupportPersonalizedAudio
		val audioCapability: AlarmAudioTypeCapabilityBean? = context.getAlarmAudioTypeCapability(chnID)
		if (supportPersonalizedAudio and (audioCapability?.IsSupportEventSeparateAudioAlarm() == true)) {
			names.add("sound_alarm_info")
		}
		return TPDeviceInfoStorageContext.sendDeviceRequest(deviceID, chnID, chnIndex, PirDetectionGetCombo(mapOf("name" to names)), true)
	}

    fun loadSchedules(
        targetDevID: String,
        devID: Int,
        channelID: Int,
        callback: DevCallback,
        page: String
    ) {
        // A mutable counter box, so the loader and its callbacks can share one load count.
        val loadCount = Ref.IntRef()
        // onLoading fires on the caller's thread before any background work starts.
        callback.onLoading()
        // Loading runs on Dispatchers.Default, off the caller's thread.
        CoroutineScope(Dispatchers.Default).launch {
            loadPirDetectionInfo(
                targetDevID,
                devID,
                channelID,
                loadCount,
                callback
            )
        }
    }

    /**
     * The channel's alarm mode (the device's `msg_alarm` `chn1_msg_alarm_info`): for the voice/light
     * warning (isVo) the kinds in detectMode's bits (bit 0 "sound", bit 1 "light") as alarm_mode,
     * sent when the device has a light alarm; else detectMode as alarm_type, sent when the device
     * has a sound or device alarm. onLoading first, the device's answer on the main thread.
     */
    fun devReqSetDetectionMode(
        scope: CoroutineScope,
        deviceID: String,
        channelID: Int,
        listAction: Int,
        isVo: Boolean,
        detectMode: Int,
        loadingCallback: DevCallback
    ) {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(deviceID, channelID, listAction)
        val msgAlarmInfoMap = HashMap<String, MsgAlarmInfo>()
        val key = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, channelID, listAction, false, "chn1_msg_alarm_info")
        if (isVo) {
            if (deviceForSetting.isSupportLightAlarm) {
                val modes = ArrayList<String>()
                if (detectMode and 1 != 0) {
                    modes.add("sound")
                }
                if (detectMode and 2 != 0) {
                    modes.add("light")
                }
                msgAlarmInfoMap[key] = MsgAlarmInfo(alarmMode = modes)
            }
        } else if (deviceForSetting.isSupportSoundAlarm || deviceForSetting.isSupportDeviceAlarm) {
            msgAlarmInfoMap[key] = MsgAlarmInfo(alarmType = detectMode)
        }
        loadingCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceID, channelID, listAction, MsgAlarmInfoSet(msgAlarmInfoMap), true
            )
            withContext(Dispatchers.Main) {
                loadingCallback.onResponse(response)
            }
        }
    }

    fun devReqSetDetectionFlag(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, mdFlag: Boolean, linkageFlag: Boolean, lightAlarmFlag: Boolean?, loadCallback: DevCallback) {
        val device = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId)
        // The light-alarm field stays null unless a flag is given and the device supports a
        // separate RB light alarm.
        val msgAlarmInfo = MsgAlarmInfo(null, if (mdFlag) "on" else "off", if (linkageFlag) "on" else "off", null, null, null, if ((lightAlarmFlag == null || !device.isSupportSeparateRBLightAlarm)) null else if (lightAlarmFlag) "on" else "off")
        val msgAlarmInfoMap = HashMap<String, MsgAlarmInfo>()
        // Unlike the other keys in this file, this one is built with true as the fourth argument.
        msgAlarmInfoMap[TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, true, "chn1_msg_alarm_info")] = msgAlarmInfo
        val msgAlarmInfoSet = MsgAlarmInfoSet(msgAlarmInfoMap)
        // Alarm flags are always sent with isSetToSub true.
        sendMsgAlarmInfo(scope, devID, channelId, subChannelId, msgAlarmInfoSet, loadCallback)
    }

    fun devReqSetDetectionFlagAsync(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        flag: Int,
        isEnabled: Boolean,
        callback: DevCallback
    ) {
        val sets = HashMap<String, MsgAlarmInfo>()
        // flag is used as the sub-id both in the key and in the config request. Only the enable
        // switch is sent; every other MsgAlarmInfo field stays null.
        sets[TPDeviceInfoStorageContext.buildMultiSensorName(deviceId, channelId, flag, true, "chn1_msg_alarm_info")] = MsgAlarmInfo(
            if (isEnabled) "on" else "off",
            null,
            null,
            null,
            null,
            null,
            null
        )
        val msgAlarmInfo = MsgAlarmInfoSet(sets)
        sendMsgAlarmInfo(scope, deviceId, channelId, flag, msgAlarmInfo, callback)
    }

    /**
     * Sends the channel's msg_alarm settings to the device (as a sub-channel request): onLoading
     * first, the device's answer on the main thread.
     */
    private fun sendMsgAlarmInfo(scope: CoroutineScope, devID: String, channelId: Int, listType: Int, set: MsgAlarmInfoSet, callback: DevCallback) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, set, true)
            withContext(Dispatchers.Main) {
                callback.onResponse(response)
            }
        }
    }
}
