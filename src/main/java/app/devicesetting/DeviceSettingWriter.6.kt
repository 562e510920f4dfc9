/*
 * Fetches one detection type's notification-list settings from a device and saves the reply
 * locally. fetchNotifyLists maps a numeric detection code to a list key name. It builds the
 * multi-sensor field name for that list, and also for track info when the channel's linkage
 * capability reports any track option. It wraps these names in a CommonGetBean placed in the
 * matching SmartDetectionGet slot and sends the request through TPDeviceInfoStorageContext. On a
 * non-negative error code it parses the reply into DetectionCommInfos and hands each section it
 * checks, once converted, to saveNotifyAndTrackInfo with that section's code. The raw DevResponse
 * is returned either way, so callers check its error themselves.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionCommInfos
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartTargetTrackInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import service.SettingComponentService

/**
 * As a Kotlin object there is a single shared instance serving both DeviceSettingService and
 * SettingComponentService. It declares no fields, so each call works only on its arguments and the
 * storage context.
 */
object DeviceSettingWriter : DeviceSettingService, SettingComponentService {

    // Requests the notify list (and, where supported, the track info) of one detection type
    // and stores what the device returns for every detection section in the response.
    fun fetchNotifyLists(
        devId: String,
        channel: Int,
        listType: Int,
        qos: Int
    ): DevResponse {
        // Resolved only to read isNVR in the request switch below. The same devId, channel and
        // listType triple is passed to every later storage call.
        val deviceForSetting = DeviceSettingHelper.getDeviceForSetting(devId, channel, listType)
        // Only codes 0, 1 and 20 get a dedicated key name; any other code, e.g. 3 or 17, falls
        // back to notify_list. The reply is searched under the same name, so the request and the
        // lookup must keep using this one value.
        val listKey = when (qos) {
            0 -> "motion_notif_list"
            1 -> "tamper_notif_list"
            20 -> "pir_notif_list"
            else -> "notify_list"
        }
        // storage and the later deviceInfoStorage refer to the same object; the two names only
        // shorten the calls.
        val storage = TPDeviceInfoStorageContext
        // Both names are built from identical arguments except the final key, and the reply
        // sections are read back with these exact strings. Changing an argument for one call but
        // not the other would make the matching lookup below miss.
        val listEntry = storage.buildMultiSensorName(devId, channel, listType, false, listKey)
        val trackEntry = storage.buildMultiSensorName(devId, channel, listType, false, "track_info")

        // The list entry is added unconditionally and the track entry only when supported, so this
        // list holds one or two names.
        val fields = mutableListOf<String>()
        fields.add(listEntry)
        // channelCode is the capability-side form of the detection code and is used only for the
        // three track checks below. The capability lookup itself is keyed by channel, not by
        // devId.
        val channelCode = SettingUtil.convertToChannel(qos)
        // Declared nullable ahead of the switch because the switch's else branch reads it back.
        // Any code with no branch below keeps this null, and that null is what sendGetRequest
        // receives.
        var getParams: SmartDetectionGet? = null
        val capability = SettingManagerContext.getLinkageCapability(channel)
        // True if any one of the scale, time or back-time track options is supported. When
        // capability is null, each safe call yields null, every comparison with true fails, and
        // track info is not requested. Example: a channel that supports only track time for
        // channelCode gives fields = [listEntry, trackEntry].
        val hasTrackInfo = (capability?.isSupportEventTrackScale(channelCode) == true) ||
                (capability?.isSupportEventTrackTime(channelCode) == true) ||
                (capability?.isSupportEventTrackBackTime(channelCode) == true)
        if (hasTrackInfo) {
            fields.add(trackEntry)
        }

        // One bean carries the field names for whichever single detection slot gets filled; the
        // other slots of SmartDetectionGet keep their defaults.
        val commonGetBean = CommonGetBean(fields)
        // Picks the one SmartDetectionGet slot that matches the detection code, so the request
        // asks for that section alone.
        getParams = when (qos) {
            0 -> SmartDetectionGet(motionDetection = commonGetBean)
            1 -> SmartDetectionGet(tamperDetection = commonGetBean)
            2 -> SmartDetectionGet(intrusionDetection = commonGetBean)
            3 -> SmartDetectionGet(peopleDetection = commonGetBean)
            // Code 4 is the only case that depends on the device type: NVR devices get the
            // perimeter intrusion slot, other devices get line crossing.
            4 -> if (deviceForSetting.isNVR) {
                SmartDetectionGet(perimeterintrusionDataDetection = commonGetBean)
            } else {
                SmartDetectionGet(lineCrossingDetection = commonGetBean)
            }

            // Codes 5 through 19 map one-to-one onto their slots; 20, 22, 23 and 27 to 30 have no
            // branch here.
            5 -> SmartDetectionGet(regionentranceDetection = commonGetBean)
            6 -> SmartDetectionGet(regionexitingDetection = commonGetBean)
            7 -> SmartDetectionGet(loiteringDetection = commonGetBean)
            8 -> SmartDetectionGet(gatheringDetection = commonGetBean)
            9 -> SmartDetectionGet(fastmovingDetection = commonGetBean)
            10 -> SmartDetectionGet(parkingDetection = commonGetBean)
            11 -> SmartDetectionGet(unattendedbaggageDetection = commonGetBean)
            12 -> SmartDetectionGet(objectremoveDetection = commonGetBean)
            13 -> SmartDetectionGet(abandonandtakenDetection = commonGetBean)
            14 -> SmartDetectionGet(defocusDetection = commonGetBean)
            15 -> SmartDetectionGet(scenechangeDetection = commonGetBean)
            16 -> SmartDetectionGet(audioexceptionDetection = commonGetBean)
            17 -> SmartDetectionGet(faceDetection = commonGetBean)
            18 -> SmartDetectionGet(vehicleDetection = commonGetBean)
            19 -> SmartDetectionGet(cryDetection = commonGetBean)
            21 -> SmartDetectionGet(ebikeDetection = commonGetBean)
            24 -> SmartDetectionGet(ebikeDetectionV2 = commonGetBean)
            25 -> SmartDetectionGet(fallingobjectDetection = commonGetBean)
            26 -> SmartDetectionGet(abnormalBehaviorDetection = commonGetBean)
            31 -> SmartDetectionGet(smartVUITDetection = commonGetBean)
            32 -> SmartDetectionGet(fallRecognition = commonGetBean)
            else -> getParams
        }

        val deviceInfoStorage = TPDeviceInfoStorageContext
        // sendGetRequest returns the DevResponse itself, and the parsing below runs on that value
        // straight away within the same call.
        val response =
            deviceInfoStorage.sendGetRequest(
                devId,
                channel,
                listType,
                getParams,
                false
            )

        // Only a non-negative error code counts as success. On a negative code nothing is parsed
        // or saved, but the same response is still returned at the end.
        if (response.error >= 0) {
            // The whole reply is parsed once. Each section below is reached through safe calls, so
            // a null parse result or an absent section simply skips that block.
            val detectionCommInfos = TPGson.fromJson(
                response.data,
                DetectionCommInfos::class.java
            )
            // Each section is looked up by the same listEntry and trackEntry strings used in the
            // request. The value found is written back to JSON with a plain Gson instance and then
            // parsed again as the target bean, turning the generic section value into a typed
            // object.
            detectionCommInfos?.motionDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                // trackEntry is looked up even when it was not requested. If the lookup yields
                // null, Gson serializes it as the JSON text null before it is parsed.
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                // The final argument is the detection code for this section. Motion uses 0, the
                // same number that selects motion in both switches above, so saved data lines up
                // with later requests for code 0.
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    0
                )
            }
            // These blocks run for every section present, not just the one requested. A reply
            // holding several sections therefore saves each one under its own code, here 1 for
            // tamper.
            detectionCommInfos?.tamperDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    1
                )
            }
            // PIR has no branch in the request switch, but a pirDetection section in the reply is
            // still saved. It uses code 20, the same code that selects pir_notif_list for the key
            // name.
            detectionCommInfos?.pirDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    20
                )
            }
            // Intrusion and the sections after it share the notify_list fallback key. A code 2
            // request therefore looks up a listEntry built from notify_list inside this section.
            detectionCommInfos?.intrusionDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    2
                )
            }
            detectionCommInfos?.peopleDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    3
                )
            }
            // Line crossing is saved under code 4, the code whose request branch picks this slot
            // on non-NVR devices.
            detectionCommInfos?.lineCrossingDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    4
                )
            }
            detectionCommInfos?.regionentranceDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    5
                )
            }
            detectionCommInfos?.regionexitingDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    6
                )
            }
            // Every block saves under a different code, so reordering the blocks does not change
            // which code each section is stored under.
            detectionCommInfos?.loiteringDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    7
                )
            }
            detectionCommInfos?.gatheringDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    8
                )
            }
            detectionCommInfos?.fastmovingDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    9
                )
            }
            detectionCommInfos?.parkingDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    10
                )
            }
            detectionCommInfos?.unattendedbaggageDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    11
                )
            }
            detectionCommInfos?.objectremoveDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    12
                )
            }
            detectionCommInfos?.abandonandtakenDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    13
                )
            }
            detectionCommInfos?.defocusDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    14
                )
            }
            detectionCommInfos?.scenechangeDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    15
                )
            }
            detectionCommInfos?.audioexceptionDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    16
                )
            }
            detectionCommInfos?.faceDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    17
                )
            }
            detectionCommInfos?.vehicleDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    18
                )
            }
            detectionCommInfos?.ebikeDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    24
                )
            }
            // Cry detection is saved under 19, matching its branch in the request switch.
            detectionCommInfos?.cryDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    19
                )
            }
            // Falling object detection is saved under 25, the same number as its request branch.
            detectionCommInfos?.fallingobjectDetection?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    25
                )
            }
            // Fall recognition is the last section checked; it is saved under 32, matching its
            // request branch.
            detectionCommInfos?.fallRecognition?.let {
                val notifyListBean =
                    TPGson.fromJson<SmartNotifyListBean>(
                        com.google.gson.Gson().toJson(it[listEntry]),
                        SmartNotifyListBean::class.java
                    )
                val trackInfo =
                    TPGson.fromJson<SmartTargetTrackInfo>(
                        com.google.gson.Gson().toJson(it[trackEntry]),
                        SmartTargetTrackInfo::class.java
                    )
                saveNotifyAndTrackInfo(
                    notifyListBean,
                    trackInfo,
                    devId,
                    channel,
                    listType,
                    32
                )
            }
        }
        // Returned unchanged whether or not parsing happened, so callers see the device's error
        // code and raw data. Saving the lists happens only as a side effect of a successful call.
        return response
    }
}
