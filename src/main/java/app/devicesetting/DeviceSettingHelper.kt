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
import app.filter.codes.DetectionType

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

    // The image and detection pages' requests (moved here from the pieces and the devicesetting
    // copy; the requests whose beans and jobs exist nowhere are written from their callers).

	/**
	 *	根据侦测类型获取对应的设备节点名
	 */
	fun getDetectionNodeName(deviceId: String, chnID: Int, chnIndex: Int, type: Int): String {
		// Codes without a case, such as 21 to 23, 29, 30 and 33 to 100, map to UNKNOWN, and a node
		// name is still built from it.
		val detectionType = when (type) {
			0 -> DetectionType.MOTION_DETECTION
			1 -> DetectionType.TAMPER_DETECTION
			2 -> DetectionType.INTRUSION_DETECTION
			3 -> DetectionType.PEOPLE_DETECTION
			4 -> DetectionType.LINECROSSING_DETECTION
			5 -> DetectionType.REGIONENTRANCE_DETECTION
			6 -> DetectionType.REGIONEXITING_DETECTION
			7 -> DetectionType.LOITERING_DETECTION
			8 -> DetectionType.GATHERING_DETECTION
			9 -> DetectionType.FASTMOVING_DETECTION
			10 -> DetectionType.PARKING_DETECTION
			11 -> DetectionType.UNATTENDEDBAGGAGE_DETECTION
			12 -> DetectionType.OBJECTREMOVE_DETECTION
			13 -> DetectionType.ABANDONANDTAKEN_DETECTION
			14 -> DetectionType.DEFOCUS_DETECTION
			15 -> DetectionType.SCENECHANGE_DETECTION
			16 -> DetectionType.AUDIOEXCEPTION_DETECTION
			17 -> DetectionType.FACE_DETECTION
			18 -> DetectionType.VEHICLE_DETECTION
			19 -> DetectionType.CRY_DETECTION
			20 -> DetectionType.PIR_DETECTION
			24 -> DetectionType.EBIKE_DETECTION
			25 -> DetectionType.FALLING_OBJECT_DETECTION
			26 -> DetectionType.PEOPLE_CAPTURE
			27 -> DetectionType.PASSENGER_FLOW
			28 -> DetectionType.FACE_CAPTURE
			31 -> DetectionType.PACKAGE_DETECTION
			32 -> DetectionType.FALL_RECOGNITION
			101 -> DetectionType.STRANGER_ALARM
			else -> DetectionType.UNKNOWN
		}
		return TPDeviceInfoStorageContext.buildMultiSensorName(deviceId, chnID, chnIndex, false, detectionType.value)
	}

    fun queryEventCount(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventType: Int, callback: (countNum: Int) -> Unit) {
        // This runs on the dispatcher of the caller's scope, not Dispatchers.IO.
        scope.launch { GetTrackInfosCall(devID, channelId, subChannelId, eventType, callback)() }
    }

    fun launchSensitivityUpdate(
        scope: CoroutineScope,
        devID: String,
        listId: Int,
        channelId: Int,
        index: Int,
        value: Float,
        mode: Int,
        type: Int,
        callback: (Int) -> Unit
    ) {
        // Runs on the IO dispatcher. TrackInfosSetJob takes value, mode and type before the ids,
        // which is not the order of this method's parameters.
        scope.launch(Dispatchers.IO) {
            TrackInfosSetJob(value, mode, type, devID, listId, channelId, index, callback)()
        }
    }

    /**
     * Sets a detection's target tracking (scale, track time, back time) in the motion detection's
     * track_info entry, the one getMotionTrackInfos reads; on success it is kept under the
     * detection key, and the error code is reported on the main thread.
     */
    class TrackInfosSetJob(
        private val scale: Float,
        private val trackTime: Int,
        private val backTime: Int,
        private val deviceId: String,
        private val channelId: Int,
        private val listType: Int,
        private val detType: Int,
        private val callback: (Int) -> Unit
    ) {
        suspend operator fun invoke() {
            val trackEntry = TPDeviceInfoStorageContext.buildMultiSensorName(deviceId, channelId, listType, false, "track_info")
            val info = org.json.JSONObject().put("track_scale", scale.toDouble()).put("track_time", trackTime).put("track_backtime", backTime)
            val body = org.json.JSONObject().put("method", "set")
                .put("motion_detection", org.json.JSONObject().put(trackEntry, info)).toString()
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body)
            if (response.error == 0) {
                val devId = DeviceSettingManagerImpl.getDeviceForSetting(deviceId, channelId, listType).getDevID()
                SettingManagerContext.getSmartTargetTrackInfoMap()?.put(
                    getDetectionKey(devId, channelId, listType, detType),
                    com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartTargetTrackInfo(scale, trackTime, backTime)
                )
            }
            withContext(Dispatchers.Main) {
                callback(response.error)
            }
        }
    }

    fun setSmartNotifyResult(scope: CoroutineScope, devID: String, channelId: Int, index: Int, value: Int,
        enabled: Boolean, callback: (Int) -> Unit) {
        // The detection's notify list (motion, tamper and PIR have their own) under the
        // detection's node gets the target track switch.
        val listName = when (value) {
            0 -> "motion_notif_list"
            1 -> "tamper_notif_list"
            20 -> "pir_notif_list"
            else -> "notify_list"
        }
        val notifyEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, true, listName)
        val setBean = org.json.JSONObject().put("method", "set").put(
            getDetectionNodeName(devID, channelId, index, value),
            org.json.JSONObject().put(notifyEntry, org.json.JSONObject().put("target_track_enabled", if (enabled) "on" else "off"))
        ).toString()
        scope.launch(Dispatchers.IO) { TargetTrackEnabledJob(devID, channelId, index, setBean, value, enabled, callback)() }
    }

    /**
     * Sends a detection's target track switch; on success the detection's notify state (under the
     * detection key) keeps it, and the error code is reported on the main thread.
     */
    class TargetTrackEnabledJob(
        private val deviceId: String,
        private val channelId: Int,
        private val listType: Int,
        private val body: String,
        private val detType: Int,
        private val enabled: Boolean,
        private val callback: (Int) -> Unit
    ) {
        suspend operator fun invoke() {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body)
            if (response.error == 0) {
                val devId = DeviceSettingManagerImpl.getDeviceForSetting(deviceId, channelId, listType).getDevID()
                SettingManagerContext.getDetectionNotifyMap()?.getOrPut(getDetectionKey(devId, channelId, listType, detType)) {
                    com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean()
                }?.targetTrackEnabled = enabled
            }
            withContext(Dispatchers.Main) {
                callback(response.error)
            }
        }
    }

    fun setDetectionTarget(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventType: Int, value: Int, callback: (response: Int) -> Unit) {
        // The target value travels as a string in the SmartDet's percentage, in the detection's
        // sensor entry (an NVR's people, vehicle and e-bike detections have their own) under the
        // detection's node; the error code is reported on the main thread.
        val isNvr = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId).isNVR()
        val detectionKey = when (eventType) {
            0 -> "motion_det"
            1 -> "tamper_det"
            25 -> "fod_det"
            26 -> "trigger"
            3 -> if (isNvr) "people_det" else "detection"
            18 -> if (isNvr) "vehicle_det" else "detection"
            24 -> if (isNvr) "ebike_det" else "detection"
            else -> "detection"
        }
        val sensorName = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, false, detectionKey)
        val detectionSet = org.json.JSONObject().put("method", "set").put(
            getDetectionNodeName(devID, channelId, subChannelId, eventType),
            org.json.JSONObject().put(sensorName, org.json.JSONObject(TPGson.toJson(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet(null, null, value.toString()))))
        ).toString()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, subChannelId, detectionSet)
            withContext(Dispatchers.Main) {
                callback(response.error)
            }
        }
    }

    /**
     * Prevent infrared overexposure (the image's smart IR switch and level, in its common entry):
     * either value may be null and is then left out; the error code and the device's answer are
     * reported on the main thread.
     */
    fun setCoverConfig(
        scope: CoroutineScope, devID: String, channelId: Int, listType: Int, firstMode: Int?, secondMode: Int?,
        callback: (Int, String?) -> Unit
    ) {
        val common = org.json.JSONObject()
        firstMode?.let { common.put("smartir", if (it == 1) "on" else "off") }
        secondMode?.let { common.put("smartir_level", it) }
        val entry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, listType, false, "common")
        val body = org.json.JSONObject().put("method", "set").put("image", org.json.JSONObject().put(entry, common)).toString()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, body)
            withContext(Dispatchers.Main) {
                callback(response.error, response.data)
            }
        }
    }

    fun saveGestureRecognition(
        scope: CoroutineScope,
        deviceID: String,
        channelId: Int,
        listAction: Int,
        isEnable: Boolean,
        serial: String?,
        loadingCallback: DevCallback
    ) {
        // serial may be null and is passed on unchanged.
        val gestureRecognitionInfoSet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoSet(
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoSetWrapper(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean(
                    enabled = if (isEnable) "on" else "off",
                    triggerFunc = serial
                )
            )
        )

        SettingManagerContext.reqSettingInScope(
            scope,
            deviceID,
            channelId,
            listAction,
            gestureRecognitionInfoSet,
            loadingCallback
        )
    }

    fun setSmartNotifyState(scope: CoroutineScope, devID: String, enabled: Boolean, channelId: Int, index: Int, value: Int, loadCallback: DevCallback) {
        // channelId is the event type here: its notify list (motion, tamper and PIR have their
        // own) under the detection's node gets the message push switch.
        val listName = when (channelId) {
            0 -> "motion_notif_list"
            1 -> "tamper_notif_list"
            20 -> "pir_notif_list"
            else -> "notify_list"
        }
        val notifyEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, value, index, true, listName)
        val setBean = org.json.JSONObject().put("method", "set").put(
            getDetectionNodeName(devID, value, index, channelId),
            org.json.JSONObject().put(notifyEntry, org.json.JSONObject().put("msg_push_enabled", if (enabled) "on" else "off"))
        ).toString()
        // The boolean flag is true only when value is non-negative.
        SettingManagerContext.reqSetting(devID, value, index, setBean, value >= 0, loadCallback)
    }

    fun devReqSetSmartWhiteLampMode(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        listType: Int,
        mode: Int,
        level: Int?,
        loadCallback: DevCallback
    ) {
        val lampCapability: LampCapabilityBean = getLampCapability(devID, channelId, listType)
        if (lampCapability.isSupportSmartWhiteLamp) {
            // A mode outside 0..2 sends nothing and never calls loadCallback.
            val wtlType = when (mode) {
                0 -> "auto_wtl"
                1 -> "auto_wtl_ae"
                2 -> "manual"
                else -> null
            }
            if (wtlType != null) {
                val item = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, listType, false, "common")
                val isManual = mode == 2
                val supportDigitalLevel = lampCapability.isSupportSmartWtlDigitalLevel
                val common = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommon(
                    wtlType,
                    if (isManual && !supportDigitalLevel) level else null,
                    if (isManual && supportDigitalLevel && level != null) level * 20 else null
                )
                val set = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet(mapOf(Pair(item, common)))
                SettingManagerContext.reqSettingInScope(
                    scope, devID, channelId, listType, set, loadCallback
                )
            }
        } else {
            val item = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, listType, false, "switch")
            // Lamps without smart white support are driven through the switch item, with the level
            // as a string.
            val set = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet(mapOf(Pair(item, mapOf("wtl_intensity_level" to level.toString()))))
            SettingManagerContext.reqSettingInScope(
                scope, devID, channelId, listType, set, loadCallback
            )
        }
    }

    fun getRegionInfos(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo> {
        // A null region list becomes a new empty list, so callers never get null.
        return SettingManagerContext.getRegionList() ?: ArrayList()
    }

    fun getRegionInfoList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo> {
        return SettingManagerContext.getRegionList() ?: ArrayList()
    }

    fun getLineCrossingRegions(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo> {
        // When nothing is stored, a new empty list is returned, so changes to it are not kept.
        return SettingManagerContext.getLineCrossingRegionList() ?: ArrayList()
    }

    fun isSupportVehicleEnhance(channelId: Int, type: Int, isMask: Boolean): Boolean {
        var mask = type
        if (!isMask) {
            // Map the vehicle type to its capability bit
            mask = when (type) {
                // The mapping is not the identity: type 2 maps to bit 4 and type 4 to bit 2.
                // Unknown types give mask 0, so they always report unsupported.
                0 -> 1
                2 -> 4
                4 -> 2
                5 -> 8
                6 -> 16
                else -> 0
            }
        }
        val capability: com.jaltatia.tpdevicesettingimplmodule.bean.AICapability? = SettingManagerContext.getAICapability(channelId)
        // For example, type 4 maps to mask 2. With mVehicleEnhanceVersion 6 (binary 110), 6 and 2
        // is 2, so the result is true. With no capability stored, the result is false.
        return if (capability != null) (capability.mVehicleEnhanceVersion and mask) > 0 else false
    }

    fun isDetectionSupportNonvehicleEnhance(channelId: Int, detectionId: Int, isFromOsdCoordinate: Boolean): Boolean {
        // Convert the detection type to its capability bit unless it already is one
        val type = if (isFromOsdCoordinate) detectionId else when (detectionId) {
            0 -> 1
            2 -> 4
            4 -> 2
            5 -> 8
            6 -> 16
            else -> 0
        }
        // Infix `and` binds tighter than `>`, so this tests (version and type) > 0. For example,
        // version 6 with detectionId 4 gives type 2, and 6 and 2 = 2, so the result is true.
        // Unmapped detection types give mask 0 and are therefore never supported.
        return SettingManagerContext.getAICapability(channelId)?.run { mNonvehicleEnhanceVersion and type > 0 } ?: false
    }
}
