/*
 * Reads the per-event alarm notification settings for one device, channel and subsystem in a
 * single request, then stores each event type's part locally. loadSmartDetection first uses the
 * channel's linkage capability to choose which detection sections to ask for. It fills a
 * SmartDetectionGet with storage keys built from the three IDs and a suffix. It sends that bean
 * through TPDeviceInfoStorageContext.requestDeviceSettings, stops on a negative error code, and
 * otherwise parses the reply as DetectionCommInfos. Each section found in the reply is split into
 * a notify-list bean and a sound-alarm bean and passed to saveDetectionNotify with a numeric
 * detection type, so request and parsing must build keys from identical arguments.
 */
package app.devicesetting

import app.push.listener.BaseApi
import com.google.gson.Gson
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionCommInfos
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SoundAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

/**
 * Holds no fields of its own, so each call depends only on its arguments and on the shared
 * SettingManagerContext, DeviceSettingManagerImpl and TPDeviceInfoStorageContext state.
 */
object DeviceSettingHelper : BaseApi, AlarmPlanApi {

    // Load smart detection settings
    fun loadSmartDetection(deviceID: String, chlID: Int, subSysID: Int): DevResponse {
        // Starts with no sections set; every section left unset is not requested. When the channel
        // has no linkage capability, the apply block is skipped and this bean is sent with no
        // sections at all.
        val smartDetectionGet = SmartDetectionGet()
        // Inside apply, the isSupport... flags are read from the capability object. Each
        // sound/light pair decides whether one detection type is requested.
        SettingManagerContext.getLinkageCapability(chlID)?.apply {
            val devMgr = DeviceSettingManagerImpl
            // The device is used only for its isSupportPersonalizedAudio flag, which gates the
            // separate sound-alarm key below.
            val device = devMgr.getDeviceForSetting(deviceID, chlID, subSysID)
            // Keys combine device, channel and subsystem IDs with a suffix and the false flag; the
            // same arguments are rebuilt after the reply so that lookups match what was requested.
            val notifyListKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "notify_list")
            val soundAlarmKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "sound_alarm_info")
            // Separate per-event audio needs both the device flag and the channel's audio
            // capability. A missing audio capability gives null, and the == true comparison turns
            // that into false.
            val isSupportSeparateAudioAlarm = if (device.isSupportPersonalizedAudio) {
                SettingManagerContext.getAlarmAudioTypeCapability(chlID)?.IsSupportEventSeparateAudioAlarm() == true
            } else {
                false
            }
            // One list instance is shared by every event type without a dedicated notify key and
            // is handed to many CommonGetBean objects below. For example, with separate audio
            // supported it holds [notify_list key, sound_alarm_info key]; without it, only the
            // notify_list key.
            val notifyListKeys = ArrayList<String>()
            notifyListKeys.add(notifyListKey)
            if (isSupportSeparateAudioAlarm) {
                notifyListKeys.add(soundAlarmKey)
            }
            // Motion, tamper and PIR differ from the other types: each asks for its own
            // notify-list key instead of notify_list. Each adds the shared sound-alarm key only
            // when separate audio is supported. For example, with separate audio supported, motion
            // requests [motion_notif_list key, sound_alarm_info key].
            if (isSupportMdSoundAlarm || isSupportMdLightAlarm) {
                val motionDetectionKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "motion_notif_list")
                val motionDetectionKeys = ArrayList<String>()
                motionDetectionKeys.add(motionDetectionKey)
                if (isSupportSeparateAudioAlarm) {
                    motionDetectionKeys.add(soundAlarmKey)
                }
                smartDetectionGet.motionDetection = CommonGetBean(motionDetectionKeys)
            }
            // Tamper follows the motion pattern, with the tamper_notif_list suffix and its own key
            // list.
            if (isSupportOdSoundAlarm || isSupportOdLightAlarm) {
                val tamperDetectionKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "tamper_notif_list")
                val tamperDetectionKeys = ArrayList<String>()
                tamperDetectionKeys.add(tamperDetectionKey)
                if (isSupportSeparateAudioAlarm) {
                    tamperDetectionKeys.add(soundAlarmKey)
                }
                smartDetectionGet.tamperDetection = CommonGetBean(tamperDetectionKeys)
            }
            // PIR follows the same pattern with the pir_notif_list suffix; the flags here are
            // checked light-first, but either one enables the section.
            if (isSupportPirDetLightAlarm || isSupportPirDetSoundAlarm) {
                val pirDetectionKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "pir_notif_list")
                val pirDetectionKeys = ArrayList<String>()
                pirDetectionKeys.add(pirDetectionKey)
                if (isSupportSeparateAudioAlarm) {
                    pirDetectionKeys.add(soundAlarmKey)
                }
                smartDetectionGet.pirDetection = CommonGetBean(pirDetectionKeys)
            }
            // From here on, each type is requested when either its sound or its light alarm flag
            // is set, and all of them read the shared notifyListKeys. A type with neither flag
            // stays null and is absent from the request.
            if (isSupportIdSoundAlarm || isSupportIdLightAlarm) {
                smartDetectionGet.intrusionDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportPpdSoundAlarm || isSupportPpdLightAlarm) {
                smartDetectionGet.peopleDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportLcdSoundAlarm || isSupportLcdLightAlarm) {
                smartDetectionGet.linecrossingDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportErSoundAlarm || isSupportErLightAlarm) {
                smartDetectionGet.regionentranceDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportLrSoundAlarm || isSupportLrLightAlarm) {
                smartDetectionGet.regionexitingDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportWdSoundAlarm || isSupportWdLightAlarm) {
                smartDetectionGet.loiteringDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportPgSoundAlarm || isSupportPgLightAlarm) {
                smartDetectionGet.gatheringDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportFmSoundAlarm || isSupportFmLightAlarm) {
                smartDetectionGet.fastmovingDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportPdSoundAlarm || isSupportPdLightAlarm) {
                smartDetectionGet.parkingDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportTlSoundAlarm || isSupportTlLightAlarm) {
                smartDetectionGet.unattendedbaggageDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportTtSoundAlarm || isSupportTtLightAlarm) {
                smartDetectionGet.objectremoveDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportTltSoundAlarm || isSupportTltLightAlarm) {
                smartDetectionGet.abandonandtakenDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportWfdSoundAlarm || isSupportWfdLightAlarm) {
                smartDetectionGet.defocusDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportScSoundAlarm || isSupportScLightAlarm) {
                smartDetectionGet.scenechangeDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportAeSoundAlarm || isSupportAeLightAlarm) {
                smartDetectionGet.audioexceptionDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportFdSoundAlarm || isSupportFdLightAlarm) {
                smartDetectionGet.faceDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportCdSoundAlarm || isSupportCdLightAlarm) {
                smartDetectionGet.vehicleDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportCryDetSoundAlarm || isSupportCryDetLightAlarm) {
                smartDetectionGet.cryDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportFodSoundAlarm || isSupportFodLightAlarm) {
                smartDetectionGet.fallingObjectDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportEdSoundAlarm || isSupportEdLightAlarm) {
                smartDetectionGet.ebikeDetection = CommonGetBean(notifyListKeys)
            }
            if (isSupportFrSoundAlarm || isSupportFrLightAlarm) {
                smartDetectionGet.fallRecognition = CommonGetBean(notifyListKeys)
            }
        }
        // One request carries every chosen section at once, with isNeedMerge passed as false.
        val response = TPDeviceInfoStorageContext.requestDeviceSettings(
            deviceId = deviceID,
            channelId = chlID,
            subSystemId = subSysID,
            jsonObject = smartDetectionGet,
            isNeedMerge = false
        )
        // A negative error returns before any parsing, so nothing is stored locally when the
        // request fails.
        if (response.error < 0)  return response

        // The reply is parsed into DetectionCommInfos, a different class from the request bean, so
        // the section names read below are those of DetectionCommInfos.
        val smartDetectionBean = TPGson.fromJson(response.data, DetectionCommInfos::class.java)
        // Rebuilt with the same arguments and suffixes as in the request, so these strings equal
        // the keys the device was asked for.
        val notifyListKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "notify_list")
        val soundAlarmKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "sound_alarm_info")
        // The last argument of saveDetectionNotify is the detection type
        smartDetectionBean?.motionDetection?.run {
            val motionDetectionKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "motion_notif_list")
            // Serializing the indexed value with Gson and parsing it back with TPGson turns the
            // loosely typed section entry into a typed bean.
            val tempMotionDetectionNotifyBean = TPGson.fromJson(Gson().toJson(this[motionDetectionKey]), SmartNotifyListBean::class.java)
            val tempMotionSoundAlarmBean = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save motion detected settings
            saveDetectionNotify(
                tempMotionDetectionNotifyBean,
                tempMotionSoundAlarmBean,
                deviceID,
                chlID,
                subSysID,
                0
            )
        }
        // Tamper reads its own tamper_notif_list key, matching the request, and is saved as type
        // 1.
        smartDetectionBean?.tamperDetection?.run {
            val tamperDetectionKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "tamper_notif_list")
            val tempTamperDetectionNotifyBean = TPGson.fromJson(Gson().toJson(this[tamperDetectionKey]), SmartNotifyListBean::class.java)
            val tempTamperSoundAlarmBean = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save tamper detected settings
            saveDetectionNotify(
                tempTamperDetectionNotifyBean,
                tempTamperSoundAlarmBean,
                deviceID,
                chlID,
                subSysID,
                1
            )
        }
        // PIR reads its own pir_notif_list key and is saved as type 20. The type values do not
        // follow section order, so each section's number must be kept with its section when code
        // is moved.
        smartDetectionBean?.pirDetection?.run {
            val pirDetectionKey = TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, chlID, subSysID, false, "pir_notif_list")
            val tempPirDetectionNotifyBean = TPGson.fromJson(Gson().toJson(this[pirDetectionKey]), SmartNotifyListBean::class.java)
            val tempPirSoundAlarmBean = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save PIR detected settings
            saveDetectionNotify(
                tempPirDetectionNotifyBean,
                tempPirSoundAlarmBean,
                deviceID,
                chlID,
                subSysID,
                20
            )
        }
        // From intrusion onward, each section reads the shared notify_list key and the sound-alarm
        // key, mirroring the notifyListKeys sent in the request; intrusion is saved as type 2.
        smartDetectionBean?.intrusionDetection?.run {
            val tempIDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempIDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save intrusion detected settings
            saveDetectionNotify(
                tempIDNotify,
                tempIDSound,
                deviceID,
                chlID,
                subSysID,
                2
            )
        }
        // People detection is saved as type 3, with the same shared keys.
        smartDetectionBean?.peopleDetection?.run {
            val tempPPDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempPPDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save human detected settings
            saveDetectionNotify(
                tempPPDNotify,
                tempPPDSound,
                deviceID,
                chlID,
                subSysID,
                3
            )
        }
        // Line crossing is saved as type 4.
        smartDetectionBean?.lineCrossingDetection?.run {
            val tempLCDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempLCDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save line crossing detected settings
            saveDetectionNotify(
                tempLCDNotify,
                tempLCDSound,
                deviceID,
                chlID,
                subSysID,
                4
            )
        }
        // Region entrance is saved as type 5, and region exiting as type 6 in the next block.
        smartDetectionBean?.regionentranceDetection?.run {
            val tempEnterNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempEnterSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save region entrance detected settings
            saveDetectionNotify(
                tempEnterNotify,
                tempEnterSound,
                deviceID,
                chlID,
                subSysID,
                5
            )
        }
        smartDetectionBean?.regionexitingDetection?.run {
            val tempExitNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempExitSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save region exiting detected settings
            saveDetectionNotify(
                tempExitNotify,
                tempExitSound,
                deviceID,
                chlID,
                subSysID,
                6
            )
        }
        // Loitering is saved as type 7, and gathering as type 8 in the next block.
        smartDetectionBean?.loiteringDetection?.run {
            val tempWDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempWDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save loitering detected settings
            saveDetectionNotify(
                tempWDNotify,
                tempWDSound,
                deviceID,
                chlID,
                subSysID,
                7
            )
        }
        smartDetectionBean?.gatheringDetection?.run {
            val tempPGNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempPGSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save gathering detected settings
            saveDetectionNotify(
                tempPGNotify,
                tempPGSound,
                deviceID,
                chlID,
                subSysID,
                8
            )
        }
        // Fast moving is saved as type 9, and parking as type 10 in the next block.
        smartDetectionBean?.fastmovingDetection?.run {
            val tempFMNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempFMSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save fast moving detected settings
            saveDetectionNotify(
                tempFMNotify,
                tempFMSound,
                deviceID,
                chlID,
                subSysID,
                9
            )
        }
        smartDetectionBean?.parkingDetection?.run {
            val tempPDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempPDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save parking detected settings
            saveDetectionNotify(
                tempPDNotify,
                tempPDSound,
                deviceID,
                chlID,
                subSysID,
                10
            )
        }
        // Unattended baggage is saved as type 11, and object removal as type 12 in the next block.
        smartDetectionBean?.unattendedbaggageDetection?.run {
            val tempTLNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempTLSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save unattended baggage detected settings
            saveDetectionNotify(
                tempTLNotify,
                tempTLSound,
                deviceID,
                chlID,
                subSysID,
                11
            )
        }
        smartDetectionBean?.objectremoveDetection?.run {
            val tempTTNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempTTSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save object removal detected settings
            saveDetectionNotify(
                tempTTNotify,
                tempTTSound,
                deviceID,
                chlID,
                subSysID,
                12
            )
        }
        // Object left and taken is saved as type 13.
        smartDetectionBean?.abandonandtakenDetection?.run {
            val tempTLTNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempTLTSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save object left and taken detected settings
            saveDetectionNotify(
                tempTLTNotify,
                tempTLTSound,
                deviceID,
                chlID,
                subSysID,
                13
            )
        }
        // Defocus is saved as type 14, and scene change as type 15 in the next block.
        smartDetectionBean?.defocusDetection?.run {
            val tempWFDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempWFDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save defocus detected settings
            saveDetectionNotify(
                tempWFDNotify,
                tempWFDSound,
                deviceID,
                chlID,
                subSysID,
                14
            )
        }
        smartDetectionBean?.scenechangeDetection?.run {
            val tempSCNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempSCSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save scene change detected settings
            saveDetectionNotify(
                tempSCNotify,
                tempSCSound,
                deviceID,
                chlID,
                subSysID,
                15
            )
        }
        // Audio exception is saved as type 16, face as type 17 in the next block, and vehicle as
        // type 18 after that.
        smartDetectionBean?.audioexceptionDetection?.run {
            val tempAENotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempAESound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save audio exception detected settings
            saveDetectionNotify(
                tempAENotify,
                tempAESound,
                deviceID,
                chlID,
                subSysID,
                16
            )
        }
        smartDetectionBean?.faceDetection?.run {
            val tempFDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempFDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save face detected settings
            saveDetectionNotify(
                tempFDNotify,
                tempFDSound,
                deviceID,
                chlID,
                subSysID,
                17
            )
        }
        smartDetectionBean?.vehicleDetection?.run {
            val tempCDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempCDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save vehicle detected settings
            saveDetectionNotify(
                tempCDNotify,
                tempCDSound,
                deviceID,
                chlID,
                subSysID,
                18
            )
        }
        // E-bike is saved as type 24 and runs before cry detection (type 19), so saves happen in
        // this code order, not in type order.
        smartDetectionBean?.ebikeDetection?.run {
            val tempCDNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempCDSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save e-bike detect settings
            saveDetectionNotify(
                tempCDNotify,
                tempCDSound,
                deviceID,
                chlID,
                subSysID,
                24
            )
        }
        // Cry detection is saved as type 19, with the same shared notify-list and sound-alarm
        // keys.
        smartDetectionBean?.cryDetection?.run {
            val tempCryNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempCrySound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save cry detected settings
            saveDetectionNotify(
                tempCryNotify,
                tempCrySound,
                deviceID,
                chlID,
                subSysID,
                19
            )
        }
        // Falling object is saved as type 25; it reads the shared keys like the other
        // non-dedicated sections.
        smartDetectionBean?.fallingobjectDetection?.run {
            val tempCryNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempCrySound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save falling object detected settings
            saveDetectionNotify(
                tempCryNotify,
                tempCrySound,
                deviceID,
                chlID,
                subSysID,
                25
            )
        }
        // Fall recognition is the last section and is saved as type 32.
        smartDetectionBean?.fallRecognition?.run {
            val tempFallNotify = TPGson.fromJson(Gson().toJson(this[notifyListKey]), SmartNotifyListBean::class.java)
            val tempFallSound = TPGson.fromJson(Gson().toJson(this[soundAlarmKey]), SoundAlarmInfo::class.java)
            // Save fall recognition settings
            saveDetectionNotify(
                tempFallNotify,
                tempFallSound,
                deviceID,
                chlID,
                subSysID,
                32
            )
        }
        // Returns the same response object the request produced; parsing and saving do not change
        // it.
        return response
    }
}
