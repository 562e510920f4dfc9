/*
 * Builds device-protocol and cloud requests for the device settings pages, then keeps the values
 * the device or cloud accepted in SettingManagerContext's shared maps, lists and beans. Device
 * requests address their entries by names from TPDeviceInfoStorageContext.buildMultiSensorName.
 * Cloud requests go through TPNetworkContext.submitCloudReqWithSubUrl with a sub URL, a method and
 * a service id. Most entry points first call onLoading or onRequest, then send on Dispatchers.IO
 * or through SettingManagerContext, RequestExecutor or RequestHelper, and answer the page's
 * callback on the main thread. Several calls rely on state an earlier call filled: region and line
 * writes resend the stored region lists and attach the PTZ position that loadPtzStatus stored, and
 * cached detection state is keyed by getDetectionKey.
 */
package app.devicesetting

import android.annotation.SuppressLint
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback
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
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.bean.CommonWechatReqBean
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushOnOffReqBean
import com.jaltatia.tpnetworkutil.bean.GetBindStatusReqBean
import com.jaltatia.tpnetworkutil.bean.GetBindStatusResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R
import kotlin.jvm.internal.Ref
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.filter.codes.DetectionType
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAlarmPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAlarmPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionMsgPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelLineCrossRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import android.graphics.PointF
import android.text.TextUtils
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HeatMapSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo
import com.jaltatia.text.string.toIntSafe

/**
 * Message push and detection requests for device settings, sent to the cloud or to the device.
 */
object DeviceSettingHelper {

    /**
     * Rebuilds one notification way's subscribed sub-type list from the cloud's unsubscribe lists.
     * Type 1 to 4 picks that way's list in SettingManagerContext; only type 3 also has a list of
     * unpushed sub-types. Both lists are cleared, and the subscribed list then gets every sub-type
     * SettingUtil reports as subscribable for cid, minus the unpushed ones. Example: subscribable
     * [0, 1, 2, 3] and unpushed [1, 3] give subscribed [0, 2] and, for type 3, unpushed [1, 3].
     * Any other type leaves both lists null, so nothing is cleared or filled.
     */
    @SuppressLint("NewApi")
    fun updateUnsubscribeLists(
        cid: Int,
        unsubscribeEventList: ArrayList<CloudMsgUnpushEventTypeList>,
        type: Int
    ) {
        // Both stay null unless the type matches a case below; the safe calls that follow then do
        // nothing for that list.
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
        // Clearing first means an empty unsubscribe list leaves every subscribable sub-type
        // subscribed. The lists are SettingManagerContext's own objects, so later readers of the
        // context see the rebuilt contents.
        messageList?.clear()
        subTypeList?.clear()
        val allowSubTypeList = arrayListOf<Int>()
        // Each cloud entry's sub-message types become setting sub-types under that entry's own
        // message type. An entry whose msgType or sub-type list is null adds nothing.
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
        // The subscribable list depends on cid, the first argument. The callers in this object
        // pass the channel there.
        val subscribeSubTypeList = SettingUtil.getSubscribableSubTypeList(cid)
        // sub types that are not in the unpushed list
        val settingSubTypeList = ArrayList(subscribeSubTypeList.minus(allowSubTypeList.toSet()))
        // minus with a set removes every occurrence of an unpushed sub-type. The order of the
        // subscribable list is kept, so the stored list follows SettingUtil's order.
        messageList?.addAll(settingSubTypeList)
        subTypeList?.addAll(allowSubTypeList)
    }

    /**
     * Converts the cloud's sub-message types of one message type into setting sub-types through
     * SettingUtil.getSettingSubType(msgType, subType), one for one and in order. An empty list
     * gives an empty list, and a new ArrayList is returned, so the caller may add to it.
     */
    fun toSettingSubTypes(
        unpushSubMsgTypeList: ArrayList<Int>,
        msgType: Int
    ): ArrayList<Int> {
        val settingSubTypeList = unpushSubMsgTypeList.map { subMsgType ->
            SettingUtil.getSettingSubType(msgType, subMsgType.toInt())
        }
        return ArrayList(settingSubTypeList)
    }

    /**
     * Reads the motion detection's target-track info from the device (the track_info entry of
     * its motion_detection section) for the tracked detection detType; the device's answer.
     */
    fun getMotionTrackInfos(devId: String, channelId: Int, listType: Int, detType: Int): DevResponse {
        // The track_info name is built with the prefix flag off and is the only name asked of the
        // motion_detection section. The returned DevResponse is the device's answer itself, so the
        // call returns only after the request has completed.
        val trackEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "track_info")
        return SettingManagerContext.sendSettingRequest(
            devId, channelId, listType, SmartDetectionGet(motionDetection = CommonGetBean(listOf(trackEntry))))
    }

    /**
     * The channel's name as the device list holds it (the device's own for a device without
     * channels), sent with the WeChat and push requests; a negative channel is looked up as 0.
     */
    fun getChannelNameBridge(deviceId: String?, channelId: Int): String {
        // A null device id gives the empty string without any lookup, and the cloud request is
        // then sent with an empty channel name.
        if (deviceId == null) return ""
        // Channel -1 (the device itself) is looked up as channel 0, the same coercion the cloud
        // requests apply to the channel they send.
        val channel = channelId.coerceAtLeast(0)
        val device = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(deviceId, channel, SettingManagerContext.currentListType)
        // An empty channel alias falls back to the device's alias. Example: a channel with no
        // alias on a device called "Door" gives "Door".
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
        /**
         * On code 0 the answer is parsed as CloudMessageOrPhoneUnpushEventReqBean, and its
         * unsubscribe lists rebuild the local subscribed lists. A failed code, an answer that does
         * not parse or a missing list leaves those lists as they were. The handler hears the code
         * in every case, with empty data and TPNetworkContext's message for it, so a page reads
         * the event lists from SettingManagerContext and not from the answer.
         */
        override fun invoke(result: Pair<Int, String?>) {
            if (result.first == 0) {
                val reqBean = TPGson.fromJson(result.second, CloudMessageOrPhoneUnpushEventReqBean::class.java)
                reqBean?.unsubscribeEventList?.let {
                    // The constructor's eventType goes to updateUnsubscribeLists as cid and
                    // channelId as the way type. devReqGetDetectionOptions builds the handler with
                    // the channel in eventType and the event type in channelId, so the channel
                    // reaches cid.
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
        /**
         * Reports only the cloud's code and its message, with empty data. No local state changes,
         * whatever the code.
         */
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
        /**
         * p1 is passed as the list type and p2 as getMotionTrackInfos' detType. The device's data
         * is dropped; only the error code reaches the callback, and it does so on the main thread.
         */
        suspend operator fun invoke() {
            val devResponse = getMotionTrackInfos(deviceId, channelId, p1, p2)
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
        /**
         * Entries collect in pushInfoMap, and a request goes out after every 64th channel and
         * after the last one. Channel -1 is the device-level entry, and channel 0 becomes
         * chn1_msg_push_info, channel 5 chn6_msg_push_info. Every batch is sent to channel -1 with
         * pushType as the list type and no response handling (false).
         */
        suspend operator fun invoke() {
            for (index in channels.indices) {
                if (channels[index] == -1) {
                    pushInfoMap["device_msg_push_info"] = enableBean
                } else {
                    pushInfoMap["chn${channels[index] + 1}_msg_push_info"] = enableBean
                }
                // Example: 130 channels send after indexes 63, 127 and 129, so the batches hold
                // 64, 64 and 2 entries. Any other index only adds to the map.
                if ((index + 1) % 64 != 0 && index != channels.lastIndex) {
                    continue
                }
                val dataBean = MsgPushEnableSet(pushInfoMap)
                devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
                    deviceId, -1, pushType, dataBean, false)
                // A negative code stops the loop before the map is cleared, so the remaining
                // batches are never sent and devResponse keeps the failing answer.
                if (devResponse.error < 0) {
                    break
                }
                pushInfoMap.clear()
            }
            // With an empty channel array nothing is sent, and the constructor's devResponse is
            // the one checked and reported. The local switches change only when the last answer's
            // code is not negative, which after the loop means every batch sent was accepted;
            // channel -1 updates the device switch, and the others update their channel's switch.
            withContext(Dispatchers.Main) {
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
        /**
         * Channel -1 is sent as 0. index goes into the request as its third field, and the raw
         * (code, body) pair is returned for a handler such as UnpushEventListHandler to parse.
         */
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
        /**
         * SettingUtil.splitPushEventTypes divides the event types into two lists, sent as message
         * types 1 and 12. Channel -1 is sent as 0, and the channel's name from
         * getChannelNameBridge goes with the request.
         */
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
        /**
         * The get is sent as given, and its answer is parsed on the main thread. The label under
         * osdKey is an untyped map after the first parse, so it is written back to JSON and read
         * again as OSDLabelCoorInfo; a missing x or y becomes 0. Nothing is stored when the code
         * is not 0, when the section or key is absent or when a parse gives null, but the callback
         * still hears the code.
         */
        suspend operator fun invoke() {
            val devResponse = SettingManagerContext.sendSettingRequest(deviceId, channelId, listType, detectionGet)
            withContext(Dispatchers.Main) {
                if (devResponse.error == 0) {
                    val commInfos = TPGson.fromJson(devResponse.data, DetectionCommInfos::class.java)
                    val vehicleDetection = commInfos?.vehicleDetection
                    val labelInfo = vehicleDetection?.get(osdKey)
                    if (labelInfo != null) {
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

    /**
     * A new LampCapabilityBean stands in when SettingManagerContext has none cached, so callers
     * get a bean whose support flags keep their defaults. SettingManagerContext.getLampCapability
     * takes the sub channel second and the channel third.
     */
    fun getLampCapability(devId: String, channelId: Int, subChannelId: Int): LampCapabilityBean {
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
        // Only the cached markers info changes, to "on" or "off". No request is sent, and nothing
        // happens when no markers info is cached.
        SettingManagerContext.getMarkersInfo()?.apply {
            enabled = if (isOn) "on" else "off"
        }
    }

    /**
     * Maps a setting event type to its protocol detection type; toSettingEventType maps the same
     * nine pairs back. Example: 39 gives 30, and toSettingEventType(30) gives 39 again. Unmapped
     * types give -1, which isCoreDetectionType rejects.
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

    /**
     * The channel's AI capability holds a people-enhance bit mask, and the result is whether the
     * detection's bit is set. Example: detection 20 maps to 64, so a mask of 64 or 65 gives true
     * and a mask of 1 gives false. With fetchFromCache, 4 is used directly as mask 4 rather than
     * mapped to 2. A type outside the table maps to 0 and never passes, and a channel without AI
     * capability gives false.
     */
    fun isDetectionSupportPeopleEnhance(channelId: Int, detectionType: Int, fetchFromCache: Boolean = false): Boolean {
        // Unless fetchFromCache is set, the detection type is first mapped to its capability bit;
        // otherwise it is used as the bit mask itself.
        var version = detectionType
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
        // The infix and binds tighter than the comparison, so this reads (mask and version) > 0.
        return aiCapability.mPeopleEnhanceVersion and version > 0
    }

    /**
     * Sends the PIR settings as the pir_det entry of the channel: numbers go as strings and
     * switches as "on" or "off". onLoading is called before anything is built or sent, and
     * SetInfraredDetectionCallback keeps the bean locally only on code 0. tag is passed as
     * SettingManagerContext.sendDeviceRequest's last argument.
     */
    fun setInfraredDetection(
        deviceID: String,
        channel: Int,
        index: Int,
        infraredDetectionBean: InfraredDetectionBean,
        callback: DevCallback,
        tag: String
    ) {
        callback.onLoading()
        val stayDuration = infraredDetectionBean.stayDuration.toString()
        val interval = infraredDetectionBean.interval.toString()
        val sensitivity = infraredDetectionBean.sensitivityValue.toString()
        val recordTime = infraredDetectionBean.recordTime.toString()
        val enabled = if (infraredDetectionBean.pirDetectionEnabled) "on" else "off"
        val ledEnabled = if (infraredDetectionBean.pirLedEnabled) "on" else "off"
        // The people switch is set only when the channel's people-enhance mask has the PIR bit
        // (detection 20 maps to 64); otherwise peopleEnabled stays null.
        val peopleEnabled = if (isDetectionSupportPeopleEnhance(channel, 20, false)) {
            if (infraredDetectionBean.peopleEnabled) "on" else "off"
        } else {
            null
        }
        // PirDetectionBean is positional: the switch, stay duration, interval, sensitivity and
        // record time come first, the LED switch is the 11th field and the people switch the 15th.
        // The other fields stay null.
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
		// Builds the name list of one PIR get. pir_det and pir_notif_list are always asked;
		// msg_push_plan is added when the cached infrared capability supports push plans, and
		// sound_alarm_info when the device has personalised audio and the channel's audio
		// capability supports separate event audio alarms. The answer is returned as is, and
		// nothing is stored here.
		val device = DeviceSettingManagerImpl.getDeviceForSetting(deviceID, chnID, chnIndex)
		val names = arrayListOf("pir_det", "pir_notif_list")
		val context = SettingManagerContext
		val capability: InfraredDetectionCapability? = context.getInfraredCapability()
		if (capability?.isSupportMsgPushPlan == true) {
			names.add("msg_push_plan")
		}
		val supportPersonalizedAudio = device.isSupportPersonalizedAudio
		val audioCapability: AlarmAudioTypeCapabilityBean? = context.getAlarmAudioTypeCapability(chnID)
		// The non-short-circuit and evaluates both sides, so the channel's audio capability is
		// looked up even when the device has no personalised audio.
		if (supportPersonalizedAudio and (audioCapability?.IsSupportEventSeparateAudioAlarm() == true)) {
			names.add("sound_alarm_info")
		}
		return TPDeviceInfoStorageContext.sendDeviceRequest(deviceID, chnID, chnIndex, PirDetectionGetCombo(mapOf("name" to names)), true)
	}

    /**
     * onLoading runs on the caller's thread before the load starts on Dispatchers.Default, in a
     * new CoroutineScope that no caller's scope cancels. loadPirDetectionInfo receives the new
     * IntRef as loadCount, together with the callback, and reports through it.
     */
    fun loadSchedules(
        targetDevID: String,
        devID: Int,
        channelID: Int,
        callback: DevCallback,
        page: String
    ) {
        val loadCount = Ref.IntRef()
        callback.onLoading()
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

    // Message push plans of several channels (the apply-to-other-channels page).

    fun devReqSetPlanChannels(plan: PlanBean, devID: String, channelId: Int, channelIDs: IntArray, loadCallback: DevCallback) {
        // The plan becomes one MsgPushPlanBean ("on" or "off" plus the plan's URL string), and
        // every listed channel's entry shares it. onLoading comes first. The send runs on
        // Dispatchers.IO in a new scope, and channelId is passed on as the list type of each name
        // and of the request.
        loadCallback.onLoading()
        val switchState = if (plan.isPlanEnable) "on" else "off"
        val planStr = plan.planBean2URLString()
        val setPlanBean = MsgPushPlanBean(switchState, planStr)
        val multiSensorMap = HashMap<String, MsgPushPlanBean>()
        // The response is held in an ObjectRef so the coroutine can replace it. It starts as an
        // empty DevResponse.
        val devResponseRef = Ref.ObjectRef<DevResponse>().apply { element = DevResponse() }
        CoroutineScope(Dispatchers.IO).launch {
            sendMsgPushPlanCoroutine(channelIDs, multiSensorMap, setPlanBean, devResponseRef, devID, channelId, loadCallback, plan)
        }
    }

    /**
     * Sends the plan as each given channel's msg_push_plan entry (chn1_msg_push_plan under the
     * channel's name) in one request; once the device takes it, the plan is kept for each of them.
     * The callback hears the answer on the main thread.
     */
    private suspend fun sendMsgPushPlanCoroutine(
        channelIDs: IntArray, multiSensorMap: HashMap<String, MsgPushPlanBean>, setPlanBean: MsgPushPlanBean,
        devResponseRef: Ref.ObjectRef<DevResponse>, devID: String, listType: Int, loadCallback: DevCallback, plan: PlanBean
    ) {
        for (id in channelIDs) {
            // A channel listed twice gives the same name twice, so the map ends up with one entry
            // for it.
            multiSensorMap[TPDeviceInfoStorageContext.buildMultiSensorName(devID, id, listType, false, "chn1_msg_push_plan")] = setPlanBean
        }
        // One request carries all the channels, addressed to channel -1 with the list type.
        devResponseRef.element = TPDeviceInfoStorageContext.sendDeviceRequest(devID, -1, listType, MsgPushPlan(multiSensorMap))
        if (devResponseRef.element.error == 0) {
            // On code 0 each entry's name becomes a key of the context's push plan map, holding
            // the same PlanBean. Nothing is stored when that map is null, and the callback hears
            // the answer whatever the code.
            multiSensorMap.keys.forEach { SettingManagerContext.getMsgPushPlanMap()?.set(it, plan) }
        }
        withContext(Dispatchers.Main) { loadCallback.onResponse(devResponseRef.element) }
    }

    // The image and detection pages' requests.

	/**
	 *	根据侦测类型获取对应的设备节点名
	 */
	fun getDetectionNodeName(deviceId: String, chnID: Int, chnIndex: Int, type: Int): String {
		// Maps a detection type of the detection pages to its DetectionType and wraps its value
		// with buildMultiSensorName (prefix flag off). This gives the section name that request
		// bodies put their entries under. Example: 4 gives LINECROSSING_DETECTION's value. Types
		// without a case, such as 21, 29 and 30, give UNKNOWN's value.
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

    /**
     * The callback receives the error code of the motion track-info read that GetTrackInfosCall
     * runs in the given scope. subChannelId is the list type and eventType the detection type.
     */
    fun queryEventCount(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventType: Int, callback: (countNum: Int) -> Unit) {
        scope.launch { GetTrackInfosCall(devID, channelId, subChannelId, eventType, callback)() }
    }

    /**
     * The arguments go positionally into TrackInfosSetJob: value is the track scale, mode the
     * track time and type the back time, while listId is the channel, channelId the list type and
     * index the detection type. The job runs on Dispatchers.IO in the caller's scope.
     */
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
            // Example: scale 1.5, time 10 and back time 5 give
            // {"track_scale":1.5,"track_time":10,"track_backtime":5}. The scale is widened to a
            // double so that JSONObject writes it as a number.
            val info = org.json.JSONObject().put("track_scale", scale.toDouble()).put("track_time", trackTime).put("track_backtime", backTime)
            val body = org.json.JSONObject().put("method", "set")
                .put("motion_detection", org.json.JSONObject().put(trackEntry, info)).toString()
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body)
            if (response.error == 0) {
                // The cache key uses the device's devID from DeviceSettingManagerImpl, not the
                // cloud id passed in. That is the id the other detection caches of this object are
                // keyed by.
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
        // Notify entries are named with the prefix flag on, unlike the detection's own sensor
        // entry.
        val notifyEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, true, listName)
        // Resulting body: {"method":"set", <detection node>: {<notify list entry>:
        // {"target_track_enabled":"on"}}}. It is built on the caller's thread before the job is
        // launched.
        val setBean = org.json.JSONObject().put("method", "set").put(
            getDetectionNodeName(devID, channelId, index, value),
            org.json.JSONObject().put(notifyEntry, org.json.JSONObject().put("target_track_enabled", if (enabled) "on" else "off"))
        ).toString()
        // The job sends the body on Dispatchers.IO and stores the switch under the detection key
        // only on code 0.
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
                // getOrPut creates an empty notify bean when the key has none, so the switch is
                // stored even before the notify list was read. Nothing is stored when the map
                // itself is null.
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
        // Example: on an NVR, type 3 gives people_det; on other devices it gives detection. 26
        // (people capture) uses the trigger entry, and unlisted types share detection.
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
        // The value is SmartDet's third positional field, e.g. 40 becomes "40". Gson's output is
        // parsed again as a JSONObject so that it nests as an object and not as a string.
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
        // firstMode 1 sends "on" and any other number "off"; secondMode goes as the level number
        // itself. An image common entry with neither key is still sent.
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

    /**
     * The switch and the serial (as triggerFunc) are wrapped in the gesture recognition set.
     * Sending, loading and the answer are left to SettingManagerContext.reqSettingInScope in the
     * caller's scope, with listAction as the list type. A null serial leaves triggerFunc null.
     */
    fun saveGestureRecognition(
        scope: CoroutineScope,
        deviceID: String,
        channelId: Int,
        listAction: Int,
        isEnable: Boolean,
        serial: String?,
        loadingCallback: DevCallback
    ) {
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
        // value is the channel here: it names the entry and the node and addresses the request.
        val notifyEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, value, index, true, listName)
        val setBean = org.json.JSONObject().put("method", "set").put(
            getDetectionNodeName(devID, value, index, channelId),
            org.json.JSONObject().put(notifyEntry, org.json.JSONObject().put("msg_push_enabled", if (enabled) "on" else "off"))
        ).toString()
        // The flag passed is value >= 0, so a device-level request (channel -1) passes false and a
        // channel request passes true.
        SettingManagerContext.reqSetting(devID, value, index, setBean, value >= 0, loadCallback)
    }

    /**
     * Without smart white lamp support, the level goes as the switch entry's wtl_intensity_level,
     * written as a string. With support, mode 0, 1 and 2 select auto_wtl, auto_wtl_ae and manual
     * in the common entry. Another mode sends nothing and never calls the callback.
     */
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
                // Manual mode sends the level itself as the second field when the lamp has no
                // digital levels, and level × 20 as the third when it has them, e.g. level 3
                // becomes 60. Auto modes send neither field.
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
            // The image set maps the switch entry to a plain map, so only wtl_intensity_level goes
            // out for that entry.
            val set = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet(mapOf(Pair(item, mapOf("wtl_intensity_level" to level.toString()))))
            SettingManagerContext.reqSettingInScope(
                scope, devID, channelId, listType, set, loadCallback
            )
        }
    }

	/**
	 *	根据云端推送限制配置获取显示文本
	 */
	fun getMsgPushLimitText(config: com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig?): String {
		// Strategy 1 shows the duration through the common_time_minute string. No config, no
		// strategy or any other strategy shows the no-limit string. getPushStrategyText builds
		// similar text for the picker.
		if (config != null) {
			val strategy = config.strategy
			if (strategy != null && strategy == 1) {
				val duration = config.duration
				return com.jaltatia.tplibcomm.app.BaseApplication.BASEINSTANCE.getString(com.melsaro.ipc.R.string.common_time_minute, duration)
			}
		}
		return com.jaltatia.tplibcomm.app.BaseApplication.BASEINSTANCE.getString(com.melsaro.ipc.R.string.msg_push_limit_none)
	}

    /*
     * The disassemble (forced removal) detection: read and set as the device's
     * `disassemble_detection` section under the channel's multi-sensor "detection" name, the key the
     * forced-removal screens read the answer by. The detection type the callers pass names the
     * detection (21); the flag is the NVR pass-through of the other detection requests.
     */
    fun reqGetDisassembleDetection(
        scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int,
        detectionType: Int, nvrPassThrough: Boolean, callback: DevCallback
    ) {
        val key = TPDeviceInfoStorageContext.buildMultiSensorName(cloudDeviceId, channelId, listType, true, "detection")
        // The body is a plain map: {"method":"get","disassemble_detection":{"name":[key]}}. The
        // key is built with the prefix flag on.
        val body = mapOf("method" to "get", "disassemble_detection" to mapOf("name" to listOf(key)))
        sendDisassembleRequest(scope, cloudDeviceId, channelId, listType, body, nvrPassThrough, callback)
    }

    fun reqSetDisassembleDetection(
        scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int,
        detectionType: Int, enable: Boolean, nvrPassThrough: Boolean, callback: DevCallback
    ) {
        val key = TPDeviceInfoStorageContext.buildMultiSensorName(cloudDeviceId, channelId, listType, true, "detection")
        // Set body: {"method":"set","disassemble_detection":{key:{"enabled":"on"}}}, or "off". It
        // is sent by the same path as the get.
        val body = mapOf(
            "method" to "set",
            "disassemble_detection" to mapOf(key to mapOf("enabled" to if (enable) "on" else "off"))
        )
        sendDisassembleRequest(scope, cloudDeviceId, channelId, listType, body, nvrPassThrough, callback)
    }

    /**
     * onLoading is called on the caller's thread before the launch. The IO send passes
     * nvrPassThrough as sendDeviceRequest's fifth argument, and the answer reaches onResponse on
     * the main thread.
     */
    private fun sendDisassembleRequest(
        scope: CoroutineScope, cloudDeviceId: String, channelId: Int, listType: Int,
        body: Map<String, Any>, nvrPassThrough: Boolean, callback: DevCallback
    ) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(cloudDeviceId, channelId, listType, body, nvrPassThrough)
            withContext(Dispatchers.Main) { callback.onResponse(response) }
        }
    }

    // WeChat service notification requests of the notification pages (bind, unbind, the public
    // account's info), answered to the pages' ResponseHandler.

    /**
     * Binds the channel's alarm messages to the WeChat user (the message cloud's bindWechat, with
     * the user's nickname and head image); on code 0 the channel's WeChat state reads followed,
     * authorised and pushing for that union id. onRequest is reported after the request is handed
     * to the executor.
     */
    fun devReqSetCloudMsgPush(
            devID: String,
            channelId: Int,
            unionID: String,
            pushParam: String?,
            scheduleId: String?,
            callback: ResponseHandler<String>
    ) {
        // The bind runs through RequestExecutor: success goes to WeChatBindResultHandler with the
        // channel and union id, and failures go to CloudErrorAdapter.
        RequestExecutor.executeRequest(
                request = { cloudBindWeChatCoroutine(devID, channelId, unionID, pushParam, scheduleId) },
                onSuccess = WeChatBindResultHandler(channelId, unionID, callback),
                onError = CloudErrorAdapter(callback)
        )
        callback.onRequest()
    }

    /**
     * Unbinds the WeChat user from the channel's alarm messages (the message cloud's unbindWechat
     * with the union id); only code 0 clears the channel's push and authorisation. The handler
     * hears the start, then the cloud's code with its message.
     */
    fun unbindWeChat(deviceId: String, channelId: Int, unionId: String?, callback: ResponseHandler<String>) {
        // Here onRequest is called before the request is handed to RequestExecutor, unlike the
        // bind.
        callback.onRequest()
        // A missing union id is sent as "" and channel -1 as 0, and the channel's name from
        // getChannelNameBridge goes with the request.
        RequestExecutor.executeRequest(
                request = {
                    TPNetworkContext.submitCloudReqWithSubUrl(
                            "/msg/msgAlarm/v1/",
                            "unbindWechat",
                            CommonWechatReqBean(deviceId, channelId.coerceAtLeast(0), unionId ?: ""),
                            "service.msgAlarmCloud",
                            false,
                            getChannelNameBridge(deviceId, channelId)
                    )
                },
                onSuccess = { res: Pair<Int, String> ->
                    if (res.first == 0) {
                        // The channel's WeChat bean is fetched once for each flag. Any other code
                        // leaves the state as it was, and the handler hears the code, with empty
                        // data, in both cases.
                        SettingManagerContext.getPushToWeChatBean(channelId).setPushOn(false)
                        SettingManagerContext.getPushToWeChatBean(channelId).setAuth(false)
                    }
                    callback.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first))
                },
                onError = CloudErrorAdapter(callback)
        )
    }

    /** Reads the message cloud's public account (name, QR code URL, head image) into the channel's WeChat state. */
    fun devReqGetDetectionMode(scope: CoroutineScope, devID: String, channelId: Int, callback: ResponseHandler<String>) {
        // The request runs in the caller's scope through RequestExecutor.executeRequestWithScope,
        // with null as its first argument. PublicAccountInfoHandler takes the success and
        // PublicAccountErrorAdapter the failure, and onRequest comes after the hand-off.
        RequestExecutor.executeRequestWithScope(null, scope, { PublicAccountInfoRequest(devID, channelId).invoke() }, PublicAccountInfoHandler(channelId, callback), PublicAccountErrorAdapter(callback))
        callback.onRequest()
    }

    // The notification-way pages' cloud push reads and writes (WeChat binding status and push
    // switch, the WeChat user's info, the cloud push switch with its limit, the pushed event
    // lists), answered to the pages' ResponseHandler.

    /**
     * Reads the channel's WeChat binding (getBindStatus) into its WeChat state; the handler hears
     * the start, then the result on the main thread.
     */
    fun devReqGetDetectionInfo(scope: CoroutineScope, channelTDevId: String, channelId: Int, callback: ResponseHandler<String>) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            // cloudReqGetBindStatus returns the code only; the handler's data falls back to ""
            // when DevResponse's data is null.
            val res = cloudReqGetBindStatus(channelTDevId, channelId)
            withContext(Dispatchers.Main) {
                callback.onResponse(res.error, res.data ?: "", TPNetworkContext.getErrorMessage(res.error))
            }
        }
    }

    /**
     * Asks getBindStatus for the channel (-1 is sent as 0), with the channel's name. On code 0 and
     * an answer that parses, a new PushToWeChatBean replaces the channel's stored one:
     * authorisation is always copied, while the union id and the push and follower flags are
     * copied only when authorised, with null flags read as false. The returned DevResponse carries
     * the cloud's code and nothing else.
     */
    suspend fun cloudReqGetBindStatus(devID: String, channel: Int): DevResponse {
        var devResponse: DevResponse? = null
        var req = GetBindStatusReqBean(devID, channel.coerceAtLeast(0))
        val result = TPNetworkContext.submitCloudReqWithSubUrl(
            urlPrefix = "/msg/msgAlarm/v1/",
            method = "getBindStatus",
            reqBean = req,
            serviceID = "service.msgAlarmCloud",
            channelName = getChannelNameBridge(devID, channel)
        )
        // parse result
        val (errorCode, msg) = result
        if (errorCode == 0) {
            val getBindStatusResp = TPGson.fromJson(msg, GetBindStatusResponseBean::class.java)
            if (getBindStatusResp != null) {
                val pushToWeChatBean =
                    PushToWeChatBean()
                pushToWeChatBean.isAuth = getBindStatusResp.isAuth
                // An unauthorised answer still replaces the stored bean, leaving the union id and
                // flags at PushToWeChatBean's defaults.
                if (pushToWeChatBean.isAuth) {
                    pushToWeChatBean.unionID = getBindStatusResp.unionId
                    pushToWeChatBean.isPushOn = getBindStatusResp.isPushOn ?: false
                    pushToWeChatBean.isFollower = getBindStatusResp.isFollower ?: false
                }
                // save to local (SettingManager)
                SettingManagerContext.setPushToWeChatBean(channel, pushToWeChatBean)
            }
        }
        devResponse = DevResponse(errorCode)
        return devResponse
    }

    /**
     * Reads the channel's cloud push switch, limit and unsubscribed events (getDeviceMsgOnOff);
     * the handler hears the start, then the result on the main thread.
     */
    fun devReqGetPlanList(scope: CoroutineScope, devID: String, channelId: Int, callback: ResponseHandler<String>) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            val res = cloudReqGetMsgPushOnOff(devID, channelId)
            withContext(Dispatchers.Main) {
                callback.onResponse(res.error, res.data ?: "", TPNetworkContext.getErrorMessage(res.error))
            }
        }
    }

    /**
     * This service counts channels from 1: channel 0 is sent as "1", channel 4 as "5", and -1
     * sends no channel. On code 0 the answer, read with the request bean's own class, updates the
     * limit config when one is present and rebuilds notification way 3's lists (cid = channel)
     * when an unsubscribe list is present. It then stores the push switch, true only for an
     * explicit true. The return carries the code only.
     */
    suspend fun cloudReqGetMsgPushOnOff(devID: String, channel: Int): DevResponse {
        var devResponse: DevResponse? = null
        val channelID = if (channel >= 0) (channel + 1).toString() else null // channel id, start at 1
        val req = CloudMsgPushOnOffReqBean(devID, channelID)
        val result = TPNetworkContext.submitCloudReqWithSubUrl(
            urlPrefix = "/biz/v1/",
            method = "getDeviceMsgOnOff",
            reqBean = req,
            serviceID = "service.cloud"
        )
        // parse result
        val (errorCode, msg) = result
        if (errorCode == 0) {
            val getReqMsgPushOnOffResp = TPGson.fromJson(msg, CloudMsgPushOnOffReqBean::class.java)
            if (getReqMsgPushOnOffResp != null) {
                // A missing limit config leaves the stored one as it was, rather than clearing it.
                getReqMsgPushOnOffResp.limitConfig?.let {
                    // save to local (SettingManager)
                    SettingManagerContext.setMsgPushLimitConfig(channel, it)
                }
                getReqMsgPushOnOffResp.unsubscribeEventList?.let {
                    updateUnsubscribeLists(channel, it, 3)
                }
                SettingManagerContext.setMsgPushOn(
                    channel, getReqMsgPushOnOffResp.isMsgPushOn == true
                )
            }
        }
        devResponse = DevResponse(errorCode)
        return devResponse
    }

    fun devReqGetDetectionOptions(
        scope: CoroutineScope,
        deviceId: String,
        channelID: Int,
        eventType: Int,
        callback: ResponseHandler<String>
    ) {
        // GetEventTypeListCall sends eventType as its index. The handler is built with channelID
        // as its eventType and eventType as its channelId, so updateUnsubscribeLists receives the
        // channel as cid and the event type as the way type.
        val call = GetEventTypeListCall(deviceId, channelID, eventType)
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = { call() }, onSuccess = UnpushEventListHandler(callback, channelID, eventType),
            onError = CloudErrorAdapter(callback)
        )
        // Here onRequest is called after the request is handed to the executor. Its order
        // relative to the handlers depends on how RequestExecutor dispatches.
        callback.onRequest()
    }

    /**
     * The event types a notification way may offer: the way's channel types intersected with the
     * globally enabled ones. A null list for the way gives null.
     */
    fun getAvailableEventTypes(type: Int): List<Int>? {
        val allEventTypes = SettingManagerContext.getEnabledEventTypes()
        val eventTypesForChannel: List<Int>? =
            allEventTypes.let { SettingManagerContext.getEventTypesForChannel(type)?.intersect(it.toSet())?.toList() }
        // Ways 1 and 2 keep only 3, 0, 1, 4 and 2. intersect keeps the receiver's order, so the
        // result follows the way's list and not this priority list. Example: [2, 5, 3] with all of
        // them enabled gives [2, 3].
        return if (type == 1 || type == 2) {
            val priorityEventTypes = arrayListOf(3, 0, 1, 4, 2)
            eventTypesForChannel?.let { it.intersect(priorityEventTypes.toSet()).toList() }
        } else {
            eventTypesForChannel
        }
    }

    /** Checks the WeChat user of the union id (getWechatUserInfo), keeping the user's nickname and head image for the channel. */
    fun devReqSetDetectionName(devID: String, channelId: Int, unionID: String, callback: ResponseHandler<String>) {
        RequestExecutor.executeRequest(request = { weChatUserInfoJob(devID, channelId, unionID) }, onSuccess = WeChatUserInfoResultHandler(channelId, callback), onError = CloudErrorAdapter(callback))
        // onRequest is called after the request is handed on, not before submission.
        callback.onRequest()
    }

    /** Turns the channel's WeChat push on or off (updatePushOnOff) and keeps the switch. */
    fun devReqSetDetectionText(devID: String, channelId: Int, unionID: String, pushOn: Boolean, callback: ResponseHandler<String>) {
        RequestExecutor.executeRequest(request = { updatePushOnOff(devID, channelId, unionID, pushOn) }, onSuccess = PushOnResultHandler(channelId, pushOn, callback), onError = CloudErrorAdapter(callback))
        callback.onRequest()
    }

    /**
     * Sets the channel's cloud push switch with its pushed event types and limit (setDeviceMsgOnOff);
     * a null config sends none. The handler hears the start, then the cloud's code.
     */
    fun devReqSetCloudPushLimit(
        channelTDevId: String,
        channelId: Int,
        isIpc: Boolean,
        messageTypes: ArrayList<Int>,
        config: CloudMsgPushLimitConfig?,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        // On success the handler hears only the code, with empty data. isIpc goes to
        // cloudSetMsgPushOnOffCoroutine as given; setMsgPushConfig passes whether any push type is
        // listed.
        RequestExecutor.executeRequest(
            request = { cloudSetMsgPushOnOffCoroutine(messageTypes, channelTDevId, channelId, isIpc, config) },
            onSuccess = { res: Pair<Int, String> -> callback.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first)) },
            onError = CloudErrorAdapter(callback)
        )
    }

    /**
     * The channel's cloud push limit as the picker's options read: strategy 1 is one message at
     * most every duration minutes (the minute count and 分钟); no config, no duration or any other
     * strategy is no limit.
     */
    fun getPushStrategyText(config: CloudMsgPushLimitConfig?): String {
        val duration = config?.duration
        // Example: strategy 1 with duration 5 gives "5分钟". Strategy 1 with a null duration gives
        // the "always" wheel option, like no config at all.
        return if (config?.strategy == 1 && duration != null) {
            "${duration}分钟"
        } else {
            BaseApplication.BASEINSTANCE.getString(R.string.device_setting_single_wheel_select_always)
        }
    }

    /**
     * Loads the channel's settings through the device list storage: each setting it reads reaches
     * the callback in the caller's scope as (request id, error code, the setting's JSON), the
     * load's end as request id 82; when no load can be started, 82 comes at once with -1.
     */
    fun devReqGetDetectionResult(
        scope: CoroutineScope,
        channelTDevId: String,
        channelId: Int,
        detectionType: Int,
        callback: (channelType: Int, channelId: Int, data: String) -> Unit
    ) {
        // The proxy re-posts every callback from the storage layer into the caller's scope, so the
        // caller's dispatcher runs them and a cancelled scope drops them.
        val listener = LoadDevSettingCallbackProxy(scope, callback)
        scope.launch(Dispatchers.IO) {
            val request = TPDeviceInfoStorageContext.getLoadDevSettingInfoRequest(channelTDevId, channelId, detectionType, listener)
            if (request != null) {
                TPDeviceInfoStorageContext.loadDevSettingInfo(listener, request)
                // The request is released once loadDevSettingInfo returns, after the load has
                // reported through the listener.
                request.release()
            } else {
                // Without a request, the end of the load is reported at once as 82 with -1 and an
                // empty value, through the same proxy, so it too arrives in the caller's scope.
                listener.onLoadDevSettingStatusFinish(82, -1, "")
            }
        }
    }

    // ---- LoadDevSettingCallbackProxy ----
    internal class LoadDevSettingCallbackProxy(
        private val scope: CoroutineScope,
        private val callback: (Int, Int, String) -> Unit
    ) : LoadDevSettingCallback {
        /**
         * Passes the three values through in order, each in its own coroutine launched in the
         * stored scope, so a callback may run after this method has returned.
         */
        override fun onLoadDevSettingStatusFinish(error: Int, loadCode: Int, value: String) {
            scope.launch { callback(error, loadCode, value) }
        }
    }

    /**
     * Sets the channel's alarm switches in its chn1_msg_alarm_info entry: sound (mdFlag), light
     * (linkageFlag) and, where the device has a separate one, the red-blue light; onLoading first,
     * then the device's answer.
     */
    fun devReqSetDetectionFlag(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, mdFlag: Boolean, linkageFlag: Boolean, lightAlarmFlag: Boolean?, loadCallback: DevCallback) {
        val device = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId)
        // MsgAlarmInfo is positional: enabled stays null, the second field is the sound switch,
        // the third the light switch and the seventh the red-blue light switch. The red-blue
        // switch is null unless a flag is given and the device has a separate red-blue light
        // alarm. The entry is named with the prefix flag on, and
        // SettingManagerContext.sendDeviceRequest handles onLoading and the answer, with an empty
        // tag.
        val msgAlarmInfo = MsgAlarmInfo(null, if (mdFlag) "on" else "off", if (linkageFlag) "on" else "off", null, null, null, if ((lightAlarmFlag == null || !device.isSupportSeparateRBLightAlarm)) null else if (lightAlarmFlag) "on" else "off")
        val msgAlarmInfoMap = HashMap<String, MsgAlarmInfo>()
        msgAlarmInfoMap[TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, true, "chn1_msg_alarm_info")] = msgAlarmInfo
        val msgAlarmInfoSet = MsgAlarmInfoSet(msgAlarmInfoMap)
        SettingManagerContext.sendDeviceRequest(devID, channelId, subChannelId, msgAlarmInfoSet, true, loadCallback, "")
    }

    /** Sets the channel's alarm master switch alone (chn1_msg_alarm_info's enabled); onLoading first, then the device's answer. */
    fun devReqSetDetectionFlagAsync(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        flag: Int,
        isEnabled: Boolean,
        callback: DevCallback
    ) {
        val sets = HashMap<String, MsgAlarmInfo>()
        // flag is passed where the list type goes, both in the name and in the request. Only the
        // first field, enabled, is set; the other six stay null.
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
        SettingManagerContext.sendDeviceRequest(deviceId, channelId, flag, msgAlarmInfo, true, callback, "")
    }

    /**
     * Sets the channel's day/night switch mode (image "switch" switch_mode, the value the
     * night-vision switch page offers: 0, 1 or 2); the callback hears the device's code and
     * answer on the main thread.
     */
    fun reqSetDeviceConfig(scope: CoroutineScope, devID: String, channelId: Int, listType: Int, switchMode: Int, callback: (Int, String) -> Unit) {
        val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, listType, false, "switch")
        val imageSet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet(
            mapOf(name to com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitch(switchMode = switchMode.toString()))
        )
        // RequestHelper runs the send in the caller's scope. A successful send hands on (code,
        // data), and a failing one hands on its code with "".
        request.RequestHelper.executeRequest(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, imageSet) },
            { callback(it.error, it.data) }, { callback(it, "") })
    }

    /**
     * Mode 0, 1 and 2 pick inf_night_vision, md_night_vision and wtl_night_vision as ImageSwitch's
     * first positional field in the switch entry. Another mode sends nothing and calls neither
     * onLoading nor onResponse.
     */
    fun setNightVision(scope: CoroutineScope, devID: String, channelId: Int, index: Int, mode: Int, loadCallback: DevCallback) {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, index)
        val nightVisionMode = when (mode) {
            0 -> "inf_night_vision"
            1 -> "md_night_vision"
            2 -> "wtl_night_vision"
            else -> null
        }
        nightVisionMode?.let {
            val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, false, "switch")
            val imageSwitch = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitch(nightVisionMode)
            val imageSet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet(mapOf(Pair(name, imageSwitch)))
            loadCallback.onLoading()
            request.RequestHelper.executeRequest(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, index, imageSet) },
                { loadCallback.onResponse(it) }, { loadCallback.onResponse(DevResponse(it)) })
        }
    }

    /**
     * weekTimeSectionType 1 and 2 pick the shedday and shednight entries; any other value picks
     * common. scheduleMode 0 to 3 becomes auto, schedule, off or on, and any other mode sends null
     * in its place.
     */
    fun setImageLightSchedule(scope: CoroutineScope, devID: String, channelId: Int, index: Int, scheduleMode: Int, weekTimeSectionType: Int, callback: (Int, String) -> Unit) {
        val imageSchedulerModeStr = when (scheduleMode) {
            0 -> "auto"
            1 -> "schedule"
            2 -> "off"
            3 -> "on"
            else -> null
        }
        // SettingManagerContext.getLampCapability takes the list index second and the channel
        // third; a channel with no cached capability gets a default bean, which ends in the -1
        // case below unless that bean's defaults claim a lamp.
        val lampCapability = SettingManagerContext.getLampCapability(devID, index, channelId) ?: LampCapabilityBean()
        val section = when (weekTimeSectionType) {
            1 -> "shedday"
            2 -> "shednight"
            else -> "common"
        }
        val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, false, section)
        // Which fields carry the mode depends on the lamps: both infrared and white (or smart
        // white) lamps fill the 4th and 5th positional fields, infrared only the 5th and white
        // only the 4th.
        val imageCommon = when {
            lampCapability.isSupportInfraredLamp() && (lampCapability.isSupportWhiteLamp() || lampCapability.isSupportSmartWhiteLamp()) -> {
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommon(
                    null, null, null,
                    imageSchedulerModeStr,
                    imageSchedulerModeStr
                )
            }
            lampCapability.isSupportInfraredLamp() -> {
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommon(null, null, null, null, imageSchedulerModeStr)
            }
            lampCapability.isSupportWhiteLamp() || lampCapability.isSupportSmartWhiteLamp() -> {
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommon(null, null, null, imageSchedulerModeStr)
            }
            else -> {
                // Without any lamp, the callback hears -1 with "" at once on the caller's thread,
                // and nothing is sent.
                callback.invoke(-1, "")
                return
            }
        }
        val imageSet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet(mapOf(Pair(name, imageCommon)))
        request.RequestHelper.executeRequest(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, index, imageSet) },
            { callback(it.error, it.data) }, { callback(it, "") })
    }

    /**
     * Sets the channel's full-colour people enhancement (image "switch" full_color_people_enhance
     * on/off); the callback hears the start, then the device's answer.
     */
    fun setImageSwitch(scope: CoroutineScope, devID: String, channelId: Int, index: Int, isOn: Boolean, loadCallback: DevCallback) {
        val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, false, "switch")
        val imageSet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet(mapOf(name to com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitch(fullColorPeopleEnhance = if (isOn) "on" else "off")))
        // onLoading is called before the send is handed to RequestHelper; both a success and a
        // failure code reach onResponse.
        loadCallback.onLoading()
        request.RequestHelper.executeRequest(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, index, imageSet) },
            { loadCallback.onResponse(it) }, { loadCallback.onResponse(DevResponse(it)) })
    }

    /**
     * Sets the lamps' on-times (image "common": type 0 the schedule's schedule_start_time and
     * schedule_end_time, any other type the infrared and/or white lamp's start and end times, as
     * the channel's lamp capability holds them); the callback hears the device's code and answer.
     */
    fun setImageSettings(scope: CoroutineScope, devID: String, channelId: Int, index: Int, startTime: Int, endTime: Int, type: Int, callback: (Int, String) -> Unit) {
        // Example: type 0 with 1200 and 1800 gives schedule_start_time 1200 and schedule_end_time
        // 1800. Any other type writes inf_start_time and inf_end_time when the channel has an
        // infrared lamp and wtl_* when it has a white or smart white lamp, both pairs when it has
        // both and an empty common object when it has neither.
        val common = org.json.JSONObject()
        if (type == 0) {
            common.put("schedule_start_time", startTime).put("schedule_end_time", endTime)
        } else {
            val lampCapability = getLampCapability(devID, channelId, index)
            if (lampCapability.isSupportInfraredLamp()) common.put("inf_start_time", startTime).put("inf_end_time", endTime)
            if (lampCapability.isSupportWhiteLamp() || lampCapability.isSupportSmartWhiteLamp()) {
                common.put("wtl_start_time", startTime).put("wtl_end_time", endTime)
            }
        }
        val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, false, "common")
        val body = org.json.JSONObject().put("method", "set").put("image", org.json.JSONObject().put(name, common)).toString()
        request.RequestHelper.executeRequest(scope, { TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, index, body) },
            { callback(it.error, it.data) }, { callback(it, "") })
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
        // The alarm info entry is named with the prefix flag off.
        val key = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, channelID, listAction, false, "chn1_msg_alarm_info")
        if (isVo) {
            if (deviceForSetting.isSupportLightAlarm) {
                val modes = ArrayList<String>()
                // Example: detectMode 3 gives ["sound", "light"], 2 gives ["light"] and 0 an empty
                // list.
                if (detectMode and 1 != 0) {
                    modes.add("sound")
                }
                if (detectMode and 2 != 0) {
                    modes.add("light")
                }
                msgAlarmInfoMap[key] = MsgAlarmInfo(alarmMode = modes)
            }
        } else if (deviceForSetting.isSupportSoundAlarm || deviceForSetting.isSupportDeviceAlarm) {
            // The alarm type is sent as the detectMode number itself.
            msgAlarmInfoMap[key] = MsgAlarmInfo(alarmType = detectMode)
        }
        // When the device lacks the alarm this branch needs, the map stays empty and the set still
        // goes out with no entry; onLoading and the answer come as usual.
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

    /**
     * 加载多个通道的信息
     * @param scope 协程参数
     * @param devID 设备id
     * @param channelIds 通道ID列表
     * @param channelId 所需要通道id
     * @param loadCallback LoadCallback回调
     *
     * Each channel's message push switch (msg_push's chnN_msg_push_info) is read in turn and kept
     * in SettingManagerContext; the callback hears every channel's answer.
     */
    fun loadChannels(scope: CoroutineScope, devID: String, channelIds: List<Int>, channelId: Int, loadCallback: DevCallback) {
        loadCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            for (id in channelIds) {
                // channelId is used as the list type of every name and request. The channels are
                // read one after another in one coroutine, in list order.
                val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, id, channelId, false, "chn1_msg_push_info")
                val body = org.json.JSONObject().put("method", "get")
                    .put("msg_push", org.json.JSONObject().put("name", org.json.JSONArray(listOf(name))))
                val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, id, channelId, body.toString())
                if (response.error == 0) {
                    // An answer that does not parse, or has no enabled value, leaves the stored
                    // switch as it was; "on" reads true and any other value false.
                    runCatching { org.json.JSONObject(response.data).optJSONObject("msg_push")?.optJSONObject(name)?.optString("enabled") }
                        .getOrNull()?.let { SettingManagerContext.setMsgPushOn(id, it == "on") }
                }
                // The callback hears each channel's answer, so it is called once per channel, in
                // the order of channelIds, including failed ones.
                withContext(Dispatchers.Main) { loadCallback.onResponse(response) }
            }
        }
    }

    /**
     * Returns the context's stored region list, so changes to it reach the store. Without a stored
     * list, a new empty list is returned and not stored.
     */
    fun getRegionInfos(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo> {
        return SettingManagerContext.getRegionList() ?: ArrayList()
    }

    /**
     * Same lookup as getRegionInfos: the stored region list itself, or an unstored empty list.
     */
    fun getRegionInfoList(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo> {
        return SettingManagerContext.getRegionList() ?: ArrayList()
    }

    /**
     * The stored line-crossing list itself, or an empty list that is not stored when the context
     * has none.
     */
    fun getLineCrossingRegions(): ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo> {
        return SettingManagerContext.getLineCrossingRegionList() ?: ArrayList()
    }

    /**
     * Vehicle-enhance bit test on the channel's AI capability. Unless isMask, type maps to its
     * bit: 0 to 1, 2 to 4, 4 to 2, 5 to 8, 6 to 16 and anything else to 0. Example: type 4 gives
     * mask 2, so a capability mask of 3 passes and 4 does not. A channel without AI capability
     * gives false.
     */
    fun isSupportVehicleEnhance(channelId: Int, type: Int, isMask: Boolean): Boolean {
        var mask = type
        if (!isMask) {
            // Map the vehicle type to its capability bit
            mask = when (type) {
                0 -> 1
                2 -> 4
                4 -> 2
                5 -> 8
                6 -> 16
                else -> 0
            }
        }
        val capability: com.jaltatia.tpdevicesettingimplmodule.bean.AICapability? = SettingManagerContext.getAICapability(channelId)
        return if (capability != null) (capability.mVehicleEnhanceVersion and mask) > 0 else false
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

    /**
     * Turns the device's msg_alarm info into an AlarmInfoBean and stores it under key in the alarm
     * info array. With separate alarms, each separate switch the device has must be present;
     * otherwise the single enabled switch must be. A missing switch returns false before anything
     * is stored. Once the put is reached the result is true, even when the array is null and
     * nothing is kept.
     */
    fun applyAlarmInfo(msgAlarmInfo: MsgAlarmInfo, device: com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting, key: Int): Boolean {
        val alarmInfoBean = com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean()

        if (device.isSupportSeparateAlarm) {
            if (device.isSupportSeparateSoundAlarm) {
                msgAlarmInfo.soundAlarmEnabled?.let {
                    alarmInfoBean.soundAlarmEnabled = it == "on"
                } ?: return false
            }

            if (device.isSupportSeparateLightAlarm) {
                msgAlarmInfo.lightAlarmEnabled?.let {
                    alarmInfoBean.lightAlarmEnabled = it == "on"
                } ?: return false
            }

            if (device.isSupportSeparateRBLightAlarm) {
                msgAlarmInfo.rbLightAlarmEnabled?.let {
                    alarmInfoBean.rbLightAlarmEnabled = it == "on"
                } ?: return false
            }
        } else {
            msgAlarmInfo.enabled?.let {
                alarmInfoBean.enabled = it == "on"
            } ?: return false
        }

        // Alarm and light types keep 1; any other value, null included, becomes 0.
        alarmInfoBean.alarmType = if (msgAlarmInfo.alarmType == 1) 1 else 0
        alarmInfoBean.lightType = if (msgAlarmInfo.lightType == 1) 1 else 0

        // Bit 0: sound, bit 1: light
        var mode = 0
        // Example: ["light", "sound"] gives 3 and ["light"] gives 2. Unknown strings add nothing,
        // and a null list leaves the bean's alarmMode as it was created.
        msgAlarmInfo.alarmMode?.let {
            for (i in it.indices) {
                if (it[i] == "sound") {
                    mode = mode or 1
                } else if (it[i] == "light") {
                    mode = mode or (1 shl 1)
                }
            }
            alarmInfoBean.alarmMode = mode
        }

        SettingManagerContext.getAlarmInfoArray()?.put(key, alarmInfoBean)

        return true
    }

    // The alarm time plan page's plan requests.

    fun devReqSetPlanBean(
        enable: PlanBean,
        deviceID: String,
        channelID: Int,
        devID: Int,
        callback: DevCallback
    ) {
        // Sends one channel's push plan or, on an NVR at devID -1, the device's
        // (device_msg_push_plan). On code 0 a channel of a non-IPC device is stored in
        // msgPushPlans under chn{devID + 1}_msg_push_plan, e.g. devID 2 gives chn3_msg_push_plan;
        // anything else is stored through setMsgPushPlan. The callback hears the loading and the
        // answer whatever the code.
        val enableValue = if (enable.isPlanEnable) "on" else "off"
        val planUrlStr = enable.planBean2URLString()

        val msgPushPlan = MsgPushPlanBean(enableValue, planUrlStr)
        val msgPushPlanBeans = HashMap<String, MsgPushPlanBean>()
        // In this function's calls devID is the channel and channelID the list type.
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(deviceID, devID, channelID)
        if (deviceForSetting.isNVR() && devID == -1) {
            msgPushPlanBeans["device_msg_push_plan"] = msgPushPlan
        } else {
            msgPushPlanBeans[TPDeviceInfoStorageContext.buildMultiSensorName(
                deviceID,
                devID,
                channelID,
                false,
                "chn1_msg_push_plan"
            )] = msgPushPlan
        }

        val msg = MsgPushPlan(msgPushPlanBeans)
        SettingManagerContext.reqSetting(
            deviceID,
            devID,
            channelID,
            msg,
            false,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    // A failed answer stores nothing but is still passed to the callback.
                    if (response.error == 0) {
                        if (devID != -1 && !deviceForSetting.isIPC) {
                            SettingManagerContext.msgPushPlans?.put("chn" + (devID + 1) + "_msg_push_plan", enable)
                        } else {
                            SettingManagerContext.setMsgPushPlan(enable)
                        }
                    }
                    callback.onResponse(response)
                }

                override fun onLoading() = callback.onLoading()
            }
        )
    }

    fun devReqSetPlanBeanOnly(
        plan: PlanBean,
        devID: String,
        chNo: Int,
        chType: Int,
        loadCallback: DevCallback
    ) {
        // The plan becomes an alarm plan entry (chn1_msg_alarm_plan, prefix flag on) in a
        // DeviceAlarmPlanSet. chType is passed where the channel goes and chNo where the list type
        // goes, in the name and in the request. Nothing is stored locally.
        val bean = DeviceAlarmPlanBean(if (plan.isPlanEnable) "on" else "off", plan.planBean2URLString())
        val planMap = hashMapOf<String, DeviceAlarmPlanBean>().apply {
            put(
                TPDeviceInfoStorageContext.buildMultiSensorName(devID, chType, chNo, true, "chn1_msg_alarm_plan"),
                bean
            )
        }
        val set = DeviceAlarmPlanSet(planMap)
        SettingManagerContext.reqSetting(devID, chType, chNo, set, true, loadCallback)
    }

	/**
	 * Sends the plan as the msg_push_plan entry of a PIR set: the switch is the first field and
	 * the plan's URL string the twelfth. PlanSaveCallback receives the callback and the plan, and
	 * method is passed as the tag.
	 */
	fun devReqSetPushPlan(plan: PlanBean, devID: String, chanID: Int, chnIndex: Int, callback: DevCallback, method: String = "") {
		val data = plan.planBean2URLString()
		val sw = if (plan.isPlanEnable) "on" else "off"
		val item = PirDetectionBean(sw, null, null, null, null, null, null, null, null, null, null, data)
		val nodes = mapOf("msg_push_plan" to item)
		val cmd = PirDetectionMsgPlanSet(nodes)
		SettingManagerContext.sendDeviceRequest(devID, chanID, chnIndex, cmd, true, PlanSaveCallback(callback, plan), method)
	}

	/**
	 * Sends the push switch of a channel or, on an NVR at chnID -1, of the device. reqSetting is
	 * told not to handle the response data (false), and setDevMessagePush keeps the switch for
	 * this device, channel and index.
	 */
	fun devReqSetDetectionEnable(devID: String, chnID: Int, chnIndex: Int, switch: Boolean, callback: DevCallback) {
		val enable = if (switch) "on" else "off"
		val flag = CommonEnableBean(enable)
		val nodes = HashMap<String, CommonEnableBean>()
		val device = DeviceSettingManagerImpl.getDeviceForSetting(devID, chnID, chnIndex)
		// NVR 主设备使用设备级推送节点
		if (device.isNVR() && chnID == -1) {
			nodes["device_msg_push_info"] = flag
		} else {
			val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, chnID, chnIndex, false, "chn1_msg_push_info")
			nodes[name] = flag
		}
		val cmd = MsgPushEnableSet(nodes)
		SettingManagerContext.reqSetting(devID, chnID, chnIndex, cmd, false, object : DevCallback {
			override fun onResponse(response: DevResponse) {
				// The device's push switch is kept only once the device takes it.
				if (response.error == 0) {
					TPDeviceInfoStorageContext.setDevMessagePush(switch, devID, chnID, chnIndex)
				}
				callback.onResponse(response)
			}

			override fun onLoading() = callback.onLoading()
		})
	}

    /**
     * The inverse of toProtocolEventType over the same nine pairs, e.g. 3 gives 19, 18 gives 20
     * and 24 gives 21. Other types give -1.
     */
    fun toSettingEventType(event: Int) = when (event) {
        3 -> 19
        10 -> 10
        18 -> 20
        30 -> 39
        24 -> 21
        25 -> 36
        26 -> 30
        27 -> 26
        28 -> 44
        else -> -1
    }

    /**
     * Same bit table as isSupportVehicleEnhance, tested against the channel's non-vehicle mask.
     * Example: detection 5 maps to 8, so a mask of 8 passes; with isFromOsdCoordinate the id is
     * the mask itself.
     */
    fun isDetectionSupportNonvehicleEnhance(channelId: Int, detectionId: Int, isFromOsdCoordinate: Boolean = false): Boolean {
        // Convert the detection type to its capability bit unless it already is one
        val type = if (isFromOsdCoordinate) detectionId else when (detectionId) {
            0 -> 1
            2 -> 4
            4 -> 2
            5 -> 8
            6 -> 16
            else -> 0
        }
        return SettingManagerContext.getAICapability(channelId)?.run { mNonvehicleEnhanceVersion and type > 0 } ?: false
    }


    /** The vehicle detection section of the channel's licence-plate OSD label (multi-sensor channels are prefixed). */
    private fun licensePlateOsdSection(devID: String, channelId: Int, listType: Int): String =
        TPDeviceInfoStorageContext.buildMultiSensorName(
            devID, channelId, listType, !DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, listType).isNVR(),
            "license_plate_osd_config"
        )

    /**
     * Reads the channel's licence-plate OSD label (vehicle_detection's license_plate_osd_config)
     * into SettingManagerContext.licensePlateOsdLabelInfo; the callback hears the device's code on
     * the main thread. Nothing is sent for a device without the licence-plate OSD.
     */
    fun queryLicensePlateOsd(scope: CoroutineScope, devID: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        // On a device without the licence-plate OSD the callback is not called either.
        if (!DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, listType).isSupportVDLicensePlateOSD) {
            return
        }
        val section = licensePlateOsdSection(devID, channelId, listType)
        scope.launch(Dispatchers.IO) {
            val request = org.json.JSONObject().put("method", "get")
                .put("vehicle_detection", org.json.JSONObject().put("name", org.json.JSONArray(listOf(section)))).toString()
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, request)
            if (response.error == 0) {
                // An answer that does not parse, or lacks the section, leaves the stored label as
                // it was, while the callback still hears the device's code. A missing x or y reads
                // 0, and the label is on only for "on".
                val label = runCatching { org.json.JSONObject(response.data).optJSONObject("vehicle_detection")?.optJSONObject(section) }.getOrNull()
                if (label != null) {
                    SettingManagerContext.updateLicensePlateOsdLabelInfo(
                        VideoOSDLabelInfo(label.optInt("x_coor"), label.optInt("y_coor"), label.optString("enabled") == "on")
                    )
                }
            }
            withContext(Dispatchers.Main) { callback(response.error) }
        }
    }

    /**
     * Sets the channel's licence-plate OSD label (vehicle_detection's license_plate_osd_config:
     * position and switch); the callback hears the device's code on the main thread.
     */
    fun devReqSetOsdLabel(scope: CoroutineScope, devID: String, channelId: Int, listType: Int, osdInfo: VideoOSDLabelInfo, callback: (Int) -> Unit) {
        val enabled = if (osdInfo.enabled) "on" else "off"
        // The label's position and its "on" or "off" switch go under the same section name that
        // queryLicensePlateOsd reads. Nothing is stored locally here, so a later read refreshes
        // SettingManagerContext.
        val osdLabelSet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VdLicensePlateOsdConfigSet(
            hashMapOf(licensePlateOsdSection(devID, channelId, listType) to OSDLabelCoorInfo(osdInfo.xCoordinate, osdInfo.yCoordinate, enabled))
        )
        scope.launch(Dispatchers.IO) {
            val error = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, osdLabelSet).error
            withContext(Dispatchers.Main) { callback(error) }
        }
    }

    /**
     * The channel's message push switch (msg_push's chnN_msg_push_info), kept in
     * SettingManagerContext as the channel's push state; the callback hears the device's answer.
     */
    fun devReqGetMsgPushInfo(scope: CoroutineScope, devID: String, channelId: Int, listType: Int, loadCallback: DevCallback) {
        loadCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, listType, false, "chn1_msg_push_info")
            val body = org.json.JSONObject().put("method", "get")
                .put("msg_push", org.json.JSONObject().put("name", org.json.JSONArray(listOf(name))))
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, body.toString())
            if (response.error == 0) {
                runCatching { org.json.JSONObject(response.data).optJSONObject("msg_push")?.optJSONObject(name)?.optString("enabled") }
                    .getOrNull()?.let {
                        // Two stores follow from one value: the channel's push switch and the push
                        // enable of the channel under this device and list type. An answer that
                        // does not parse leaves both.
                        SettingManagerContext.setMsgPushOn(channelId, it == "on")
                        SettingManagerContext.updateChannelMsgPushEnable(it == "on", devID, channelId, listType)
                    }
            }
            withContext(Dispatchers.Main) { loadCallback.onResponse(response) }
        }
    }
    /**
     * Reads the channel's alarm plan and switches (msg_alarm_plan's chn1_msg_alarm_plan and
     * msg_alarm's chn1_msg_alarm_info, kept in SettingManagerContext): onLoading first, then the device's answer on the main
     * thread (error -1 when it can't be read).
     */
    fun devReqGetDetectionSwitch(devID: String, listType: Int, channelId: Int, callback: DevCallback) {
        callback.onLoading()
        // The two loads run in order inside one request, and the result of the alarm info load is
        // what reaches the callback. A failure that RequestExecutor reports becomes error -1.
        RequestExecutor.executeRequest(
            request = {
                DeviceSettingWriter.loadMsgAlarmPlan(devID, channelId, listType)
                DeviceSettingWriter.loadMsgAlarmInfo(devID, channelId, listType)
            },
            onSuccess = { callback.onResponse(it) },
            onError = { callback.onResponse(DevResponse(-1)) }
        )
    }

	/**
	 *	拼接已选事件名称，无选中时返回默认文本
	 */
	fun getSelectedEventsText(list: List<Int>?): String {
		// Joins the event type names from SettingUtil.getEventTypeName with the common joint
		// symbol between them. A null or empty list gives the no-events text.
		val builder = StringBuilder()
		val symbol = BaseApplication.BASEINSTANCE.getString(R.string.common_joint_symbol)
		list?.forEach {
			builder.append(SettingUtil.getEventTypeName(it))
			// Example: [3, 0] gives name(3), then the symbol, then name(0); the symbol is left out
			// after an element equal to the list's last value.
			if (list[list.size - 1] != it) {
				builder.append(symbol)
			}
		}
		return if (builder.isNotEmpty()) {
			builder.toString()
		} else {
			BaseApplication.BASEINSTANCE.getString(R.string.no_events_selected)
		}
	}

    /**
     * Loads the message push state that the detection plan pages show: an NVR reads its channel's
     * msg_push entry (loadChannelRegions, on the caller's scope); other devices read the push and
     * alarm info and the cloud's bind and push switches in turn (devReqGetMsgPushInfos).
     */
    fun devReqGetDetectionPlan(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, loadCallback: DevCallback) {
        // NVRs go through DeviceSettingWriter.loadChannelRegions with a one-channel list, which
        // handles the callback itself. Other devices get onLoading here and run
        // devReqGetMsgPushInfos on Dispatchers.IO in the caller's scope.
        val curDevice = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId)
        if (curDevice.isNVR()) {
            DeviceSettingWriter.loadChannelRegions(scope, devID, arrayListOf(channelId), subChannelId, loadCallback)
        } else {
            loadCallback.onLoading()
            scope.launch(Dispatchers.IO) {
                DeviceSettingWriter.devReqGetMsgPushInfos(devID, channelId, subChannelId, curDevice, loadCallback)
            }
        }
    }

    // Groups the plans by day index (0 Sunday .. 6 Saturday) into URL-encoded JSON arrays of
    // "HHMM-HHMM" entries ("HHMM-HHMM:recordType" for a record plan); days without a plan keep
    // the empty schedule.
    fun buildCommonSchedule(
        recordPlanBeans: java.util.ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>,
        isRecorderPlan: Boolean
    ): com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule {
        val dayPlans = mutableMapOf<Int, String>()
        for (bean in recordPlanBeans) {
            // Example: startTime 90 and endTime 1020 (minutes) give "0130-1700", or "0130-1700:2"
            // for a record plan of record type 2. Each entry is quoted so that the day's list
            // reads as a JSON array.
            val entry = "\"" + if (isRecorderPlan) {
                String.format("%02d%02d-%02d%02d:%d", bean.startTime / 60, bean.startTime % 60,
                    bean.endTime / 60, bean.endTime % 60, bean.recordType)
            } else {
                String.format("%02d%02d-%02d%02d", bean.startTime / 60, bean.startTime % 60,
                    bean.endTime / 60, bean.endTime % 60)
            } + "\""
            // A second plan on the same day is appended after a comma, so two plans give
            // ["0130-1700","1800-2000"] before encoding.
            dayPlans[bean.dayIndex] = dayPlans[bean.dayIndex]?.let { "$it,$entry" } ?: entry
        }
        val schedule = if (isRecorderPlan) {
            // Record plans start every day at an encoded ["0000-0000:1"]; other plans start from
            // CommonSchedule()'s defaults.
            val empty = java.net.URLEncoder.encode("[\"0000-0000:1\"]", "UTF-8")
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule(
                monday = empty, tuesday = empty, wednesday = empty, thursday = empty,
                friday = empty, saturday = empty, sunday = empty
            )
        } else {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule()
        }
        // Only days with a plan overwrite their default. A day index outside 0 to 6 matches no
        // case and is dropped.
        for ((day, entries) in dayPlans) {
            val value = java.net.URLEncoder.encode("[$entries]", "UTF-8")
            when (day) {
                0 -> schedule.sunday = value
                1 -> schedule.monday = value
                2 -> schedule.tuesday = value
                3 -> schedule.wednesday = value
                4 -> schedule.thursday = value
                5 -> schedule.friday = value
                6 -> schedule.saturday = value
            }
        }
        return schedule
    }


    /** The power-mode plan (low_power's power_mode_plan, in the record plan's day strings). */
    fun devReqSetRecordPlans(
        scope: CoroutineScope,
        devID: String,
        chNo: Int,
        chType: Int,
        planBean: java.util.ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>,
        callback: DevCallback
    ) {
        // The power-mode plan is built as a record plan, with record types, and sent through
        // sendDevRequestInScope without response handling (false).
        val set = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerSet(
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerBean(powerModePlan = buildCommonSchedule(planBean, true))
        )
        SettingManagerContext.sendDevRequestInScope(scope, devID, chNo, chType, set, false, callback)
    }

    /** A channel's record plan (record_plan's "chn1_channel" entry) and whether it is on. */
    fun devReqSetRecordPlanForChannels(
        beans: java.util.ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>,
        plansEnabled: Boolean,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        loadCallback: DevCallback
    ) {
        // The device is found by its numeric id, and its cloud id names the chn1_channel entry and
        // addresses the request.
        val setting = DeviceSettingManagerImpl.getDeviceSettingById(deviceId, listType, channelId)
        val commonSchedule = buildCommonSchedule(beans, true)
        commonSchedule.enabled = if (plansEnabled) "on" else "off"
        val sectionName = TPDeviceInfoStorageContext.buildMultiSensorName(setting.getCloudDeviceID(), channelId, listType, false, "chn1_channel")
        val recordPlanSet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RecordPlanSet(mutableMapOf(sectionName to commonSchedule))
        SettingManagerContext.reqSetting(setting.getCloudDeviceID(), channelId, listType, recordPlanSet, false, loadCallback)
    }
    /**
     * Event types 0 and 31 count as default types. setRegionList passes this as the region area's
     * last flag.
     */
    fun isDefaultEventType(eventType: Int): Boolean {
        return eventType == 0 || eventType == 31
    }

    /**
     * [setDetectionEnabled] Set the basic detection type switch
     * 设置基础侦测类型开关
     *
     * @param detectType Basic detection type
     * @param enabled Switch state
     */
    fun setDetectionEnabled(detectType: Int, enabled: Boolean, devID: String, channelId: Int, channelType: Int) {
        val detectionKey = getDetectionKey(devID, channelId, channelType, detectType)
        when (detectType) {
            // Motion (0) updates the string switch of its stored SmartDet entry; without a stored
            // entry, nothing changes.
            0 ->
                SettingManagerContext.getSmartDetMap()?.get(detectionKey)?.also {
                    it.enabled = if (enabled) "on" else "off"
                }

            // Type 30 is one flag for the whole context, not stored per detection key.
            30 -> {
                SettingManagerContext.smartEnabled = enabled
            }

            // The cached passenger flow is wrapped in a PassengerFlowSetting, its switch is set
            // and it is written back through update. Nothing happens when none is cached.
            27 -> {
                SettingManagerContext.passengerFlow?.apply {
                    com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting(this).run {
                        setEnable(enabled)
                        SettingManagerContext.passengerFlow?.update(this)
                    }
                }
            }

            else -> {
                // For other types the stored SmartDetectionBean's switch is set, or a new bean
                // (enabled, 0, 0) is added under the key.
                SettingManagerContext.getSmartDetectionMap()?.apply {
                    get(detectionKey)?.also { bean ->
                        bean.enabled = enabled
                    } ?: put(detectionKey, com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean(enabled, 0, 0))
                }
            }
        }
    }

    /**
     * Turns a detection's box display (or, with isForRegion, its region display) on or off in the
     * detection's backend_frame_display_info entry; the error code is reported on the main thread.
     */
    fun setBoxDisplay(scope: CoroutineScope, devId: String, channelId: Int, subChannelId: Int, eventType: Int, isOn: Boolean, isForRegion: Boolean, callback: (errorCode: Int) -> Unit) {
        // Resulting body: {"method":"set", <detection node>: {<backend_frame_display_info entry>:
        // {"box_display_enabled" or "region_display_enabled": "on"/"off"}}}.
        val displayJO = org.json.JSONObject()
        displayJO.put(if (isForRegion) "region_display_enabled" else "box_display_enabled", if (isOn) "on" else "off")
        val backendFrameJO = org.json.JSONObject()
        backendFrameJO.put(TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, subChannelId, false, "backend_frame_display_info"), displayJO)
        val commandJO = org.json.JSONObject()
        commandJO.put("method", "set")
        commandJO.put(getDetectionNodeName(devId, channelId, subChannelId, eventType), backendFrameJO)
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, subChannelId, commandJO.toString())
            withContext(Dispatchers.Main) {
                callback(response.error)
            }
        }
    }

    /**
     * Reads a detection's box and region display switches (its backend_frame_display_info entry);
     * the error code and both switches are reported on the main thread.
     */
    fun loadBackendFrameDisplay(scope: CoroutineScope, devId: String, channelId: Int, subChannelId: Int, eventId: Int, callback: (resultCode: Int, mainSwitchOnOff: Boolean, frameSwitchOnOff: Boolean) -> Unit) {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(devId, channelId, subChannelId)
        // A detection with neither display gets -1 with both switches off at once, on the caller's
        // thread, and nothing is sent.
        if (!deviceForSetting.isSupportDetectionBoxDisplay(eventId) && !deviceForSetting.isSupportDetectionRegionDisplay(eventId)) {
            callback.invoke(-1, false, false)
            return
        }
        val node = getDetectionNodeName(devId, channelId, subChannelId, eventId)
        val entry = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, subChannelId, false, "backend_frame_display_info")
        // The request body is {"method":"get", <detection node>: {"name": <entry>}}, and the
        // answer is read along the same two keys.
        val requestStr = org.json.JSONObject().put("method", "get")
            .put(node, org.json.JSONObject().put("name", entry)).toString()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, subChannelId, requestStr)
            var error = response.error
            var boxOn = false
            var regionOn = false
            if (error == 0) {
                val info = try {
                    org.json.JSONObject(response.data).optJSONObject(node)?.optJSONObject(entry)
                } catch (e: org.json.JSONException) {
                    null
                }
                // A success whose answer is not JSON or lacks the node or entry is reported as -1,
                // with both switches off.
                if (info == null) {
                    error = -1
                } else {
                    boxOn = info.optString("box_display_enabled") == "on"
                    regionOn = info.optString("region_display_enabled") == "on"
                }
            }
            withContext(Dispatchers.Main) {
                callback(error, boxOn, regionOn)
            }
        }
    }

    /**
     * Sets the device's current detection mutex mode (detection_mutex_config's
     * current_mutex_mode): onRequest first, then the error code and whether it succeeded on the
     * main thread.
     */
    fun setDetectionMode(scope: CoroutineScope, deviceID: String, channelId: Int, subChannelId: Int, modeId: String, callback: app.device.callback.ResultListener<Boolean>) {
        callback.onRequest()
        val body = org.json.JSONObject().put("method", "set").put(
            "detection",
            org.json.JSONObject().put("detection_mutex_config", org.json.JSONObject().put("current_mutex_mode", modeId))
        ).toString()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceID, channelId, subChannelId, body, true)
            withContext(Dispatchers.Main) {
                // Besides the code, the listener gets whether it is 0 and TPNetworkContext's
                // message for it.
                callback.onResult(response.error, response.error == 0, TPNetworkContext.getErrorMessage(response.error))
            }
        }
    }

    /**
     * Sends the motion detection regions (each region's bounding box) of a channel: an NVR's go
     * under chn_add_md_regions with the 1-based channel, others under add_md_regions. onLoading
     * first, the device's answer on the main thread.
     */
    fun devReqSetRegionList(
        scope: CoroutineScope,
        devID: String,
        chNo: Int,
        chType: Int,
        regionInfos: ArrayList<RegionInfo>,
        loadCallback: DevCallback
    ) {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(devID, chNo, chType)
        // The region_info name takes the NVR flag as its prefix flag.
        val key = TPDeviceInfoStorageContext.buildMultiSensorName(devID, chNo, chType, deviceForSetting.isNVR(), "region_info")
        val regionList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MotionDetRegionInfo>()
        regionInfos.forEach {
            // Example: a rectangle from (100, 200) to (600, 700) is sent as "100", "500", "200",
            // "500", that is left, width, top, height. An NVR adds its channel counted from 1.
            it.areaInfo.getRectAreaInfo().apply {
                regionList.add(
                    com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MotionDetRegionInfo(
                        left.toString(),
                        width().toString(),
                        top.toString(),
                        height().toString(),
                        if (deviceForSetting.isNVR()) (chNo + 1).toString() else null
                    )
                )
            }
        }
        val regionInfoMap = HashMap<String, ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MotionDetRegionInfo>>()
        regionInfoMap[key] = regionList
        // NVRs send a plain map with method "do" and chn_add_md_regions; other devices send a
        // MotionDetectionDo that wraps AddMdRegionsBean.
        val set: Any = if (deviceForSetting.isNVR()) {
            mapOf("method" to "do", "motion_detection" to mapOf("chn_add_md_regions" to regionInfoMap))
        } else {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MotionDetectionDo(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AddMdRegionsBean(regionInfoMap)
            )
        }
        loadCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, chNo, chType, set)
            withContext(Dispatchers.Main) {
                loadCallback.onResponse(response)
            }
        }
    }


    /**
     * Updates the cloud's package detection config (videoImgProcess updateConfig) of a channel:
     * its switch (key), sensitivity (value) and location (xRange), each left out when null.
     * onLoading first, then the cloud's code and answer on the main thread.
     */
    fun devReqSetFloatRegion(
        scope: CoroutineScope,
        deviceId: String,
        chNo: Int,
        key: String?,
        value: String?,
        xRange: FloatArray?,
        callback: DevCallback
    ) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            // A channel of -1 is sent as 0.
            val reqBean = com.jaltatia.tpnetworkutil.bean.PackageDetConfigSetReqBean(deviceId, chNo.coerceAtLeast(0), key, value, xRange)
            val (errorCode, msg) = TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/videoImgProcess/v1/", "updateConfig", reqBean, "service.bizCloud"
            )
            withContext(Dispatchers.Main) {
                // A null body is passed on as "", so the callback gets the cloud's code with an
                // empty answer.
                callback.onResponse(DevResponse(errorCode, msg ?: ""))
            }
        }
    }

    /**
     * The SmartDet entry a detection's settings live in under the detection's node (an NVR's
     * people, vehicle and e-bike detections have their own).
     */
    private fun detectionEntryName(devID: String, channelId: Int, subChannelId: Int, eventType: Int): String {
        // The same key table as setDetectionTarget and devReqSetDetectionChannels; the name is
        // built with the prefix flag off.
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
        return TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, false, detectionKey)
    }

    /**
     * Sends one SmartDet to a detection's entry under its node; onLoading first, the device's
     * answer on the main thread, after onSuccess has run for an answer without error.
     */
    private fun sendSmartDet(
        scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventType: Int,
        smartDet: com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet,
        loadCallback: DevCallback, onSuccess: (devId: String) -> Unit
    ) {
        val body = org.json.JSONObject().put("method", "set").put(
            getDetectionNodeName(devID, channelId, subChannelId, eventType),
            org.json.JSONObject().put(detectionEntryName(devID, channelId, subChannelId, eventType), org.json.JSONObject(TPGson.toJson(smartDet)))
        ).toString()
        loadCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, subChannelId, body)
            withContext(Dispatchers.Main) {
                if (response.error == 0) {
                    // After a success, the device's devID is looked up on the main thread, so
                    // onSuccess stores under the same detection key the detection load uses. A
                    // failure runs no onSuccess, but the answer still reaches the callback.
                    onSuccess(DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId).getDevID())
                }
                loadCallback.onResponse(response)
            }
        }
    }

    /**
     * A detection's sensitivity: people, vehicle and fall detection (3, 18, 32) take it as the
     * SmartDet's sensitivity, the others as its digital sensitivity; package detection (31) keeps
     * it in the cloud's package detection config. On success the stored detection keeps it.
     */
    fun devReqSetDetectionParams(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventType: Int, value: Int, loadCallback: DevCallback) {
        // Package detection (31) goes to the cloud through devReqSetFloatRegion with only the
        // sensitivity set; no local store happens for it.
        if (eventType == 31) {
            devReqSetFloatRegion(scope, devID, channelId, null, value.toString(), null, loadCallback)
            return
        }
        // Example: value 60 for type 18 gives sensitivity "60", while value 60 for type 0 gives
        // digitalSensitivity 60.
        val smartDet = when (eventType) {
            3, 18, 32 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet(sensitivity = value.toString())
            else -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet(digitalSensitivity = value)
        }
        sendSmartDet(scope, devID, channelId, subChannelId, eventType, smartDet, loadCallback) { devId ->
            SettingManagerContext.getSmartDetectionMap()?.get(getDetectionKey(devId, channelId, subChannelId, eventType))?.apply {
                // Only a detection bean that is already stored is updated; none is created.
                if (eventType == 3 || eventType == 18 || eventType == 32) sensibility = value else digitalSensibility = value
            }
        }
    }

    /**
     * Turns a detection on or off (its SmartDet's enabled); on success the stored detection
     * switch follows.
     */
    fun devReqSetDetectionSwitch(scope: CoroutineScope, devID: String, channelId: Int, index: Int, detectionType: Int, enabled: Boolean, secondFlag: Boolean, loadCallback: DevCallback) {
        // The switch is SmartDet's first positional field. On success setDetectionEnabled runs
        // with the device's devID, and index serves as the list type.
        val smartDet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet(if (enabled) "on" else "off")
        sendSmartDet(scope, devID, channelId, index, detectionType, smartDet, loadCallback) { devId ->
            setDetectionEnabled(detectionType, enabled, devId, channelId, index)
        }
    }

    /**
     * Sets the targets a smart detection reacts to (its SmartDet's type, e.g. "vehicle",
     * "nonvehicle" or "all"); on success the stored detection keeps it.
     */
    fun applySmartDetection(scope: CoroutineScope, deviceId: String, channelIndex: Int, streamIndex: Int, smartDetectionType: Int, relatedFunction: String, observer: DevCallback) {
        // On success the stored detection's type follows, through a safe call, so nothing is
        // stored when no bean exists for the key.
        val smartDet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet(type = relatedFunction)
        sendSmartDet(scope, deviceId, channelIndex, streamIndex, smartDetectionType, smartDet, observer) { devId ->
            SettingManagerContext.getSmartDetectionMap()?.get(getDetectionKey(devId, channelIndex, streamIndex, smartDetectionType))?.type = relatedFunction
        }
    }

    /**
     * A detection's alarm actions (its notify list's sound, light and, where given, red-blue light
     * alarm switches; motion, tamper and PIR have their own list); on success the detection's
     * stored notify state keeps them.
     */
    fun setDetectionAlarmMode(
        scope: CoroutineScope, devID: String, channelId: Int, listType: Int, detectionType: Int,
        soundEnabled: Boolean, lightEnabled: Boolean, rbLightEnabled: Boolean?, loadCallback: DevCallback
    ) {
        val listName = when (detectionType) {
            0 -> "motion_notif_list"
            1 -> "tamper_notif_list"
            20 -> "pir_notif_list"
            else -> "notify_list"
        }
        // Notify list entries are named with the prefix flag on. Motion, tamper and PIR have their
        // own lists, and every other type writes notify_list under its own node.
        val notifyEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, listType, true, listName)
        val info = org.json.JSONObject()
            .put("sound_alarm_enabled", if (soundEnabled) "on" else "off")
            .put("light_alarm_enabled", if (lightEnabled) "on" else "off")
        // A null red-blue switch is left out of the request, and the stored red-blue value then
        // stays as it was.
        rbLightEnabled?.let { info.put("rb_light_alarm_enabled", if (it) "on" else "off") }
        val body = org.json.JSONObject().put("method", "set").put(
            getDetectionNodeName(devID, channelId, listType, detectionType),
            org.json.JSONObject().put(notifyEntry, info)
        ).toString()
        loadCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, body)
            withContext(Dispatchers.Main) {
                if (response.error == 0) {
                    val devId = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, listType).getDevID()
                    // getOrPut creates an empty notify bean when the key has none, so the switches
                    // are stored even before the notify list was read.
                    SettingManagerContext.getDetectionNotifyMap()?.getOrPut(getDetectionKey(devId, channelId, listType, detectionType)) {
                        com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean()
                    }?.apply {
                        soundAlarmEnabled = soundEnabled
                        lightAlarmEnabled = lightEnabled
                        rbLightEnabled?.let { rbLightAlarmEnabled = it }
                    }
                }
                loadCallback.onResponse(response)
            }
        }
    }

    /**
     * Turns a detection's region display on or off (its region_display entry under the
     * detection's section). Only types 0, 2, 3, 4, 10 and 18 have a section; for any other type
     * nothing is sent and the callback is not called. The error code is reported on the main
     * thread.
     */
    fun devReqSetRegionDisplaySwitch(scope: CoroutineScope, devID: String, chnID: Int, chnIndex: Int, type: Int, switch: Boolean, callback: (suc: Int) -> Unit) {
        val device = DeviceSettingManagerImpl.getDeviceForSetting(devID, chnID, chnIndex)
        val section = when (type) {
            0 -> "motion_detection"
            2 -> "intrusion_detection"
            3 -> "people_detection"
            // An NVR's line crossing detection has its own section name.
            4 -> if (device.isNVR()) "linecross_detection" else "linecrossing_detection"
            10 -> "parking_detection"
            18 -> "vehicle_detection"
            else -> return
        }
        // The region_display name takes the prefix flag only on non-NVR devices.
        val name = TPDeviceInfoStorageContext.buildMultiSensorName(devID, chnID, chnIndex, !device.isNVR(), "region_display")
        val body = org.json.JSONObject().put("method", "set").put(
            section, org.json.JSONObject().put(name, org.json.JSONObject().put("enabled", if (switch) "on" else "off"))
        ).toString()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, chnID, chnIndex, body)
            withContext(Dispatchers.Main) {
                callback(response.error)
            }
        }
    }

    /**
     * Reads the device's PTZ support flag. Region and line writes use it to decide whether to
     * attach the current PTZ position.
     */
    fun hasPtzSupport(devID: String, channelId: Int, subChannelId: Int): Boolean {
        val curDevice = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId)
        return curDevice.isSupportPtz
    }

    fun hasPositionZoomRange(devID: String, channelId: Int, subChannelId: Int): Boolean {
        // True when either of the first two zoom range bounds is non-zero in absolute value, e.g.
        // [0.0, 4.0] gives true and [0.0, 0.0] false. No PTZ capability or no range gives false.
        val ptzCapability = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId).PTZCapability
        return ptzCapability?.positionZoomRangeArray?.let {
            (kotlin.math.abs(it[0]) > 0.0f) or (kotlin.math.abs(it[1]) > 0.0f)
        } ?: false
    }

    /**
     * Sends a channel's line crossing lines (add_regions, an NVR's chn_add_ld_regions with the
     * 1-based channel): each line's two points, sensitivity, direction, the PTZ position (the
     * line's own where the channel sets lines per PTZ position, else the current one on a PTZ
     * device) and the enhance switches the channel supports. onLoading first, the device's answer
     * on the main thread.
     */
    fun devReqSetLineCrossingRegions(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, regionInfos: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo>, loadCallback: DevCallback) {
        val setting = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId)
        // NVRs add lines with chn_add_ld_regions and other devices with add_regions. The
        // region_info name takes the NVR flag as its prefix flag.
        val cloudChannel = if (setting.isNVR()) "chn_add_ld_regions" else "add_regions"
        val multiSensor = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, setting.isNVR(), "region_info")
        val isSupportsPTZ = hasPtzSupport(devID, channelId, subChannelId)
        val isSupportsPositionZoom = hasPositionZoomRange(devID, channelId, subChannelId)
        // Enhance support is checked for line crossing (type 4): people and non-vehicle through
        // their detection tests, vehicle through the vehicle bit table.
        val isPeopleEnhSupported = isDetectionSupportPeopleEnhance(channelId, 4)
        val isVehicleEnhSupported = isSupportVehicleEnhance(channelId, 4, false)
        val isNonvehicleEnhSupported = isDetectionSupportNonvehicleEnhance(channelId, 4)
        val isEventPtzRegionSupported = SettingUtil.isEventPtzRegionSupported(channelId, 4)
        // The current position comes from the status loadPtzStatus stored; it is null when the
        // status was never read.
        val currentPan = SettingManagerContext.ptzStatusInfo?.positionPan
        val currentTilt = SettingManagerContext.ptzStatusInfo?.positionTilt
        val currentZoom = SettingManagerContext.ptzStatusInfo?.positionZoom

        val infoList = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo>()
        regionInfos.forEach {
            // The arrow's direction (the line view's A to B, B to A, both ways) as the device
            // names it.
            val direction = when (it.direction) {
                0 -> "AtoB"
                1 -> "BtoA"
                else -> "AtoB&BtoA"
            }
            // Per line, the position is the line's own when the channel sets lines per PTZ
            // position; otherwise it is the current one on a PTZ device, and zoom also needs a
            // zoom range. Sensitivity is clamped, e.g. 130 becomes "100". NVRs send the people and
            // vehicle switches whether or not the channel supports them.
            infoList.add(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo(
                    it.id, it.pt1X.toString(), it.pt1Y.toString(), it.pt2X.toString(), it.pt2Y.toString(),
                    it.sensitivity.coerceIn(0, 100).toString(), direction,
                    if (isEventPtzRegionSupported) it.positionPan else if (isSupportsPTZ) currentPan else null,
                    if (isEventPtzRegionSupported) it.positionTilt else if (isSupportsPTZ) currentTilt else null,
                    if (isEventPtzRegionSupported) it.positionZoom else if (isSupportsPTZ and isSupportsPositionZoom) currentZoom else null,
                    if (isPeopleEnhSupported || setting.isNVR()) (if (it.isPeopleEnhanceEnabled) "on" else "off") else null,
                    if (isVehicleEnhSupported || setting.isNVR()) (if (it.isVehicleEnhanceEnabled) "on" else "off") else null,
                    if (isNonvehicleEnhSupported) (if (it.isNonVehicleEnhanceEnabled) "on" else "off") else null,
                    if (setting.isNVR()) (channelId + 1).toString() else null
                )
            )
        }
        // With no lines left, an NVR still gets one entry that carries only the channel, so the
        // request still names that channel.
        if (setting.isNVR() && regionInfos.size == 0) {
            infoList.add(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo(
                    null, null, null, null, null, null, null, null, null, null, null, null, null,
                    app.utils.incrementOrOne(channelId).toString()
                )
            )
        }
        // The payload nests as {cloudChannel: {multiSensor: [lines]}}. NVR and non-NVR devices
        // differ in both key and wrapper type.
        val listMap = mapOf(cloudChannel to mapOf(multiSensor to infoList))
        val set: Any = if (setting.isNVR()) {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelLineCrossRegionAdd(listMap)
        } else {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionAdd(listMap)
        }
        loadCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, subChannelId, set)
            withContext(Dispatchers.Main) {
                loadCallback.onResponse(response)
            }
        }
    }

    /**
     * A smart detection's target box markers (people detection's humanoid boxes, vehicle
     * detection's (18) car boxes): the switch and the box colour, in the detection's box_display
     * entry (on an NVR, the detection entry's box_enabled and box_color). onLoading first, the
     * device's answer on the main thread.
     */
    fun setMarkers(scope: CoroutineScope, devID: String, channelId: Int, listType: Int, type: Int, status: Boolean, color: String?, loadCallback: DevCallback) {
        val device = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, listType)
        val section = if (type == 18) "vehicle_detection" else "people_detection"
        val entry: String
        val info = org.json.JSONObject()
        // NVRs write box_enabled and box_color into the detection's own entry
        // (detectionEntryName); other devices write enabled and color into the box_display entry
        // with the prefix flag on. A null colour is left out.
        if (device.isNVR()) {
            entry = detectionEntryName(devID, channelId, listType, type)
            info.put("box_enabled", if (status) "on" else "off")
            color?.let { info.put("box_color", it) }
        } else {
            entry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, listType, true, "box_display")
            info.put("enabled", if (status) "on" else "off")
            color?.let { info.put("color", it) }
        }
        val body = org.json.JSONObject().put("method", "set").put(section, org.json.JSONObject().put(entry, info)).toString()
        loadCallback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, body)
            withContext(Dispatchers.Main) {
                loadCallback.onResponse(response)
            }
        }
    }

    /**
     * The protocol detection types that event type text counts: 3, 10, 18, 24, 25, 26, 27 and 30.
     */
    fun isCoreDetectionType(detType: Int): Boolean {
        return detType == 3 || detType == 26 || detType == 27 || detType == 24 || detType == 18 || detType == 25 || detType == 30 || detType == 10
    }

    /**
     * Event type 50 passes by itself; other types pass through toProtocolEventType. Example: 39
     * maps to 30 and passes, 44 maps to 28 and does not.
     */
    fun isEventTypeSupported(eventType: Int): Boolean {
        return isCoreDetectionType(toProtocolEventType(eventType)) || eventType == 50
    }

    /**
     * Unsupported types are filtered out before the names are joined, so separators go only
     * between kept types. Example: [19, 44, 39] gives name 19, a separator and name 39.
     */
    fun buildEventTypeText(detTypes: ArrayList<Int>): String {
        val eventTypeText = StringBuilder()
        val detTypeContentList = ArrayList<Int>()
        for (det in detTypes) {
            if (isEventTypeSupported(det)) {
                detTypeContentList.add(det)
            }
        }
        for (index in detTypeContentList.indices) {
            when (detTypeContentList[index]) {
                10 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_10_name))
                }
                19 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_19_name))
                }
                26 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_26_name))
                }
                20 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_20_name))
                }
                21 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_21_name))
                }
                30 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_30_name))
                }
                36 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_36_name))
                }
                39 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_39_name))
                }
                50 -> {
                    eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_50_name))
                }
            }
            // A separator follows every kept type but the last, so one type gives no separator.
            if (detTypeContentList.size - 1 - index > 0) {
                eventTypeText.append(BaseApplication.BASEINSTANCE.getString(R.string.event_type_separator))
            }
        }
        return eventTypeText.toString()
    }

    /**
     * Motion (0) reads its SmartDet entry, 27 the passenger flow switch, 30 the context flag and
     * others the smart detection map. A missing entry reads false.
     */
    fun isEventEnabled(event: Int, devID: String, channelId: Int, subChannelId: Int): Boolean {
        val key = getDetectionKey(devID, channelId, subChannelId, event)
        return if (event == 0) SettingManagerContext.getSmartDetMap()?.get(key)?.isEnabled() ?: false
        else if (event == 27) SettingManagerContext.passengerFlow?.enable ?: false
        else if (event == 30) SettingManagerContext.isEventType30Enabled()
        else SettingManagerContext.getSmartDetectionMap()?.get(key)?.enabled ?: false
    }

    /**
     * Each event's message push switch of the map, in the event's notify list (motion, tamper and
     * PIR have their own) under the event's detection node, sent in one request; the device's
     * answer is reported on the main thread.
     */
    fun devReqSetDetectionMap(scope: CoroutineScope, devID: String, channelId: Int, index: Int, map: Map<Int, Boolean>, loadCallback: DevCallback) {
        loadCallback.onLoading()
        val setBean = org.json.JSONObject().put("method", "set")
        // The same map writes the push switch of each event type into one body, so a single
        // request carries them all.
        for ((eventType, enabled) in map) {
            val listName = when (eventType) {
                0 -> "motion_notif_list"
                1 -> "tamper_notif_list"
                20 -> "pir_notif_list"
                else -> "notify_list"
            }
            val nodeName = getDetectionNodeName(devID, channelId, index, eventType)
            // Types that share a node name share one JSON object, so their entries land under the
            // same node and are not overwritten.
            val node = setBean.optJSONObject(nodeName) ?: org.json.JSONObject().also { setBean.put(nodeName, it) }
            val notifyEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, index, true, listName)
            // Types that also share the notify list name write the same entry, and the last of
            // them in the map decides its switch.
            val entry = node.optJSONObject(notifyEntry) ?: org.json.JSONObject().also { node.put(notifyEntry, it) }
            entry.put("msg_push_enabled", if (enabled) "on" else "off")
        }
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, index, setBean.toString())
            withContext(Dispatchers.Main) { loadCallback.onResponse(response) }
        }
    }

    /**
     * Switches on the listed detections (each in its sensor entry under its detection node, an
     * NVR's people, vehicle and e-bike detections in their own) in one request; the error code is
     * reported on the main thread.
     */
    fun devReqSetDetectionChannels(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventTypeList: ArrayList<Int>, setChanRegion: Boolean, loadCallback: (retCode: Int) -> Unit) {
        val isNvr = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, subChannelId).isNVR()
        val setBean = org.json.JSONObject().put("method", "set")
        for (eventType in eventTypeList) {
            // The same key table as detectionEntryName, built here with the prefix flag off.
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
            val nodeName = getDetectionNodeName(devID, channelId, subChannelId, eventType)
            val node = setBean.optJSONObject(nodeName) ?: org.json.JSONObject().also { setBean.put(nodeName, it) }
            val sensorName = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, false, detectionKey)
            val entry = node.optJSONObject(sensorName) ?: org.json.JSONObject().also { node.put(sensorName, it) }
            // Every listed detection is switched on; listing a type twice writes the same entry
            // twice.
            entry.put("enabled", "on")
        }
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, subChannelId, setBean.toString())
            withContext(Dispatchers.Main) { loadCallback(response.error) }
        }
    }

    /**
     * Sets the event types a notification way (type 1 to 4, as [SettingManagerContext.getEventTypesForChannel]
     * names them) leaves out, the cloud's unsubscribe lists; the handler hears the start, then the
     * cloud's code.
     */
    fun devReqSetChannelIds(deviceId: String, index: Int, type: Int, listIds: ArrayList<Int>, callback: ResponseHandler<String>) {
        // On success the handler hears the cloud's code with empty data; onRequest is called after
        // the hand-off.
        RequestExecutor.executeRequest(
            request = { SetPushEventListCall(listIds, deviceId, index, type)() },
            onSuccess = { res: Pair<Int, String?> -> callback.onResponse(res.first, "", TPNetworkContext.getErrorMessage(res.first)) },
            onError = CloudErrorAdapter(callback)
        )
        callback.onRequest()
    }

    /** The event types the cruise push (notification way 4) leaves out, set as [devReqSetChannelIds] sets a way's. */
    fun devReqGetDetectionText(channelTDevId: String, channelId: Int, detectionTypeIds: ArrayList<Int>, callback: ResponseHandler<String>) {
        // Notification way 4 with the given event types, the same request devReqSetChannelIds
        // sends.
        devReqSetChannelIds(channelTDevId, channelId, 4, detectionTypeIds, callback)
    }

    /**
     * Sets the event types a notification way leaves out (the cloud's two message types'
     * sub-types, as [SettingUtil.splitPushEventTypes] splits them). The request's names are guesses
     * from the callers' names, to check against the cloud.
     */
    class SetPushEventListCall(
        private val eventTypes: ArrayList<Int>,
        private val deviceId: String,
        private val channelId: Int,
        private val notificationType: Int
    ) {
        suspend operator fun invoke(): Pair<Int, String?> {
            val splitTypes = SettingUtil.splitPushEventTypes(eventTypes)
            // The request carries the device, the channel (-1 sent as 0), the way type and the two
            // lists as message types 1 and 12, like SetWechatPushEventCall plus the way type.
            val reqBean = CloudMessageOrPhoneUnpushEventReqBean(
                deviceId,
                channelId.coerceAtLeast(0),
                notificationType,
                arrayListOf(
                    CloudMsgUnpushEventTypeList(1, splitTypes.first),
                    CloudMsgUnpushEventTypeList(12, splitTypes.second)
                )
            )
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/taas/msg/v1/",
                "setMessagePhonePushEventList",
                reqBean,
                "service.bizCloud"
            )
        }
    }

    fun checkSwitchMutex(
        scope: CoroutineScope,
        deviceId: String,
        chnId: Int,
        subId: Int,
        eventType: Int,
        listener: app.device.callback.ResultListener<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SwitchMutexConfigBean>
    ) {
        // onRequest comes first. DeviceSettingWriter.loadDeviceName then runs in the caller's
        // scope, with a MutexConfigCallback built from the listener and the event type to report
        // the result.
        listener.onRequest()
        DeviceSettingWriter.loadDeviceName(scope, deviceId, chnId, subId,
            MutexConfigCallback(
                listener,
                eventType
            )
        )
    }

    /**
     * The cloud's package detection config of a channel (videoImgProcess getConfig; a channel of
     * -1 is sent as 0): on success the detection's switch and sensitivity are kept under its
     * detection key and a four-value location becomes the only stored region (scaled by 10000).
     * onLoading first, then the cloud's code on the main thread.
     */
    fun loadPackageDetConfig(scope: CoroutineScope, deviceId: String, channelId: Int, callback: DevCallback) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val reqBean = com.jaltatia.tpnetworkutil.bean.PackageDetConfigGetReqBean(deviceId, channelId.coerceAtLeast(0))
            val (errorCode, msg) = TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/videoImgProcess/v1/", "getConfig", reqBean, "service.bizCloud"
            )
            // The handler runs on the main thread, with "" in place of a null body;
            // PackageDetConfigHandler does the storing and reports to the callback.
            withContext(Dispatchers.Main) { PackageDetConfigHandler(deviceId, channelId, callback)(Pair(errorCode, msg ?: "")) }
        }
    }

    /**
     * Turns the listed detections on or off (each one's enabled in its sensor entry under its
     * detection node, as devReqSetDetectionChannels names them) in one request: onLoading first,
     * the device's answer on the main thread.
     */
    fun devReqSetChannelIdList(
        scope: CoroutineScope,
        devID: String,
        chNo: Int,
        chType: Int,
        eventTypes: ArrayList<Int>,
        on: Boolean,
        loadCallback: DevCallback
    ) {
        // onLoading is called before the body is built. The answer arrives on the main thread.
        loadCallback.onLoading()
        val setBean = org.json.JSONObject().put("method", "set")
        for (eventType in eventTypes) {
            val nodeName = getDetectionNodeName(devID, chNo, chType, eventType)
            val node = setBean.optJSONObject(nodeName) ?: org.json.JSONObject().also { setBean.put(nodeName, it) }
            // Each detection is named the way sendSmartDet names it, so the switch lands in the
            // entry that the single-detection writes use.
            val sensorName = detectionEntryName(devID, chNo, chType, eventType)
            val entry = node.optJSONObject(sensorName) ?: org.json.JSONObject().also { node.put(sensorName, it) }
            entry.put("enabled", if (on) "on" else "off")
        }
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, chNo, chType, setBean.toString())
            withContext(Dispatchers.Main) { loadCallback.onResponse(response) }
        }
    }

    /**
     * The linkage tracking switch of intrusion (2) and line-crossing (4) detection, each sent only
     * where the channel supports that detection's features, in the event's notify list under its
     * detection node (as devReqSetDetectionMap writes the push switch; the entry's
     * linkage_track_enabled is a guess from the callers' names); other types are left out.
     * onLoading first, then the device's answer (error -1 when it can't be sent).
     */
    fun devReqSetDetectionIds(devID: String, channelId: Int, subChannelId: Int, eventTypes: ArrayList<Int>, enabled: Boolean, loadCallback: DevCallback) {
        loadCallback.onLoading()
        val setBean = org.json.JSONObject().put("method", "set")
        for (eventType in eventTypes) {
            val supported = when (eventType) {
                2 -> DetectionCapabilities.supportsIdFeatures(channelId)
                4 -> DetectionCapabilities.supportsLcdFeatures(channelId)
                else -> false
            }
            // Types other than 2 and 4, and types the channel does not support, add nothing. With
            // none left, the body holds only the method.
            if (!supported) continue
            val nodeName = getDetectionNodeName(devID, channelId, subChannelId, eventType)
            val node = setBean.optJSONObject(nodeName) ?: org.json.JSONObject().also { setBean.put(nodeName, it) }
            val notifyEntry = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, true, "notify_list")
            val entry = node.optJSONObject(notifyEntry) ?: org.json.JSONObject().also { node.put(notifyEntry, it) }
            entry.put("linkage_track_enabled", if (enabled) "on" else "off")
        }
        // The send runs through RequestExecutor; its failure path reports error -1 to the
        // callback.
        RequestExecutor.executeRequest(
            request = { TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, subChannelId, setBean.toString()) },
            onSuccess = { loadCallback.onResponse(it) },
            onError = { loadCallback.onResponse(DevResponse(-1)) }
        )
    }

    /**
     * Reads the PTZ status and, on code 0, stores it as SettingManagerContext.ptzStatusInfo, which
     * region and line writes attach as the current position. The answer is returned as well, and
     * the caller picks the thread.
     */
    fun loadPtzStatus(cid: String, channelId: Int, previewType: Int): DevResponse {
        val device = DeviceSettingManagerImpl.getDeviceForSetting(cid, channelId, previewType)
        // An IPC channel above 0 is asked by its channel counted from 1, e.g. channel 2 as "3";
        // everything else gets the device-level get.
        var ptzStatusGet = if (device.isIPC && channelId > 0) {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusGet(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetChannelPtzStatusBean(
                    com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelID(
                        (channelId + 1).toString()
                    )
                )
            )
        } else {
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusGet(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetDevicePtzStatusBean()
            )
        }
        // a multi-sensor NVR channel is addressed by its sensor ID
        if (device.isNVRMultiSensorChannel) {
            val channelBean = device.getChannelBeanByID(channelId)
            if (channelBean != null && channelBean.isSupportNVRChannelMultiSensorCapability()) {
                val sensorID = channelBean.getNVRChannelMultiSensorCapability().sensorID
                // Only channels above 1 switch to the sensor id; channels 0 and 1 keep the request
                // chosen above.
                if (channelId > 1) {
                    ptzStatusGet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusGet(
                        com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetChannelPtzStatusBean(
                            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelID(sensorID.toString())
                        )
                    )
                }
            }
        }
        return TPDeviceInfoStorageContext.sendDeviceRequest(device.getCloudDeviceID(), channelId, previewType, ptzStatusGet, true).also { response ->
            if (response.error == 0) {
                // An answer that does not parse, or lacks the status, leaves the stored status as
                // it was.
                TPGson.fromJson(response.data, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzBean::class.java)?.let {
                    it.ptz?.status?.let { status ->
                        SettingManagerContext.ptzStatusInfo =
                            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusInfo(
                                status.channel,
                                status.positionPan,
                                status.positionTilt,
                                status.positionZoom,
                                status.statusPan,
                                status.statusTilt,
                                status.statusZoom
                            )
                    }
                }
            }
        }
    }

    /**
     * Reads the PTZ position the device is at ([loadPtzStatus]), so that the PTZ region page keeps
     * a region at the position it was drawn at; the callback gets the error code on the main
     * thread.
     */
    fun reqSetPtzLockState(scope: CoroutineScope, devID: String, chNo: Int, chType: Int, callback: (Int) -> Unit) {
        scope.launch(Dispatchers.IO) {
            val error = loadPtzStatus(devID, chNo, chType).error
            withContext(Dispatchers.Main) {
                callback.invoke(error)
            }
        }
    }

    /**
     * Locks the PTZ while the PTZ region page edits ([lockPtz]: the device's ptz lock, for an NVR
     * channel by its chn_id). Runs on Dispatchers.IO inside the caller's scope and discards the
     * result.
     */
    fun reqLockPtz(scope: CoroutineScope, deviceID: String, chNo: Int, chType: Int, isNVR: Boolean) {
        scope.launch(Dispatchers.IO) {
            lockPtz(isNVR, chNo, deviceID, chType)
        }
    }

    /**
     * Releases the PTZ lock ([reqLockPtz]): the device's ptz unlock, an NVR channel by its chn_id
     * and another channel above 0 by its one-based channel. The result is discarded.
     */
    fun reqUnlockPtz(scope: CoroutineScope, deviceID: String, chNo: Int, chType: Int, isNVR: Boolean) {
        scope.launch(Dispatchers.IO) {
            val map = HashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonLockPTZBean>()
            // Exactly one of channel and chn_id is set, or neither, never both.
            val channel = if (!isNVR && chNo > 0) (chNo + 1).toString() else null
            // Example: an NVR channel 0 sends chn_id "1"; a non-NVR channel 0 sends neither field,
            // and channel 2 sends channel "3".
            val nvrChannelID = if (isNVR) (chNo + 1).toString() else null
            map["unlock"] = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonLockPTZBean(
                channel = channel,
                nvrChannelID = nvrChannelID
            )
            TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceID, chNo, chType, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PTZLockBean(map), false
            )
        }
    }

    /**
     * Moves the PTZ to a region's stored position ([ptzAbsoluteMove]: pan, tilt and zoom as the
     * region keeps them). Runs on Dispatchers.IO inside the caller's scope and discards the result.
     */
    fun reqMotorMoveToPosition(
        scope: CoroutineScope,
        deviceID: String,
        chNo: Int,
        chType: Int,
        pan: String,
        tilt: String,
        zoom: String,
        isNVR: Boolean
    ) {
        scope.launch(Dispatchers.IO) {
            ptzAbsoluteMove(isNVR, chNo, pan, tilt, zoom, deviceID, chType)
        }
    }

    /**
     * The schedule of an alarm / arming plan: the days as buildCommonSchedule builds them for a
     * plan without record types (a null list gives the empty schedule).
     */
    fun toCommonScheduleDefault(
        records: java.util.ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>?
    ): com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule =
        buildCommonSchedule(records ?: java.util.ArrayList(), false)

    /**
     * The device is found by editId; deviceId and channelId go where this object's calls put the
     * channel and the list type. With useWeekdays, one schedule built without record types becomes
     * the arming schedule of each separate alarm the device supports. Otherwise an NVR gets
     * buildAlarmScheduleSet with plan as the event type, and other devices get
     * buildArmingScheduleSet.
     */
    fun devReqSetRecordPlan(
        scope: CoroutineScope,
        editId: Long,
        deviceId: Int,
        channelId: Int,
        weekdays: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>,
        useWeekdays: Boolean,
        plan: Int,
        recordPlanCallback: DevCallback
    ) {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSettingById(editId, channelId, deviceId)
        if (useWeekdays) {
            val isSupportSeparateSoundAlarm = deviceForSetting.isSupportSeparateSoundAlarm
            val isSupportSeparateLightAlarm = deviceForSetting.isSupportSeparateLightAlarm
            val isSupportSeparateRBLightAlarm = deviceForSetting.isSupportSeparateRBLightAlarm
            toCommonScheduleDefault(
                weekdays
            ).let {
                // The LinkedHashMap keeps the light, sound and red-blue order. A device with none
                // of these alarms sends an empty map, and RecordPlanSaveCallback receives its
                // answer with the plans.
                val msgAlarmPlan = LinkedHashMap<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule>()
                if (isSupportSeparateLightAlarm) {
                    msgAlarmPlan.put(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            deviceForSetting.getCloudDeviceID(),
                            deviceId,
                            channelId,
                            true,
                            "arming_schedule_light"
                        ), it
                    )
                }
                if (isSupportSeparateSoundAlarm) {
                    msgAlarmPlan.put(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            deviceForSetting.getCloudDeviceID(),
                            deviceId,
                            channelId,
                            true,
                            "arming_schedule_sound"
                        ), it
                    )

                }
                if (isSupportSeparateRBLightAlarm) {
                    msgAlarmPlan.put(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            deviceForSetting.getCloudDeviceID(),
                            deviceId,
                            channelId,
                            true,
                            "arming_schedule_rb_light"
                        ), it
                    )
                }
                val msgAlarmPlanSet = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmPlanSet(msgAlarmPlan)

                SettingManagerContext.sendDevRequestInScope(
                    scope,
                    deviceForSetting.getCloudDeviceID(),
                    deviceId,
                    channelId,
                    msgAlarmPlanSet,
                    false,
                    callback = RecordPlanSaveCallback(
                        recordPlanCallback,
                        weekdays
                    )
                )
            }
        } else {
            (if (deviceForSetting.isNVR()) {
                // A type without an NVR slot gives a null set, which is passed on as the body.
                buildAlarmScheduleSet(weekdays, plan, deviceId)
            } else {
                // A type without an arming section gives null, which is passed on in the same way;
                // RecordPlanCallback receives this path's answer.
                buildArmingScheduleSet(plan, deviceForSetting.getCloudDeviceID(), deviceId, channelId, weekdays)
            }).let {
                SettingManagerContext.sendDevRequestInScope(
                    scope,
                    deviceForSetting.getCloudDeviceID(),
                    deviceId,
                    channelId,
                    it,
                    false,
                    callback = RecordPlanCallback(
                        recordPlanCallback, plan, weekdays, deviceForSetting, scope, deviceId, channelId
                    )
                )
            }
        }
    }

    /**
     * Builds an NVR channel's alarm schedule. The schedule gets the channel from
     * app.utils.incrementOrOne(chnId) and is wrapped as an alarm_info list under the event's
     * chn_set_*_alarm key.
     */
    fun buildAlarmScheduleSet(records: java.util.ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>?, eventType: Int, chnId: Int): com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet? {
        val ctrlSchedule = toCommonScheduleDefault(records)
        ctrlSchedule.channel = app.utils.incrementOrOne(chnId)
        val scheduleList = listOf(ctrlSchedule)
        val alarmInfo = HashMap<String, List<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule>>()
        val sets = HashMap<String, Map<String, List<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule>>>()
        alarmInfo.put("alarm_info", scheduleList)
        // Each event type fills its own slot of NVRChannelAlarmScheduleSet: 0 the first, 1 the
        // second, 2 the third, 4 the fourth, 3 the fifth, 18 the sixth and 24 the seventh. Any
        // other type gives null.
        when (eventType) {
            0 -> {
                sets.put("chn_set_md_alarm", alarmInfo)
                return com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet(sets, null, null, null, null, null, null)
            }
            1 -> {
                sets.put("chn_set_td_alarm", alarmInfo)
                return com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet(null, sets, null, null, null, null, null)
            }
            2 -> {
                sets.put("chn_set_id_alarm", alarmInfo)
                return com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet(null, null, sets, null, null, null, null)
            }
            3 -> {
                sets.put("chn_set_pd_alarm", alarmInfo)
                return com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet(null, null, null, null, sets, null, null)
            }
            4 -> {
                sets.put("chn_set_ld_alarm", alarmInfo)
                return com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet(null, null, null, sets, null, null, null)
            }
            18 -> {
                sets.put("chn_set_vehicle_alarm", alarmInfo)
                return com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet(null, null, null, null, null, sets, null)
            }
            24 -> {
                sets.put("chn_set_ebike_alarm", alarmInfo)
                return com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet(null, null, null, null, null, null, sets)
            }
            else -> return null
        }
    }

    fun buildArmingScheduleSet(
        detectType: Int,
        detectChannelId: String,
        channelId: Int,
        channelType: Int,
        schedule: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>
    ): com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet? {
        // The schedule is stored under a single "arming_schedule" key built from detectChannelId.
        // Each type goes to its detection node as getDetectionNodeName names it.
        val armingSchedule = hashMapOf<String, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule>().apply {
            put(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    detectChannelId, channelId, channelType, true, "arming_schedule"
                ),
                buildCommonSchedule(schedule, false)
            )
        }
        // Types 0, 1, 14, 16, 20 to 23 and 26 to 30, and types above 32, give null.
        return when (detectType) {
            2 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(intrusionDetection = armingSchedule)
            3 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(peopleDetection = armingSchedule)
            4 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(lineCrossingDetection = armingSchedule)
            5 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(regionentranceDetection = armingSchedule)
            6 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(regionexitingDetection = armingSchedule)
            7 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(loiteringDetection = armingSchedule)
            8 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(gatheringDetection = armingSchedule)
            9 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(fastmovingDetection = armingSchedule)
            10 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(parkingDetection = armingSchedule)
            11 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(unattendedbaggageDetection = armingSchedule)
            12 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(objectremoveDetection = armingSchedule)
            13 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(abandonandtakenDetection = armingSchedule)
            15 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(scenechangeDetection = armingSchedule)
            17 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(faceDetection = armingSchedule)
            18 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(vehicleDetection = armingSchedule)
            19 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(cryDetection = armingSchedule)
            24 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(ebikeDetection = armingSchedule)
            25 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(fallingobjectDetection = armingSchedule)
            31 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(packageDetection = armingSchedule)
            32 -> com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet(fallRecognition = armingSchedule)
            else -> null
        }
    }

    /**
     * Resends a detection after its plan was stored. Type 0 relaunches the NVR channel's motion
     * detection; type 4 resends the stored lines, and types 2 and 25 the stored regions. The
     * answers go to no-op callbacks, and other types do nothing.
     */
    fun applyDetectionOptionImpl(scope: CoroutineScope, devID: String, channelId: Int, index: Int, type: Int) {
        when (type) {
            0 -> applyDetection(scope, devID, channelId, index)
            4 -> SettingManagerContext.getLineCrossingRegionList().let {
                devReqSetLineCrossingRegions(scope, devID, channelId, index, it, NoOpResponseCallback())
            }
            2, 25 -> {
                SettingManagerContext.getRegionList().let {
                    devReqSetRegionList(scope, devID, channelId, index, it, NoOpSettingCallback())
                }
            }
            else -> {}
        }
    }

    /**
     * Launches restartNvrChannelMd on Dispatchers.IO in the given scope; no result is reported.
     */
    fun applyDetection(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int) {
        scope.launch(Dispatchers.IO) { restartNvrChannelMd(devID, channelId, subChannelId) }
    }

    /**
     * devReqSetRecordPlan fills the fields by position: channelID gets the plan type,
     * detectionType the device argument and detectionOption the channel argument.
     */
    private class RecordPlanCallback(private val callback: DevCallback,
                             private val channelID: Int,
                             private val recordPlans: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean>,
                             private val deviceSetting: com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting,
                             private val scope: CoroutineScope,
                             private val detectionType: Int,
                             private val detectionOption: Int) : DevCallback {
        /**
         * On code 0 the plans are stored with setDetectionAlarmPlans(channelID, ...). On an NVR,
         * applyDetectionOptionImpl then gets detectionType as its channel, detectionOption as its
         * index and channelID as its type. The callback hears every answer.
         */
        override fun onResponse(response: DevResponse) {
            if (response.error == 0) {
                SettingManagerContext.setDetectionAlarmPlans(channelID, recordPlans)
                if (deviceSetting.isNVR()) {
                    applyDetectionOptionImpl(scope, deviceSetting.getCloudDeviceID(), detectionType, detectionOption, channelID)
                }
            }
            callback.onResponse(response)
        }

        override fun onLoading() = callback.onLoading()
    }

    /**
     * Requests the settings of one detection type of a device channel.
     */
    fun devReqGetDetection(
        onLifecycleScope: CoroutineScope,
        devId: String,
        channelId: Int,
        startChannel: Int,
        detection: Int,
        forceReqAbility: Boolean = false,
        loadCallback: DevCallback
    ) {
        // Builds one get per detection type: name and table lists in a CommonGetBean, placed in
        // that type's slot of SmartDetectionGet, then sent through
        // SettingManagerContext.reqGetSmartDetection in the given scope. MotionDetectionResponse
        // receives every name built here to read the answer by. Types without a case, such as 20,
        // 22, 23 and 27 to 30, leave reqBean null, and it is passed on as null.
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(devId, channelId, startChannel)
        val isNVR = deviceForSetting.isNVR()
        // The notify list name: motion and tamper have their own; on an NVR people, vehicle and
        // e-bike have their own too. Other NVR detections use notif_list and other devices
        // notify_list.
        val motionNotifListName = if (detection == 0) {
            "motion_notif_list"
        } else if (detection == 1) {
            "tamper_notif_list"
        } else if (detection == 3 && isNVR) {
            "people_notif_list"
        } else if (detection == 18 && isNVR) {
            "vehicle_notif_list"
        } else if (detection == 24 && isNVR) {
            "ebike_notif_list"
        } else {
            if (isNVR) {
                "notif_list"
            } else {
                "notify_list"
            }
        }
        // Arming is read from alarm_setting on an NVR and from arming_schedule elsewhere.
        val armingNameKey =
            if (isNVR) "alarm_setting" else "arming_schedule"
        // the capability is queried even when personalized audio is not supported
        val supportAudioDetectionAlarm =
            deviceForSetting.isSupportPersonalizedAudio and (SettingManagerContext
                .getAlarmAudioTypeCapability(channelId)?.IsSupportEventSeparateAudioAlarm() == true)
        // The same detection keys as detectionEntryName, except that type 26 falls to detection
        // here; people capture reads its trigger name instead.
        val detectionNameKey =
            if (detection == 0) {
                "motion_det"
            } else if (detection == 1) {
                "tamper_det"
            } else if (detection == 25) {
                "fod_det"
            } else if (detection == 3 && isNVR) {
                "people_det"
            } else if (detection == 18 && isNVR) {
                "vehicle_det"
            } else if (detection == 24 && isNVR) {
                "ebike_det"
            } else {
                "detection"
            }
        // The detection name is built with the prefix flag off. Trigger, region_info and
        // sound_alarm_info always have it on, and arming, notify, box, region display and licence
        // OSD have it on only for non-NVR devices.
        val detectionNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            false, detectionNameKey
        )
        val triggerNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            true, "trigger"
        )
        val regionNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            true, "region_info"
        )
        val armScheNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            !isNVR, armingNameKey
        )
        val armDetNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            !isNVR, motionNotifListName
        )
        val detSoundAlarmCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId,
            channelId,
            startChannel, true,
            "sound_alarm_info"
        )
        val humanoidDisplayCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            !isNVR, "box_display"
        )
        val regionDisplayCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            !isNVR, "region_display"
        )
        val vdLicensePlateOSDNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId,
            channelId,
            startChannel,
            !isNVR,
            "license_plate_osd_config"
        )
        // The channel's linkage capability can add the notify list even when the detection info's
        // own push flag for the type is off.
        val isSupportEventNotify = isSupportEventNotify(channelId, detection)
        var reqBean: SmartDetectionGet? = null
        val detectionInfoBean =
            SettingManagerContext.getDetectionInfo(channelId)
        // each detection type is requested through its own slot of SmartDetectionGet
        when (detection) {
            0 -> {
                // motion detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                // Only non-NVR devices ask for the region_info table here.
                if (!isNVR) {
                    (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                }
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    (commonGetBean.name as? MutableList<String>)?.add(regionDisplayCacheKey)
                }
                // The notify list is asked when the detection info allows motion push or the
                // linkage capability supports the event's notify list.
                if (detectionInfoBean?.isSupportMdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                // Motion's names go in the first slot, and the 29th slot asks for "info" as well,
                // as type 31 does.
                reqBean = SmartDetectionGet(
                    commonGetBean, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, CommonGetBean(mutableListOf("info"))
                )
            }
            1 -> {
                // tamper detection
                val commonGetBean = CommonGetBean(ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                if (detectionInfoBean?.isSupportOdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, commonGetBean, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            2 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                if (!isNVR) {
                    (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                }
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    (commonGetBean.name as? MutableList<String>)?.add(regionDisplayCacheKey)
                }
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportIdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, commonGetBean, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            3 -> {
                // people detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                // Humanoid box display is asked only on non-NVR devices with humanoid markers,
                // under the box_display name.
                if (deviceForSetting.isSupportHumanoidMarkers && !deviceForSetting.isNVR()) {
                    (commonGetBean.name as? MutableList<String>)?.add(humanoidDisplayCacheKey)
                }
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    (commonGetBean.name as? MutableList<String>)?.add(regionDisplayCacheKey)
                }
                if (detectionInfoBean?.isSupportPeopleDetPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, commonGetBean, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            4 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                if (!isNVR) {
                    (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                }
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    (commonGetBean.name as? MutableList<String>)?.add(regionDisplayCacheKey)
                }
                if (detectionInfoBean?.isSupportLcdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                // NVR and IPC use different slots
                reqBean = if (isNVR) {
                    // An NVR puts line crossing in the sixth slot, other devices in the fifth.
                    SmartDetectionGet(
                        null, null, null, null, null, commonGetBean, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null
                    )
                } else {
                    SmartDetectionGet(
                        null, null, null, null, commonGetBean, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null
                    )
                }
            }
            5 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportErPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, commonGetBean, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            6 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportLrPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, commonGetBean, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            7 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportWdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, commonGetBean, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            8 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportPgPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, commonGetBean,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            9 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportFmPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    commonGetBean, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            10 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    (commonGetBean.name as? MutableList<String>)?.add(regionDisplayCacheKey)
                }
                if (detectionInfoBean?.isSupportPdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, commonGetBean, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            11 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportTlPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, commonGetBean, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            12 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportTtPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, commonGetBean, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            13 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportTltPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, commonGetBean, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            // Types 14 and 16 ask for no arming schedule and no region table: only the detection
            // entry, the notify list and the sound alarm.
            14 -> {
                val commonGetBean = CommonGetBean(ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                if (detectionInfoBean?.isSupportWfdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, commonGetBean, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            15 -> {
                val commonGetBean = CommonGetBean(ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportScPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, commonGetBean, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            16 -> {
                val commonGetBean = CommonGetBean(ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                if (detectionInfoBean?.isSupportAePush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, commonGetBean,
                    null, null, null, null, null, null, null, null, null
                )
            }
            17 -> {
                val commonGetBean = CommonGetBean(ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportFdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, commonGetBean, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            18 -> {
                // vehicle detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                if (detectionInfoBean?.isSupportCdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (deviceForSetting.isSupportCarMarkers && !deviceForSetting.isNVR()) {
                    (commonGetBean.name as? MutableList<String>)?.add(humanoidDisplayCacheKey)
                }
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    (commonGetBean.name as? MutableList<String>)?.add(regionDisplayCacheKey)
                }
                if (deviceForSetting.isSupportVDLicensePlateOSD) {
                    (commonGetBean.name as? MutableList<String>)?.add(vdLicensePlateOSDNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, commonGetBean, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            19 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportCryDetPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    commonGetBean, null, null, null, null, null, null, null, null
                )
            }
            // Type 21 asks for the notify list when the detection info supports disassemble
            // detection or the linkage capability allows it.
            21 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                if (detectionInfoBean?.isSupportDisassembleDet == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, commonGetBean, null, null, null, null, null, null, null
                )
            }
            24 -> {
                // e-bike detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                if (detectionInfoBean?.isSupportEdPush == true || isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, commonGetBean, null, null, null, null, null, null
                )
            }
            25 -> {
                // FOD detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                // On a non-NVR device, type 25 asks for the notify list and the sound alarm; on an
                // NVR it asks for the region table instead.
                if (!isNVR) {
                    if (detectionInfoBean?.isSupportFodPush == true || isSupportEventNotify) {
                        (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                    }
                    if (supportAudioDetectionAlarm) {
                        (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                    }
                } else {
                    (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, commonGetBean, null, null, null, null
                )
            }
            // Type 26 asks for the trigger entry only on devices with people capture; otherwise
            // empty name and table lists go in the 28th slot.
            26 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                if (deviceForSetting.isSupportPeopleCapture) {
                    (commonGetBean.name as? MutableList<String>)?.add(triggerNameCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, commonGetBean, null
                )
            }
            31 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                // Types 31 and 32 ask for the notify list only when the linkage capability allows
                // it; the detection info's flags play no part.
                if (isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, commonGetBean, null, null, CommonGetBean(mutableListOf("info"))
                )
            }
            32 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                (commonGetBean.name as? MutableList<String>)?.add(detectionNameCacheKey)
                (commonGetBean.name as? MutableList<String>)?.add(armScheNameCacheKey)
                if (isSupportEventNotify) {
                    (commonGetBean.name as? MutableList<String>)?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    (commonGetBean.name as? MutableList<String>)?.add(detSoundAlarmCacheKey)
                }
                (commonGetBean.table as? MutableList<String>)?.add(regionNameCacheKey)
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, commonGetBean, null, null
                )
            }
        }
        // The response-handling flag is on for non-NVR devices. forceReqAbility is passed through
        // as given.
        SettingManagerContext.reqGetSmartDetection(
            onLifecycleScope,
            devId,
            channelId,
            startChannel,
            reqBean,
            !isNVR,
            false,
            forceReqAbility,
            MotionDetectionResponse(loadCallback, detection, isNVR,
                devId, channelId, startChannel, detectionNameCacheKey, regionNameCacheKey,
                deviceForSetting, detSoundAlarmCacheKey,
                humanoidDisplayCacheKey, regionDisplayCacheKey, vdLicensePlateOSDNameCacheKey,
                armDetNameCacheKey,armScheNameCacheKey,onLifecycleScope),
        )
    }

    /**
     * onLineState picks what is written: 1 the motion enhance switches, 2 the line-crossing lines,
     * 4, 8 and 16 stored smart regions, and 32 the target track. Any other value sends nothing and
     * never calls the callback.
     */
    fun devReqSetMotionDetection(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        previewType: Int,
        havePeople: Boolean,
        haveVehicle: Boolean,
        haveNonvehicle: Boolean,
        onLineState: Int,
        channelStatus: Int?,
        loadCallback: DevCallback
    ) {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, previewType)
        when (onLineState) {
            1 -> {
                // With the mask flags set, onLineState 1 is used as the mask itself, so all three
                // enhance tests check bit 1.
                val isPeopleEnhanceSupported =
                    isDetectionSupportPeopleEnhance(channelId, onLineState, true)
                val isVehicleEnhanceSupported =
                    isSupportVehicleEnhance(channelId, onLineState, true)

                val isNonVehicleEnhanceSupported =
                    isDetectionSupportNonvehicleEnhance(channelId, onLineState, true)
                // Each switch the channel does not support stays null.
                val motionDetectionItem = SmartDet(
                    peopleEnable = if (isPeopleEnhanceSupported) {
                        when (havePeople) {
                            true -> "on"
                            false -> "off"
                        }
                    } else null,
                    vehicleEnable = if (isVehicleEnhanceSupported) {
                        when (haveVehicle) {
                            true -> "on"
                            false -> "off"
                        }
                    } else null,
                    nonvehicleEnable = if (isNonVehicleEnhanceSupported) {
                        when (haveNonvehicle) {
                            true -> "on"
                            false -> "off"
                        }
                    } else null,
                )
                val devices = HashMap<String, SmartDet>()
                // The motion_det entry takes the prefix flag only on non-NVR devices.
                val sectionKey = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, previewType, !deviceForSetting.isNVR(), "motion_det")
                devices[sectionKey] = motionDetectionItem

                val richSmartDetectionSet = SmartDetectionSet(
                    devices = devices
                )
                // NvrSyncCallback wraps loadCallback, together with the device, the scope and the
                // ids.
                SettingManagerContext.sendDevRequestInScope(
                    scope = scope,
                    devId = devID,
                    channelId = channelId,
                    listType = previewType,
                    body = richSmartDetectionSet,
                    handleResponseData = !deviceForSetting.isNVR(),
                    callback = NvrSyncCallback(
                        loadCallback,
                        deviceForSetting,
                        scope,
                        devID,
                        channelId,
                        previewType
                    )
                )
            }
            2 -> {
                // uploadRegionList rebuilds the stored lines with previewType as the list id, and
                // channelStatus names the one line that takes the new switches.
                uploadRegionList(
                    scope,
                    devID,
                    previewType,
                    channelId,
                    havePeople,
                    haveVehicle,
                    haveNonvehicle,
                    channelStatus,
                    loadCallback
                )
            }
            4 -> {
                // Type 4 fills SmartDetRegionAdd's first slot with getSmartDetRegionsDefault's map
                // and handles the answer only on non-NVR devices.
                val smartDetRegionAdd = SmartDetRegionAdd(smartDets = getSmartDetRegionsDefault(
                    devID,
                    channelId,
                    previewType,
                    havePeople,
                    haveVehicle,
                    haveNonvehicle,
                    onLineState,
                    channelStatus = channelStatus))
                SettingManagerContext.sendDevRequestInScope(
                    scope = scope,
                    devId = devID,
                    channelId = channelId,
                    listType = previewType,
                    body = smartDetRegionAdd,
                    handleResponseData = !deviceForSetting.isNVR(),
                    callback = loadCallback
                )
            }
            8 -> {
                // Types 8 and 16 fill the third and fourth slots, and their answers are handled on
                // every device (true).
                val smartDetRegionAdd = SmartDetRegionAdd(null, null, getSmartDetRegionsDefault(
                    devID,
                    channelId,
                    previewType,
                    havePeople,
                    haveVehicle,
                    haveNonvehicle,
                    onLineState,
                    channelStatus = channelStatus))
                SettingManagerContext.sendDevRequestInScope(
                    scope = scope,
                    devId = devID,
                    channelId = channelId,
                    listType = previewType,
                    body = smartDetRegionAdd,
                    handleResponseData = true,
                    callback = loadCallback
                )
            }
            16 -> {
                val smartDetRegionAdd = SmartDetRegionAdd(null, null, null, getSmartDetRegionsDefault(
                    devID,
                    channelId,
                    previewType,
                    havePeople,
                    haveVehicle,
                    haveNonvehicle,
                    onLineState,
                    channelStatus = channelStatus))
                SettingManagerContext.sendDevRequestInScope(
                    scope = scope,
                    devId = devID,
                    channelId = channelId,
                    listType = previewType,
                    body = smartDetRegionAdd,
                    handleResponseData = true,
                    callback = loadCallback
                )
            }
            32 -> {
                // The target track entry is named with the prefix flag on.
                val target_track_info =
                    TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, previewType, true, "target_track_info")

                // havePeople true sends "on" and "on". havePeople false sends null and "off".
                val targetTrackSet = DeviceSettingWriter.buildTargetTrackSet(
                    if (havePeople) "on" else null,
                    if (!havePeople) "off" else "on",
                    null,
                    null,
                    target_track_info
                )
                SettingManagerContext.sendDevRequestInScope(
                    scope = scope,
                    devId = devID,
                    channelId = channelId,
                    listType = previewType,
                    body = targetTrackSet,
                    handleResponseData = true,
                    callback = loadCallback
                )
            }
        }
    }

    /**
     * Sends the regions of one smart detection type. Each region carries its points, id,
     * sensitivity, PTZ position, enhance switches and thresholds, and regions already stored keep
     * their device-side values. The request key and the SmartDetRegionAdd slot depend on the type,
     * and RegionUpdateCallback receives the new list.
     */
    fun addDetectionRegions(
        scope: CoroutineScope,
        devID: String,
        channel: Int,
        index: Int,
        detType: Int,
        detectionRegionInfos: ArrayList<RegionInfo>,
        loadCallback: DevCallback
    ) {
        val cover = DeviceSettingManagerImpl.getDeviceForSetting(devID, channel, index)
        val regionKey = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channel, index, cover.isNVR(), "region_info")
        val hasPtz = hasPtzSupport(devID, channel, index)
        val hasZoom = hasPositionZoomRange(devID, channel, index)
        val supportPeople = isDetectionSupportPeopleEnhance(channel, detType)
        val supportVehicle = isSupportVehicleEnhance(channel, detType, false)
        val supportNonVehicle = isDetectionSupportNonvehicleEnhance(channel, detType)
        // Each region carries its own PTZ position when this is supported
        val supportRegionPosition = SettingUtil.isEventPtzRegionSupported(channel, detType)
        // The type's default sensitivity comes from SettingUtil and may be null.
        val defaultSensitivity = SettingUtil.getDefaultSensitivity(detType)
        // Example defaults for a new region: intrusion (2) gets percentage "1" and threshold "0",
        // gathering (8) percentage "50", loitering (7) threshold "1" and types 10 to 13 threshold
        // "5".
        val defaultPercentage: Int? = when (detType) {
            2 -> 1
            8 -> 50
            else -> null
        }
        val defaultThreshold: Int? = when (detType) {
            2 -> 0
            7 -> 1
            10, 11, 12, 13 -> 5
            else -> null
        }
        val regionList = SettingManagerContext.getSmartDetRegionList()
        val newRegionList = ArrayList<SmartDetRegionInfo>()
        val positionPan = SettingManagerContext.ptzStatusInfo?.positionPan
        val positionTilt = SettingManagerContext.ptzStatusInfo?.positionTilt
        val positionZoom = SettingManagerContext.ptzStatusInfo?.positionZoom
        // The first stored region is the template for new regions. Its digital sensitivity is read
        // before the template is dropped for per-position regions, so it still applies.
        var firstRegion = regionList?.getOrNull(0)
        val digitalSensitivity = firstRegion?.digitalSensitivity
        // With per-position regions there is no template, so new regions' enhance switches fall
        // back to "off".
        if (supportRegionPosition) {
            firstRegion = null
        }
        val peopleEnabled = firstRegion?.peopleEnabled ?: "off"
        val vehicleEnabled = firstRegion?.vehicleEnabled ?: "off"
        val nonvehicleEnabled = firstRegion?.nonvehicleEnabled ?: "off"
        for (region in detectionRegionInfos) {
            val info = SmartDetRegionInfo()
            info.id = region.id.toString()
            // Sensitivity comes from the region or else the type's default, clamped to 0 to 100,
            // e.g. "120" becomes "100". A null default leaves it null.
            val sensitivity = region.sensitivity ?: defaultSensitivity
            info.sensitivity = sensitivity?.let { convertSensitivity(it.toIntSafe()).toString() }
            // An enhance switch is null only when the channel does not support it and the device
            // is not an NVR; the non-vehicle switch has no NVR exception.
            info.peopleEnabled = if (!supportPeople && !cover.isNVR()) null
            else if (region.peopleEnhanceEnabled) "on" else "off"
            info.vehicleEnabled = if (!supportVehicle && !cover.isNVR()) null
            else if (region.vehicleEnhanceEnabled) "on" else "off"
            info.nonvehicleEnabled = if (supportNonVehicle) {
                if (region.nonVehicleEnhanceEnabled) "on" else "off"
            } else {
                null
            }
            info.channel = if (cover.isNVR()) (channel + 1).toString() else null
            // Corner points are truncated to whole numbers, so 120.7 becomes "120".
            info.pt1X = region.areaInfo.point1.x.toInt().toString()
            info.pt1Y = region.areaInfo.point1.y.toInt().toString()
            info.pt2X = region.areaInfo.point2.x.toInt().toString()
            info.pt2Y = region.areaInfo.point2.y.toInt().toString()
            info.pt3X = region.areaInfo.point3.x.toInt().toString()
            info.pt3Y = region.areaInfo.point3.y.toInt().toString()
            info.pt4X = region.areaInfo.point4.x.toInt().toString()
            info.pt4Y = region.areaInfo.point4.y.toInt().toString()
            // The position is the region's own when the channel sets regions per PTZ position,
            // else the current one on a PTZ device. Zoom needs the zoom range instead.
            info.positionPan = if (supportRegionPosition) region.positionPan else if (hasPtz) positionPan else null
            info.positionTilt = if (supportRegionPosition) region.positionTilt else if (hasPtz) positionTilt else null
            info.positionZoom = if (supportRegionPosition) region.positionZoom else if (hasZoom) positionZoom else null
            // Regions are matched by id against the stored smart region list. A match keeps the
            // stored threshold, percentage, enhance switches and digital sensitivity, replacing
            // the values taken from the region above. For parking (10) the cached detection
            // threshold is preferred when there is one.
            val existing = regionList?.firstOrNull { it.id == info.id }
            if (existing != null) {
                // Keep the settings of a region that already exists on the device
                info.threshold = if (detType == 10) {
                    SettingManagerContext.getDetectionThreshold() ?: existing.threshold
                } else {
                    existing.threshold
                }
                info.percentage = existing.percentage
                info.peopleEnabled = existing.peopleEnabled
                info.vehicleEnabled = existing.vehicleEnabled
                info.nonvehicleEnabled = existing.nonvehicleEnabled
                info.digitalSensitivity = existing.digitalSensitivity
            } else {
                // A new region gets the type's default sensitivity as is, replacing the clamped
                // value set above, plus the type's threshold and percentage and the template's
                // switches.
                info.sensitivity = defaultSensitivity
                info.threshold = if (detType == 10) {
                    SettingManagerContext.getDetectionThreshold() ?: defaultThreshold?.toString()
                } else {
                    defaultThreshold?.toString()
                }
                info.percentage = defaultPercentage?.toString()
                info.peopleEnabled = if (!supportPeople && !cover.isNVR()) null else peopleEnabled
                info.vehicleEnabled = if (!supportVehicle && !cover.isNVR()) null else vehicleEnabled
                info.nonvehicleEnabled = if (supportNonVehicle) nonvehicleEnabled else null
                info.digitalSensitivity = digitalSensitivity
            }
            newRegionList.add(info)
        }
        val requestMap = HashMap<String, Map<String, List<SmartDetRegionInfo>>>()
        val regionMap = HashMap<String, List<SmartDetRegionInfo>>()
        var requestKey = "add_regions"
        // NVR request keys depend on the type; other types and non-NVR devices use add_regions.
        if (cover.isNVR()) {
            when (detType) {
                2 -> requestKey = "chn_add_id_regions"
                3 -> requestKey = "chn_add_pd_regions"
                18 -> requestKey = "chn_add_vehicle_regions"
                24 -> requestKey = "chn_add_ebike_regions"
                25 -> requestKey = "chn_add_fallingobject_regions"
            }
        }
        regionMap[regionKey] = newRegionList
        requestMap[requestKey] = regionMap
        // Each type fills its own slot of SmartDetRegionAdd. Unlisted types send an empty
        // SmartDetRegionAdd().
        val add = when (detType) {
            2 -> SmartDetRegionAdd(requestMap)
            3 -> SmartDetRegionAdd(null, requestMap)
            5 -> SmartDetRegionAdd(null, null, requestMap)
            6 -> SmartDetRegionAdd(null, null, null, requestMap)
            7 -> SmartDetRegionAdd(null, null, null, null, requestMap)
            8 -> SmartDetRegionAdd(null, null, null, null, null, requestMap)
            9 -> SmartDetRegionAdd(null, null, null, null, null, null, requestMap)
            10 -> SmartDetRegionAdd(null, null, null, null, null, null, null, requestMap)
            11 -> SmartDetRegionAdd(null, null, null, null, null, null, null, null, requestMap)
            12 -> SmartDetRegionAdd(null, null, null, null, null, null, null, null, null, null, requestMap)
            13 -> SmartDetRegionAdd(null, null, null, null, null, null, null, null, null, requestMap)
            18 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, requestMap
            )
            24 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, requestMap
            )
            25 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, requestMap
            )
            31 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, requestMap
            )
            32 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, requestMap
            )
            else -> SmartDetRegionAdd()
        }
        // Response handling is off (false). RegionUpdateCallback gets the new region list and the
        // type along with the callback.
        SettingManagerContext.sendDevRequestInScope(
            scope, devID, channel, index, add, false,
            callback = RegionUpdateCallback(loadCallback, newRegionList, detType)
        )
    }

    /**
     * Maps a detection type to the index of its notify list in the channel's linkage capability,
     * e.g. 4 to 3, 3 to 18 and 18 to 19. Unlisted types, and a channel without linkage capability,
     * give false.
     */
    fun isSupportEventNotify(channelId: Int, eventType: Int): Boolean {
        val linkageBean = SettingManagerContext.getLinkageCapability(channelId) ?: return false
        return when (eventType) {
            0 -> linkageBean.isSupportEventNotifyList(1)
            1 -> linkageBean.isSupportEventNotifyList(2)
            2 -> linkageBean.isSupportEventNotifyList(4)
            3 -> linkageBean.isSupportEventNotifyList(18)
            4 -> linkageBean.isSupportEventNotifyList(3)
            5 -> linkageBean.isSupportEventNotifyList(5)
            6 -> linkageBean.isSupportEventNotifyList(6)
            7 -> linkageBean.isSupportEventNotifyList(7)
            8 -> linkageBean.isSupportEventNotifyList(8)
            9 -> linkageBean.isSupportEventNotifyList(9)
            10 -> linkageBean.isSupportEventNotifyList(10)
            11 -> linkageBean.isSupportEventNotifyList(11)
            12 -> linkageBean.isSupportEventNotifyList(12)
            13 -> linkageBean.isSupportEventNotifyList(13)
            14 -> linkageBean.isSupportEventNotifyList(14)
            15 -> linkageBean.isSupportEventNotifyList(15)
            16 -> linkageBean.isSupportEventNotifyList(16)
            17 -> linkageBean.isSupportEventNotifyList(17)
            18 -> linkageBean.isSupportEventNotifyList(19)
            19 -> linkageBean.isSupportEventNotifyList(31)
            31 -> linkageBean.isSupportEventNotifyList(57)
            32 -> linkageBean.isSupportEventNotifyList(51)
            24 -> linkageBean.isSupportEventNotifyList(46)
            25 -> linkageBean.isSupportEventNotifyList(38)
            else -> false
        }
    }

    /**
     * Rebuilds every stored line-crossing line as a LineCrossRegionInfo, rewrites the stored list
     * from that and sends the lines. NVRs use chn_add_ld_regions and the NVR wrapper, other
     * devices add_regions.
     */
    fun uploadRegionList(
        coroutineScope: CoroutineScope,
        devId: String,
        listId: Int,
        channelId: Int,
        defaultPeopleEnhance: Boolean,
        defaultVehicleEnhance: Boolean,
        defaultNonVehicleEnhance: Boolean,
        deleteId: Int?,
        callback: DevCallback
    ) {
        val cover = DeviceSettingManagerImpl.getDeviceForSetting(devId, channelId, listId)
        val region = if (cover.isNVR()) "chn_add_ld_regions" else "add_regions"
        val propertyMap = HashMap<String, Map<String, List<LineCrossRegionInfo>>>()
        val arg1Map = HashMap<String, List<LineCrossRegionInfo>>()
        val regionArrayList = arrayListOf<LineCrossRegionInfo>()
        // positionZoomRange holds hasPtzSupport's answer and hasDetectPeopleEnhance holds
        // hasPositionZoomRange's. Pan and tilt need the first; zoom needs both.
        val positionZoomRange = hasPtzSupport(devId, channelId, listId)
        val hasDetectPeopleEnhance = hasPositionZoomRange(devId, channelId, listId)
        val enhanceTypePeople = isDetectionSupportPeopleEnhance(channelId, 4)
        val enhanceTypeVehicle = isSupportVehicleEnhance(channelId, 4, false)
        val enhanceTypeNonVehicle = isDetectionSupportNonvehicleEnhance(channelId, 4)
        // Without a stored list no line is added, and an empty list is stored and sent.
        SettingManagerContext.getLineCrossingRegionList()?.forEach { lineCrossingDetectRegionInfo ->
            val id = lineCrossingDetectRegionInfo.id
            val ptx1 = lineCrossingDetectRegionInfo.pt1X.toString()
            val pty1 = lineCrossingDetectRegionInfo.pt1Y.toString()
            val ptx2 = lineCrossingDetectRegionInfo.pt2X.toString()
            val pty2 = lineCrossingDetectRegionInfo.pt2Y.toString()
            val sensitivity = lineCrossingDetectRegionInfo.sensitivity.coerceIn(0, 100).toString()
            // The line's direction is converted to the device's name through
            // SettingUtil.getRecordTypeName.
            val direction = SettingUtil.getRecordTypeName(lineCrossingDetectRegionInfo.direction)
            val positionPan = if (positionZoomRange) lineCrossingDetectRegionInfo.positionPan else null
            val positionTilt = if (positionZoomRange) lineCrossingDetectRegionInfo.positionTilt else null
            val positionZoom = if (positionZoomRange && hasDetectPeopleEnhance) lineCrossingDetectRegionInfo.positionZoom else null
            val peopleEnhanceString: String?
            if (enhanceTypePeople || cover.isNVR()) {
                // With a null deleteId every line takes the default switches; otherwise only the
                // line whose numeric id equals deleteId does, and the others keep their own.
                // Example: deleteId 2 changes line "2" only.
                val peopleEnhanceEnable = deleteId?.let { targetId ->
                    if (targetId != lineCrossingDetectRegionInfo.id?.toIntOrNull()) {
                        lineCrossingDetectRegionInfo.isPeopleEnhanceEnabled
                    } else {
                        defaultPeopleEnhance
                    }
                } ?: defaultPeopleEnhance
                peopleEnhanceString = if (peopleEnhanceEnable) "on" else "off"
            } else {
                peopleEnhanceString = null
            }
            val vehicleEnhanceString: String?
            if (enhanceTypeVehicle || cover.isNVR()) {
                val vehicleEnhanceEnable = deleteId?.let { targetId ->
                    if (targetId != lineCrossingDetectRegionInfo.id?.toIntOrNull()) {
                        lineCrossingDetectRegionInfo.isVehicleEnhanceEnabled
                    } else {
                        defaultVehicleEnhance
                    }
                } ?: defaultVehicleEnhance
                vehicleEnhanceString = if (vehicleEnhanceEnable) "on" else "off"
            } else {
                vehicleEnhanceString = null
            }
            val nonVehicleEnhanceString: String?
            if (enhanceTypeNonVehicle) {
                val nonVehicleEnhanceEnable = deleteId?.let { targetId ->
                    if (targetId != lineCrossingDetectRegionInfo.id?.toIntOrNull()) {
                        lineCrossingDetectRegionInfo.isNonVehicleEnhanceEnabled
                    } else {
                        defaultNonVehicleEnhance
                    }
                } ?: defaultNonVehicleEnhance
                nonVehicleEnhanceString = if (nonVehicleEnhanceEnable) "on" else "off"
            } else {
                nonVehicleEnhanceString = null
            }
            // NVRs add the channel counted from 1, e.g. channel 0 as "1".
            val listIdSpecial = if (cover.isNVR()) (channelId + 1).toString() else null
            regionArrayList.add(LineCrossRegionInfo(id, ptx1, pty1, ptx2, pty2, sensitivity, direction, positionPan, positionTilt, positionZoom, peopleEnhanceString, vehicleEnhanceString, nonVehicleEnhanceString, listIdSpecial))
        }
        arg1Map[TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listId, true, "region_info")] = regionArrayList
        propertyMap[region] = arg1Map
        // The store is rewritten before the request goes out, so it already holds the new lines
        // whatever the device answers.
        setLineCrossingRegions(regionArrayList)
        // The answer is handled only on non-NVR devices.
        SettingManagerContext.sendDevRequestInScope(coroutineScope, devId, channelId, listId, if (cover.isNVR()) NVRChannelLineCrossRegionAdd(propertyMap) else LineCrossRegionAdd(propertyMap), !cover.isNVR(), callback = callback)
    }

    /**
     * [setLineCrossingRegions] Set line detect regions
     * 设置绊线侦测区域
     */
    fun setLineCrossingRegions(regions: ArrayList<LineCrossRegionInfo>) {
        // The stored line list is emptied first, so it ends up holding exactly the converted
        // lines, in order.
        SettingManagerContext.getLineCrossingRegionList()?.apply {
            clear()
        }
        regions.forEach {
            // A line with a null id is skipped. Null coordinates and sensitivity become 0, null
            // positions "", and a switch is on only for "on".
            SettingManagerContext.getLineCrossingRegionList()?.apply {
                add(
                    LineCrossingDetectRegionInfo(
                        it.id ?: return@forEach,
                        if (it.pt1X != null) it.pt1X!!.toIntSafe() else 0,
                        if (it.pt1Y != null) it.pt1Y!!.toIntSafe() else 0,
                        if (it.pt2X != null) it.pt2X!!.toIntSafe() else 0,
                        if (it.pt2Y != null) it.pt2Y!!.toIntSafe() else 0,
                        if (it.sensitivity != null) it.sensitivity!!.toIntSafe() else 0,
                        SettingUtil.getDirectionOrdinal(it.direction ?: ""),
                        it.positionPan ?: "",
                        it.positionTilt ?: "",
                        it.positionZoom ?: "",
                        TextUtils.equals(it.peopleEnabled, "on"),
                        TextUtils.equals(it.vehicleEnabled, "on"),
                        TextUtils.equals(it.nonvehicleEnabled, "on")
                    )
                )
            }
        }
    }

    /**
     * Replaces both stored region lists from a device region list: each region is converted into a
     * RegionInfo with four corner points, and the raw region is kept beside it, in the same order.
     */
    fun setRegionList(list: ArrayList<SmartDetRegionInfo>, eventType: Int) {
        val regionList = SettingManagerContext.getRegionList()
        regionList?.clear()
        val smartDetRegionList = SettingManagerContext.getSmartDetRegionList()
        smartDetRegionList?.clear()
        // An id that is not a number becomes null, and a missing coordinate becomes 0. The area's
        // last flag is true for the default event types 0 and 31.
        for (smartDetRegionInfo in list) {
            val currentRegionList = SettingManagerContext.getRegionList()
            currentRegionList?.add(
                RegionInfo(
                    smartDetRegionInfo.id?.let { it.toIntOrNull() },
                    RegionInfo.AreaInfo(
                        PointF(
                            smartDetRegionInfo.pt1X?.let { it.toFloatSafe() } ?: 0F,
                            smartDetRegionInfo.pt1Y?.let { it.toFloatSafe() } ?: 0F
                        ),
                        PointF(
                            smartDetRegionInfo.pt2X?.let { it.toFloatSafe() } ?: 0F,
                            smartDetRegionInfo.pt2Y?.let { it.toFloatSafe() } ?: 0F
                        ),
                        PointF(
                            smartDetRegionInfo.pt3X?.let { it.toFloatSafe() } ?: 0F,
                            smartDetRegionInfo.pt3Y?.let { it.toFloatSafe() } ?: 0F
                        ),
                        PointF(
                            smartDetRegionInfo.pt4X?.let { it.toFloatSafe() } ?: 0F,
                            smartDetRegionInfo.pt4Y?.let { it.toFloatSafe() } ?: 0F
                        ),
                        isDefaultEventType(eventType)
                    ),
                    smartDetRegionInfo.positionPan ?: "",
                    smartDetRegionInfo.positionTilt ?: "",
                    smartDetRegionInfo.positionZoom ?: "",
                    TextUtils.equals(smartDetRegionInfo.peopleEnabled, "on"),
                    TextUtils.equals(smartDetRegionInfo.vehicleEnabled, "on"),
                    TextUtils.equals(smartDetRegionInfo.nonvehicleEnabled, "on"),
                    smartDetRegionInfo.sensitivity
                )
            )
            // The raw region goes into the smart region list, which addDetectionRegions later
            // matches by id.
            SettingManagerContext.getSmartDetRegionList()?.add(smartDetRegionInfo)
        }
    }

    /**
     * The stored regions of a smart detection type (onLineState bit 4, 8 or 16), under the
     * request key and the region_info name, with the given people, vehicle and non-vehicle
     * flags: with no channelStatus every region takes them, otherwise only the region whose id is
     * channelStatus; a flag the region does not carry stays unsent.
     */
    fun getSmartDetRegionsDefault(
        devID: String,
        channelId: Int,
        previewType: Int,
        havePeople: Boolean,
        haveVehicle: Boolean,
        haveNonvehicle: Boolean,
        onLineState: Int,
        channelStatus: Int? = null
    ): Map<String, Map<String, List<SmartDetRegionInfo>>> {
        val cover = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelId, previewType)
        // Only an NVR writing type 4 uses chn_add_id_regions; everything else uses add_regions.
        val requestKey = if (cover.isNVR() && onLineState == 4) "chn_add_id_regions" else "add_regions"
        val regions = ArrayList<SmartDetRegionInfo>()
        // Example: with channelStatus 2, only region "2" takes the new switches, and the others
        // are sent as stored. Without it, every region takes them.
        SettingManagerContext.getSmartDetRegionList().forEach { region ->
            val takeDefault = channelStatus == null || region.id?.toIntOrNull() == channelStatus
            // A switch a region does not carry stays null through copy, so it is not sent.
            regions.add(
                if (takeDefault) region.copy(
                    peopleEnabled = region.peopleEnabled?.let { if (havePeople) "on" else "off" },
                    vehicleEnabled = region.vehicleEnabled?.let { if (haveVehicle) "on" else "off" },
                    nonvehicleEnabled = region.nonvehicleEnabled?.let { if (haveNonvehicle) "on" else "off" }
                ) else region
            )
        }
        val regionMap = HashMap<String, List<SmartDetRegionInfo>>()
        regionMap[TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, previewType, cover.isNVR(), "region_info")] = regions
        return hashMapOf(requestKey to regionMap)
    }

    /**
     * Turns an untyped region list of a response (Gson maps) into typed regions: each entry is
     * written back to JSON and read as clazz; entries that do not parse are left out.
     */
    fun <T> getRegionInfoList(list: List<*>, clazz: Class<T>): ArrayList<T> {
        // Example: a Gson map {"id":"1","pt1_x":"10"} is written back to JSON and read as clazz.
        // An entry that gives null is left out.
        val result = ArrayList<T>()
        list.forEach { item ->
            TPGson.fromJson(TPGson.toJson(item), clazz)?.let { result.add(it) }
        }
        return result
    }

    /**
     * Sets the sensitivity of one region of a smart detection type: the stored region list is
     * resent through addDetectionRegions, with only the region whose id matches carrying the new
     * value.
     */
    fun reqSetRegionSensitivity(
        scope: CoroutineScope,
        devID: String,
        channel: Int,
        index: Int,
        detType: Int,
        id: Int,
        value: Int,
        loadCallback: DevCallback
    ) {
        val regions = ArrayList<RegionInfo>()
        // Example: id 3 and value 70 resend every stored region, region 3 with sensitivity "70".
        // addDetectionRegions clamps it and keeps the other regions' stored settings.
        SettingManagerContext.getRegionList().forEach { region ->
            regions.add(if (region.id == id) region.copy(sensitivity = value.toString()) else region)
        }
        addDetectionRegions(scope, devID, channel, index, detType, regions, loadCallback)
    }

    /** A region sensitivity as the device takes it: clamped to 0..100, e.g. 120 is sent as 100. */
    private fun convertSensitivity(sensitivity: Int): Int = sensitivity.coerceIn(0, 100)

    /**
     * Whether the detection regions of this device channel carry a PTZ position, so that the
     * current PTZ status is read into them after a detection get (see detectionFetcher).
     */
    fun isDetectionRegionEnable(devID: String, channelId: Int, subChannelId: Int): Boolean =
        hasPtzSupport(devID, channelId, subChannelId)

    /**
     * Caches the people, vehicle and non-vehicle enhance switches of a detection read last (its
     * smart detection entry, else its first region) for the detection page.
     */
    fun refreshEnhanceStatus(devId: String, channelId: Int, listType: Int, detectionType: Int) {
        // Each enhance switch comes from the stored SmartDet entry, and from the first smart
        // region only when the entry's switch is null. "on" reads true.
        val smartDet = SettingManagerContext.getSmartDetMap()?.get(getDetectionKey(devId, channelId, listType, detectionType))
        val region = SettingManagerContext.getSmartDetRegionList().getOrNull(0)
        SettingManagerContext.saveEnhanceBean(
            com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionEnhanceBean(
                (smartDet?.peopleEnable ?: region?.peopleEnabled) == "on",
                (smartDet?.vehicleEnable ?: region?.vehicleEnabled) == "on",
                (smartDet?.nonvehicleEnable ?: region?.nonvehicleEnabled) == "on"
            )
        )
    }

    /** Reads the PTZ status of a device channel (blocking; call off the main thread). */
    fun queryDetectionSwitch(devID: String, channelId: Int, listType: Int): DevResponse =
        TPDeviceInfoStorageContext.sendDeviceRequest(
            devID, channelId, listType,
            com.jaltatia.tpplayexport.bean.protocolbean.GetPTZStatus(hashMapOf("get_ptz_status" to "null"))
        )

    /**
     * The get of an NVR channel's detection regions: the channel's "region_info" table under the
     * section of the detection type (0, 2, 3, 4, 18, 24; any other type reads falling objects).
     */
    fun getNvrRegionDetection(channelId: Int, detectionType: Int): SmartDetectionGet {
        // Example: channel 0 asks for the chn1_region_info table.
        val regionTable = CommonGetBean(table = listOf("chn${channelId + 1}_region_info"))
        return when (detectionType) {
            0 -> SmartDetectionGet(motionDetection = regionTable)
            2 -> SmartDetectionGet(intrusionDetection = regionTable)
            3 -> SmartDetectionGet(peopleDetection = regionTable)
            4 -> SmartDetectionGet(perimeterintrusionDataDetection = regionTable)
            18 -> SmartDetectionGet(vehicleDetection = regionTable)
            24 -> SmartDetectionGet(ebikeDetection = regionTable)
            else -> SmartDetectionGet(fallingobjectDetection = regionTable)
        }
    }

    /**
     * Stores the regions of an NVR channel's region answer (see getNvrRegionDetection) the way the
     * detection get stores them: line crossing (4) into the line-cross regions, motion (0) from
     * its rectangles, every other type into both region lists.
     */
    fun updateRegionDetection(data: String?, detectionType: Int, devId: String, channelId: Int, listType: Int) {
        // An answer that does not parse leaves the stores as they were.
        val commInfos = TPGson.fromJson(data, DetectionCommInfos::class.java) ?: return
        val regionKey = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "region_info")
        val section = when (detectionType) {
            0 -> commInfos.motionDetection
            2 -> commInfos.intrusionDetection
            3 -> commInfos.peopleDetection
            4 -> commInfos.lineCrossDetection
            18 -> commInfos.vehicleDetection
            24 -> commInfos.ebikeDetection
            else -> commInfos.fallingobjectDetection
        }
        // A missing section or region table also returns without touching the stores.
        val regionInfos = section?.get(regionKey) as? ArrayList<*> ?: return
        if (detectionType == 4) {
            setLineCrossingRegions(getRegionInfoList(regionInfos, LineCrossRegionInfo::class.java))
            return
        }
        // The motion path empties the region list first, then adds one region per rectangle.
        SettingManagerContext.getRegionList().clear()
        if (detectionType == 0) {
            // The detection maps are keyed by the device's devID (as the detection load keeps them), devId being its cloud id.
            val smartDetSwitch = SettingManagerContext.getSmartDetMap()?.get(getDetectionKey(
                DeviceSettingManagerImpl.getDeviceForSetting(devId, channelId, listType).getDevID(), channelId, listType, detectionType))
            // A missing x or y becomes 0 and a missing width or height 10000, so a bare entry
            // covers the full area. Every region takes the motion entry's enhance switches.
            getRegionInfoList(regionInfos, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MotionDetRegionInfo::class.java).forEach {
                SettingManagerContext.getRegionList().add(
                    RegionInfo(
                        null,
                        RegionInfo.AreaInfo(
                            it.xCoor?.toFloatSafe() ?: 0f,
                            it.yCoor?.toFloatSafe() ?: 0f,
                            it.width?.toFloatSafe() ?: 10000f,
                            it.height?.toFloatSafe() ?: 10000f,
                            true
                        ),
                        "", "", "",
                        smartDetSwitch?.peopleEnable == "on",
                        smartDetSwitch?.vehicleEnable == "on",
                        smartDetSwitch?.nonvehicleEnable == "on"
                    )
                )
            }
            return
        }
        setRegionList(getRegionInfoList(regionInfos, SmartDetRegionInfo::class.java), detectionType)
    }

    /**
     * Reads the channel's IPC alarm settings (msg_alarm, kept by DeviceSettingWriter.loadMsgAlarmInfo)
     * for the detection page; the callback hears the device's code on the main thread.
     */
    fun loadDetectionCount(scope: CoroutineScope, deviceId: String, channelId: Int, streamIndex: Int, callback: (Int) -> Unit) {
        // The alarm info is loaded on Dispatchers.IO; only its error code reaches the callback, on
        // the main thread.
        scope.launch(Dispatchers.IO) {
            val response = DeviceSettingWriter.loadMsgAlarmInfo(deviceId, channelId, streamIndex)
            withContext(Dispatchers.Main) {
                callback(response.error)
            }
        }
    }

    /** Turns a channel's heat map on or off on the device (heatmap's chnN_heatmap_info, 1-based; chn1 without a channel). */
    fun setHeatMapEnabled(devID: String, channelId: Int, listType: Int, hasChannel: Boolean, enabled: Boolean, loadCallback: DevCallback) {
        // Example: channel 1 with a channel gives chn2_heatmap_info; channel -1, or no channel,
        // gives chn1_heatmap_info.
        val channelIndex = if (channelId != -1 && hasChannel) channelId + 1 else 1
        val set = HeatMapSet(mapOf("chn${channelIndex}_heatmap_info" to HeatMapSet.EnableBeanSet(if (enabled) "on" else "off")))
        SettingManagerContext.reqSetting(devID, channelId, listType, set, true, loadCallback)
    }

    /**
     * Switches the listed setting event types on or off in one SmartDetectionSet, sent through
     * reqSetting with response handling on.
     */
    fun saveDetectionSettings(devID: String, channelId: Int, subChannelId: Int, eventTypes: ArrayList<Int>, enable: Boolean, isNewAlarm: Boolean, loadCallback: DevCallback) {
        SettingManagerContext.reqSetting(devID, channelId, subChannelId, buildSmartDetectionSet(if (enable) "on" else "off", eventTypes, devID, channelId, subChannelId), true, loadCallback)
    }


    /**
     * Builds one set from setting event types. Types 19, 20, 21 and 10 share one detection entry,
     * 30 uses trigger, 36 fod_det, 26 passenger flow and 39 the heat map. Types outside these add
     * nothing.
     */
    fun buildSmartDetectionSet(
        setStatus: String,
        hashSet: ArrayList<Int>,
        deviceId: String,
        chnId: Int,
        subId: Int
    ): SmartDetectionSet {
        val smartDet = SmartDet(setStatus)
        val detMap = HashMap<String, SmartDet>()
        // The prefixed detection entry is added once, and the same map object fills the slot of
        // every listed type among 19, 20, 21 and 10.
        if (
            hashSet.contains(19) ||
            hashSet.contains(20) ||
            hashSet.contains(21) ||
            hashSet.contains(10)
        ) {
            detMap.put(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    deviceId,
                    chnId,
                    subId,
                    true,
                    "detection"
                ),
                smartDet
            )
        }
        val triggerMap = HashMap<String, SmartDet>()
        if (hashSet.contains(30)) {
            triggerMap.put(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    deviceId,
                    chnId,
                    subId,
                    true,
                    "trigger"
                ), smartDet
            )
        }
        val fodMap = HashMap<String, SmartDet>()
        if (hashSet.contains(36)) {
            fodMap.put(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    deviceId,
                    chnId,
                    subId,
                    true,
                    "fod_det"
                ), smartDet
            )
        }
        // Passenger flow and heat map use channel 0 unless the device is a multi-sensor non-NVR
        // device with a channel. Example: channel 1 then gives chn2_passenger_flow_info.
        var chn = chnId
        val device = DeviceSettingManagerImpl.getDeviceForSetting(deviceId, chnId, subId)
        if (!device.isSupportMultiSensor() || chnId == -1 || device.isNVR()) {
            chn = 0
        }
        val passengerFlowMap = HashMap<String, PassengerFlow>()
        if (hashSet.contains(26)) {
            // The passenger flow entry starts from the cached settings, with only the switch
            // changed.
            val passengerFlowSetting = PassengerFlowSetting(SettingManagerContext.passengerFlow)
            passengerFlowSetting.setEnable(TextUtils.equals(setStatus, "on"))
            val sensorChn = "chn" + (chn + 1) + "_passenger_flow_info"
            val flowParams = passengerFlowSetting.generatePassengerRequestBean()
            passengerFlowMap.put(sensorChn, flowParams)
        }
        val heatMapEnableSetsMap = HashMap<String, HeatMapSet.EnableBeanSet>()
        if (hashSet.contains(39)) {
            heatMapEnableSetsMap.put(
                "chn${chn + 1}_heatmap_info",
                HeatMapSet.EnableBeanSet(setStatus)
            )
        }

        // Slots: 19 is the 4th, 20 the 18th, 10 the 22nd, 21 the 23rd, 36 the 24th, 30 the 25th,
        // 26 the 26th and 39 the 27th; the rest stay null.
        return SmartDetectionSet(
            null,
            null,
            null,
            if (hashSet.contains(19)) detMap else null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            if (hashSet.contains(20)) detMap else null,
            null,
            null,
            null,
            if (hashSet.contains(10)) detMap else null,
            if (hashSet.contains(21)) detMap else null,
            if (hashSet.contains(36)) fodMap else null,
            if (hashSet.contains(30)) triggerMap else null,
            if (hashSet.contains(26)) passengerFlowMap else null,
            if (hashSet.contains(39)) heatMapEnableSetsMap else null
        )
    }

    /**
     * Sets the channel's cloud push (setDeviceMsgOnOff, as devReqSetCloudPushLimit sends it):
     * pushing stays on while any event type is pushed, the second list holds the types not
     * pushed, and the limit config goes with them.
     */
    fun setMsgPushConfig(devID: String, channelId: Int, pushTypes: ArrayList<Int>, unpushTypes: ArrayList<Any>, config: CloudMsgPushLimitConfig?, callback: ResponseHandler<String>) =
        devReqSetCloudPushLimit(devID, channelId, pushTypes.isNotEmpty(), ArrayList(unpushTypes.filterIsInstance<Int>()), config, callback)
}
