/*
 * Builds device-setting protocol request objects and caches per-detection alarm state, choosing
 * the protocol section for each event from its integer type. saveDetectionNotify writes two maps
 * held by SettingManagerContext, and buildNotifySet reads a third; all three use keys built by
 * getDetectionKey from device, channel, sub id and event type. The region and notify builders send
 * the channel as chnId + 1. Two methods only start work and return: devReqSetDetectionStrings
 * launches a coroutine, and devReqGetDetectionName queues a request whose handlers report to the
 * listener.
 */
package app.devicesetting

import android.graphics.PointF
import android.text.TextUtils
import app.device.callback.ResultListener
import app.push.listener.BaseApi
import app.utils.incrementOrOne
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.SoundAlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HeatMapSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelAlarmScheduleSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelDetectionRegionGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelNotifyInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelSmartNotifySet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SoundAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SwitchMutexConfigBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stateless apart from the SettingManagerContext maps it reads and writes, so callers can use it
 * from any screen without setup.
 */
object DeviceSettingHelper : AlarmPlanApi, BaseApi {

    fun saveDetectionNotify(
        msgAlarmInfo: SmartNotifyListBean,
        soundAlarmInfoBean: SoundAlarmInfo,
        deviceId: String,
        channelID: Int,
        listId: Int,
        eventType: Int
    ) {
        // Either map getter may return null, and then that write is skipped without error. Both
        // writes use the same key, so a reader passing the same four arguments to getDetectionKey
        // finds both entries for one detection.
        SettingManagerContext.getDetectionNotifyMap()?.put(
            getDetectionKey(deviceId, channelID, listId, eventType),
            DetectionNotifyListBean(
                isMsgPushEnabled(msgAlarmInfo),
                isSoundAlarmEnabled(msgAlarmInfo),
                isLightAlarmEnabled2(msgAlarmInfo),
                null,
                isTargetTrackEnabled(msgAlarmInfo),
                isLightAlarmEnabled(msgAlarmInfo)
            )
        )
        // Type and repeat count are read from the protocol SoundAlarmInfo through two helpers and
        // stored as a SoundAlarmInfoBean next to the notify flags.
        SettingManagerContext.getSoundAlarmInfoMap()?.put(
            getDetectionKey(deviceId, channelID, listId, eventType), SoundAlarmInfoBean(
                soundAlarmTypeOrZero(soundAlarmInfoBean), soundAlarmTimesOrOne(
                    soundAlarmInfoBean
                )
            )
        )
    }

    override fun devReqSetDetectionStrings(
        scope: CoroutineScope,
        deviceId: String,
        chnId: Int,
        regionCount: Int,
        positionPan: String,
        positionTilt: String,
        positionZoom: String,
        isForceSet: Boolean
    ) {
        // Runs in the caller's scope on the IO dispatcher, so cancelling that scope cancels the
        // move, and this method returns before it finishes. The coroutine takes its arguments in a
        // different order from this method (isForceSet first, deviceId after the three position
        // strings), so check the order when changing either signature.
        scope.launch(Dispatchers.IO) {
            PtzAbsoluteMoveCoroutine(
                isForceSet,
                chnId,
                positionPan,
                positionTilt,
                positionZoom,
                deviceId,
                regionCount
            )
        }
    }

    /**
     * Each supported event type puts one ChannelGetBean under its own request key in a different
     * constructor slot; any other type, 1 included, returns null. Example: eventType 3 with chnId
     * 0 gives key chn_get_pd_regions, channel "1", in the fifth slot.
     */
    fun buildRegionGetSet(chnId: Int, eventType: Int): NVRChannelDetectionRegionGet? {
        val allSets = HashMap<String, ChannelGetBean>()
        val mdRegions = ChannelGetBean((chnId + 1).toString())
        when (eventType) {
            0 -> {
                allSets.put("chn_get_md_regions", mdRegions)
                val regionGet = NVRChannelDetectionRegionGet(null, null, allSets, null, null, null, null)
                return regionGet
            }
            2 -> {
                allSets.put("chn_get_id_regions", mdRegions)
                val regionGet = NVRChannelDetectionRegionGet(allSets, null, null, null, null, null, null)
                return regionGet
            }
            3 -> {
                allSets.put("chn_get_pd_regions", mdRegions)
                val regionGet = NVRChannelDetectionRegionGet(null, null, null, null, allSets, null, null)
                return regionGet
            }
            4 -> {
                allSets.put("chn_get_ld_regions", mdRegions)
                val regionGet = NVRChannelDetectionRegionGet(null, allSets, null, null, null, null, null)
                return regionGet
            }
            18 -> {
                allSets.put("chn_get_vehicle_regions", mdRegions)
                val regionGet = NVRChannelDetectionRegionGet(null, null, null, null, null, allSets, null)
                return regionGet
            }
            24 -> {
                allSets.put("chn_get_ebike_regions", mdRegions)
                val regionGet = NVRChannelDetectionRegionGet(null, null, null, null, null, null, allSets)
                return regionGet
            }
            25 -> {
                allSets.put("chn_get_fallingobject_regions", mdRegions)
                val regionGet = NVRChannelDetectionRegionGet(null, null, null, allSets, null, null, null)
                return regionGet
            }
            else -> return null
        }
    }

    override fun devReqGetDetectionName(
        deviceId: String,
        channelID: Int,
        listId: String,
        listener: ResponseHandler<String>
    ) {
        // The first argument is passed as null; success goes to MsgPushOnOffResultHandler with the
        // channel id, and failures go to CloudErrorHandler2, both reporting to the same listener.
        RequestExecutor.enqueue(
            null,
            UnbindWeChatRequest(deviceId, channelID, listId),
            MsgPushOnOffResultHandler(channelID, listener),
            CloudErrorHandler2(listener)
        )
        // Called after enqueue returns, so the listener hears onRequest only once the request has
        // been queued.
        listener.onRequest()
    }

    fun buildNotifySet(
        eventType: Int,
        soundOn: Boolean,
        lightOn: Boolean,
        deviceId: String,
        chnId: Int,
        subId: Int
    ): NVRChannelSmartNotifySet? {
        // If the map is null or holds no entry for this key, a new empty bean is used, so the
        // request still carries the channel and the two alarm flags.
        val allNotifyInfo = SettingManagerContext.getChannelNotifyInfoMap()
        val tmp = allNotifyInfo?.get(getDetectionKey(deviceId, chnId, subId, eventType))
            ?: NVRChannelNotifyInfoBean()
        tmp.channel = chnId + 1
        // The protocol takes the strings "on" and "off", not booleans.
        tmp.lightAlarmEnabled = if (lightOn) "on" else "off"
        tmp.soundAlarmEnabled = if (soundOn) "on" else "off"
        val notifyInfoList = listOf(tmp)
        val notifyInfo = HashMap<String, Any?>()
        val sets = HashMap<String, Any?>()
        val str = "notif_info"
        notifyInfo.put(str, notifyInfoList)
        // Channels lacking both capabilities get no notify set
        return if (!DeviceCapability.supportsMdPush(chnId) && !DeviceCapability.supportsMdAlarms(chnId)) {
            null
        } else {
            // Event type picks the key and slot: 0 md first, 1 td second, 2 id third, 4 ld fourth,
            // 3 pd fifth, 18 vehicle sixth, 24 ebike seventh; any other type gives null. Example:
            // eventType 4 with chnId 2 sends chn_set_ld_notif with channel 3 in the fourth slot.
            if (eventType != 0) {
                if (eventType != 1) {
                    if (eventType != 2) {
                        if (eventType != 3) {
                            if (eventType != 4) {
                                if (eventType != 18) {
                                    if (eventType != 24) {
                                        null
                                    } else {
                                        sets.put("chn_set_ebike_notif", notifyInfo)
                                        NVRChannelSmartNotifySet(null, null, null, null, null, null, sets)
                                    }
                                } else {
                                    sets.put("chn_set_vehicle_notif", notifyInfo)
                                    NVRChannelSmartNotifySet(null, null, null, null, null, sets, null)
                                }
                            } else {
                                sets.put("chn_set_ld_notif", notifyInfo)
                                NVRChannelSmartNotifySet(null, null, null, sets, null, null, null)
                            }
                        } else {
                            sets.put("chn_set_pd_notif", notifyInfo)
                            NVRChannelSmartNotifySet(null, null, null, null, sets, null, null)
                        }
                    } else {
                        sets.put("chn_set_id_notif", notifyInfo)
                        NVRChannelSmartNotifySet(null, null, sets, null, null, null, null)
                    }
                } else {
                    sets.put("chn_set_td_notif", notifyInfo)
                    NVRChannelSmartNotifySet(null, sets, null, null, null, null, null)
                }
            } else {
                sets.put("chn_set_md_notif", notifyInfo)
                NVRChannelSmartNotifySet(sets, null, null, null, null, null, null)
            }
        }
    }

    /**
     * Fills one SmartDetectionSet field per selected event type, each holding a single-entry map
     * from the sensor name to smartDet. If a type repeats in the list, its later pass replaces the
     * earlier map. Types with no branch in the second when, such as 20, leave no field set.
     */
    fun buildDetectionSet(
        smartDet: SmartDet,
        selectedEventTypes: ArrayList<Int>,
        isNvrVehicleAll: Boolean,
        deviceId: String,
        chnId: Int,
        subId: Int
    ): SmartDetectionSet {
        var detectionKey: String
        // Looked up once and reused in the loop to choose NVR-specific keys and fields.
        val device = DeviceSettingManager.getDeviceForSetting(deviceId, chnId, subId)
        val detMap = SmartDetectionSet()
        val iterator = selectedEventTypes.iterator()
        while (iterator.hasNext()) {
            val eventType: Int = iterator.next()
            // A fresh map is made on each pass, so no two fields share one map.
            var result = HashMap<String, SmartDet>()
            when (eventType) {
                // Types 3, 18 and 24 use their own key only on an NVR and fall back to "detection"
                // elsewhere, as every unlisted type does. Example: eventType 18 on a non-NVR
                // device gives "detection", on an NVR "vehicle_det".
                0 -> detectionKey = "motion_det"
                1 -> detectionKey = "tamper_det"
                25 -> detectionKey = "fod_det"
                26 -> detectionKey = "trigger"
                3 -> detectionKey = if (device.isNVR()) "people_det" else "detection"
                18 -> detectionKey = if (device.isNVR()) "vehicle_det" else "detection"
                24 -> detectionKey = if (device.isNVR()) "ebike_det" else "detection"
                else -> detectionKey = "detection"
            }
            // The sensor name is built from device, channel, sub id and the chosen key, and
            // becomes the map key under which the device reads the settings.
            val sensorName = TPDeviceInfoStorageContext.buildMultiSensorName(
                deviceId,
                chnId,
                subId,
                false,
                detectionKey
            )
            result.put(sensorName, smartDet)
            when (eventType) {
                0 -> detMap.motionDetection = result
                1 -> detMap.tamperDetection = result
                2 -> detMap.intrusionDetection = result
                3 -> detMap.peopleDetection = result
                // On an NVR line crossing goes to the NVR channel field; other devices use the
                // plain field.
                4 -> {
                    if (device.isNVR()) {
                        detMap.nvrChannelLineCrossingDetection = result
                    } else {
                        detMap.lineCrossingDetection = result
                    }
                }

                5 -> detMap.regionentranceDetection = result
                6 -> detMap.regionexitingDetection = result
                7 -> detMap.loiteringDetection = result
                8 -> detMap.gatheringDetection = result
                9 -> detMap.fastmovingDetection = result
                10 -> detMap.parkingDetection = result
                11 -> detMap.unattendedbaggageDetection = result
                12 -> detMap.objectremoveDetection = result
                13 -> detMap.abandonandtakenDetection = result
                14 -> detMap.defocusDetection = result
                15 -> detMap.scenechangeDetection = result
                16 -> detMap.audioexceptionDetection = result
                17 -> detMap.faceDetection = result
                18 -> {
                    // This changes the smartDet passed in, which is the same object stored for
                    // every other selected type in this call, so those entries and the caller's
                    // object also get type "all".
                    if (isNvrVehicleAll && smartDet.enabled == "on") {
                        smartDet.type = "all"
                    }
                    result.put(sensorName, smartDet)
                    detMap.vehicleDetection = result
                }

                19 -> detMap.cryDetection = result
                21 -> detMap.disassembleDetection = result
                24 -> detMap.ebikeDetection = result
                25 -> detMap.fallingObjectDetection = result
                26 -> detMap.peopleCaptureTrigger = result
                31 -> detMap.packageDetection = result
                32 -> detMap.fallRecognition = result
            }
        }
        // The set comes back even when no type matched, with every field left unset.
        return detMap
    }
}
