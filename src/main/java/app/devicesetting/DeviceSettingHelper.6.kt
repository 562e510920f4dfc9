/*
 * Fetches a device channel's message push plan and its per-detection notification switches in a
 * single device-setting request, then stores the parsed results in SettingManagerContext.
 * loadPushPlans first fills a MsgPushPlanGet with one section per feature the channel supports,
 * according to DeviceCapability. It sends the request through
 * TPDeviceInfoStorageContext.requestDevSetting. If the call succeeds, it parses the same response
 * JSON twice: once as a push plan (the AI or the regular form) and once as a SmartNotifyList of
 * switches. The request phase and the parse phase run the same capability checks in the same
 * order, so every switch read back is one that was requested.
 */
package app.devicesetting

import app.common.DeviceSettingListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAIPushPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyList
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import java.net.URLDecoder

/**
 * As a Kotlin object this is one shared instance. loadPushPlans keeps nothing in it and writes
 * every result into SettingManagerContext, so repeated calls simply overwrite the cached values
 * for the given device, channel and list type.
 */
object DeviceSettingHelper : DeviceSettingApi, DeviceSettingListener {

    // Requests the push plan and the per-detection notify switches, then caches them.
    fun loadPushPlans(
        devID: String,
        channelID: Int,
        listType: Int
    ): DevResponse {
        // The returned device is used only for two flags. isSupportAIAssistant chooses both the
        // plan section that is requested and the type the response is parsed as.
        // isSupportMultiSensor picks the lookup key for the regular plan.
        val device = DeviceSettingManager.getDeviceForSetting(devID, channelID, listType)
        val msgPushPlanGet = MsgPushPlanGet()
        // One key, built with complexAlarmType = true, is shared by every smart-detection section
        // from intrusion onward. Those sections all request it, and their response maps are all
        // read with it. Motion, tamper and PIR each build their own key with complexAlarmType =
        // false.
        val keyForPushSwitchInList = TPDeviceInfoStorageContext.buildMultiSensorName(
            devID,
            channelID,
            listType,
            complexAlarmType = true,
            "notify_list"
        )
        // publicSection holds the section names and keys holds the key names. Both go into a
        // single CommonGetBean for the plan request.
        val publicSection = ArrayList<String>()
        val keys = ArrayList<String>()
        // The AI branch asks for "ai_plan_capability" with the key "ai_plan". The regular branch
        // asks for a built section name and leaves keys empty.
        if (device.isSupportAIAssistant) {
            publicSection.add("ai_plan_capability")
            keys.add("ai_plan")
        } else {
            publicSection.add(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    devID,
                    channelID,
                    listType,
                    complexAlarmType = false,
                    "chn1_msg_push_plan"
                )
            )
        }
        // The plan request is the only one that uses the two-argument CommonGetBean. Every
        // detection request below passes a section list only.
        msgPushPlanGet.msgPushPlan = CommonGetBean(publicSection, keys)
        // Each optional detection field is set only when the channel supports that detection, and
        // is otherwise left untouched. The response for it is read back below under the same
        // check.
        if (DeviceCapability.supportMotionNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    devID,
                    channelID,
                    listType,
                    complexAlarmType = false,
                    "motion_notif_list"
                )
            )
            msgPushPlanGet.motionDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.supportTamperNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    devID,
                    channelID,
                    listType,
                    complexAlarmType = false,
                    "tamper_notif_list"
                )
            )
            msgPushPlanGet.tamperDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.supportPirDetectionNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    devID,
                    channelID,
                    listType,
                    complexAlarmType = false,
                    "pir_notif_list"
                )
            )
            msgPushPlanGet.pirDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.supportIntrusionNotif(channelID)) {
            val sections = ArrayList<String>()
            // Intrusion and every later detection type request the shared notify-list key rather
            // than a name of their own.
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.intrusionDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.supportPeopleNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.peopleDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.SupportLineCrossingNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.linecrossingDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.SupportRegionEntranceNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.regionentranceDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.SupportRegionExitingNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.regionexitingDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.SupportLoiteringNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.loiteringDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.SupportGatheringNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.gatheringDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.SupportFastMovingNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.fastmovingDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.SupportParkingNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.parkingDetectionPlan = CommonGetBean(sections)
        }
        if (DeviceCapability.SupportLeftBehindNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.unattendedbaggageDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportTakeAwayNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.objectRemoveDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportLeftAndTakenNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.abandonandTakenDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportDefocusNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.defocusDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportSceneChangeNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.sceneChangeDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportAudioExceptionNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.audioExceptionDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportFaceDetectionNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.faceDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportVehicleDetectionNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.vehicleDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportEbikeDetectionNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.ebikeDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportCryDetectionNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.cryDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportFallingObjectNotif(channelID)) {
            val sections = ArrayList<String>()
            sections.add(keyForPushSwitchInList)
            msgPushPlanGet.fallingObjectDetectionPlan = CommonGetBean(sections)
        }

        if (DeviceCapability.SupportFallRecognitionNotif(channelID)) {
            // This builds the same single-element list as the other blocks, just written in a
            // shorter form.
            val sections = arrayListOf<String>(keyForPushSwitchInList)
            msgPushPlanGet.fallRecognitionPlan = CommonGetBean(sections)
        }

        // The response is used right after the call, so the request completes before this method
        // goes on. Any error value of zero or above is treated as success. A negative error skips
        // all parsing and caching, and the response is returned unchanged.
        val devResponse =
            TPDeviceInfoStorageContext.requestDevSetting(devID, channelID, listType, msgPushPlanGet, true)
        if (devResponse.error >= 0) {
            if (device.isSupportAIAssistant) {
                // If the JSON or any link in the safe-call chain is missing, planNum falls back to
                // 0. In that case setAIPlanList receives null, because transToAIPlanBean is never
                // called.
                val deviceMsgPushPlan = TPGson.fromJson(
                    devResponse.data,
                    MsgAIPushPlan::class.java
                )
                val aiPushPlanRespMsg =
                    deviceMsgPushPlan?.msgAIPushPlan
                SettingManagerContext.setAIPlanNum(
                    aiPushPlanRespMsg?.aiPlanCapability?.planNum ?: 0
                )
                val deviceMsgAIPushPlan = aiPushPlanRespMsg?.transToAIPlanBean()
                SettingManagerContext.setAIPlanList(deviceMsgAIPushPlan)
            } else {
                val deviceMsgPushPlan = TPGson.fromJson(
                    devResponse.data,
                    MsgPushPlan::class.java
                )
                // The key is built inline, not through buildMultiSensorName. For example, a
                // multi-sensor device with channelID 1 gives "chn2_msg_push_plan". Any device
                // without multi-sensor support always uses "chn1_msg_push_plan", whatever the
                // channel.
                val deviceMsgPushPlanKey =
                    if (device.isSupportMultiSensor) "chn${channelID + 1}_msg_push_plan" else "chn1_msg_push_plan"
                val planTemp = deviceMsgPushPlan?.msgPushPlan?.get(deviceMsgPushPlanKey)?.pushPlan
                // A null or empty plan is stored as "" and is not passed to URLDecoder. Otherwise
                // the text is percent-decoded as UTF-8, so "%2C" becomes ",". A malformed escape
                // makes URLDecoder throw IllegalArgumentException, which this method does not
                // catch. The enabled flag becomes 1 only for the exact string "on". Any other
                // value, including a missing entry, gives 0.
                val needNewPlan = planTemp.isNullOrEmpty()
                SettingManagerContext.setMsgPushPlan(
                    PlanBean(
                        if (needNewPlan) "" else URLDecoder.decode(
                            planTemp,
                            "UTF-8"
                        ),
                        if (deviceMsgPushPlan?.msgPushPlan?.get(deviceMsgPushPlanKey)?.enabled == "on") 1 else 0
                    )
                )
            }

            // This is the same response string parsed a second time into a different bean. Each
            // parse picks up only the fields its own type declares, so the plan fields and the
            // switch fields come from one JSON document.
            val alarmPushSwitchList = TPGson.fromJson(devResponse.data, SmartNotifyList::class.java)
            if (DeviceCapability.supportMotionNotif(channelID)) {
                // msgPushEnabled is nullable, so the equals call here is Kotlin's String?.equals.
                // A null on any link of the chain yields false rather than a crash. A missing
                // list, entry or field therefore caches the switch as off.
                val switchMotion =
                    alarmPushSwitchList?.motionDetection?.get(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            devID,
                            channelID,
                            listType,
                            complexAlarmType = false,
                            "motion_notif_list"
                        )
                    )?.msgPushEnabled.equals("on")
                // The fourth argument is a fixed integer for each detection type: motion 0, tamper
                // 1, PIR 20, then intrusion 2 and upward. These numbers do not follow the order of
                // the blocks. Changing or adding a type means carrying over its exact number, not
                // its position.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 0, switchMotion)
            }
            if (DeviceCapability.supportTamperNotif(channelID)) {
                val switchTamper =
                    alarmPushSwitchList?.tamperDetection?.get(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            devID,
                            channelID,
                            listType,
                            complexAlarmType = false,
                            "tamper_notif_list"
                        )
                    )?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 1, switchTamper)
            }
            if (DeviceCapability.supportPirDetectionNotif(channelID)) {
                val switchPirDectection =
                    alarmPushSwitchList?.pirDetection?.get(
                        TPDeviceInfoStorageContext.buildMultiSensorName(
                            devID,
                            channelID,
                            listType,
                            complexAlarmType = false,
                            "pir_notif_list"
                        )
                    )?.msgPushEnabled.equals("on")
                // PIR passes 20 even though it sits third in order. The next block continues from
                // 2.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 20, switchPirDectection)
            }

            if (DeviceCapability.supportIntrusionNotif(channelID)) {
                val switchIntrusion =
                    alarmPushSwitchList?.intrusionDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // This and every later smart-detection lookup uses keyForPushSwitchInList, the
                // same key these sections were requested with.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 2, switchIntrusion)
            }
            if (DeviceCapability.supportPeopleNotif(channelID)) {
                val switchPeople =
                    alarmPushSwitchList?.peopleDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 3, switchPeople)
            }

            if (DeviceCapability.SupportLineCrossingNotif(channelID)) {
                val lineCrossingDetection =
                    alarmPushSwitchList?.lineCrossingDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // The field name here is lineCrossingDetection. The request above set
                // linecrossingDetectionPlan, so the request bean and the response bean name this
                // type differently.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 4, lineCrossingDetection)
            }

            if (DeviceCapability.SupportRegionEntranceNotif(channelID)) {
                val regionentranceDetection =
                    alarmPushSwitchList?.regionentranceDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 5, regionentranceDetection)
            }

            if (DeviceCapability.SupportRegionExitingNotif(channelID)) {
                val regionexitingDetection =
                    alarmPushSwitchList?.regionexitingDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 6, regionexitingDetection)
            }

            if (DeviceCapability.SupportLoiteringNotif(channelID)) {
                val loiteringDetection =
                    alarmPushSwitchList?.loiteringDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 7, loiteringDetection)
            }

            if (DeviceCapability.SupportGatheringNotif(channelID)) {
                val gatheringDetection =
                    alarmPushSwitchList?.gatheringDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 8, gatheringDetection)
            }

            if (DeviceCapability.SupportFastMovingNotif(channelID)) {
                val fastmovingDetection =
                    alarmPushSwitchList?.fastmovingDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 9, fastmovingDetection)
            }

            if (DeviceCapability.SupportParkingNotif(channelID)) {
                val parkingDetection =
                    alarmPushSwitchList?.parkingDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 10, parkingDetection)
            }

            if (DeviceCapability.SupportLeftBehindNotif(channelID)) {
                val unattendedbaggageDetection =
                    alarmPushSwitchList?.unattendedbaggageDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // The left-behind check fills unattendedbaggageDetection, and it requested
                // unattendedbaggageDetectionPlan above.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 11, unattendedbaggageDetection)
            }

            if (DeviceCapability.SupportTakeAwayNotif(channelID)) {
                val objectremoveDetection =
                    alarmPushSwitchList?.objectremoveDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // The take-away check requested objectRemoveDetectionPlan and reads
                // objectremoveDetection. The capitalisation differs between the request and
                // response beans.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 12, objectremoveDetection)
            }

            if (DeviceCapability.SupportLeftAndTakenNotif(channelID)) {
                val abandonandtakenDetection =
                    alarmPushSwitchList?.abandonandtakenDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // The left-and-taken check pairs abandonandTakenDetectionPlan in the request with
                // abandonandtakenDetection in the response.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 13, abandonandtakenDetection)
            }

            if (DeviceCapability.SupportDefocusNotif(channelID)) {
                val defocusDetection =
                    alarmPushSwitchList?.defocusDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 14, defocusDetection)
            }

            if (DeviceCapability.SupportSceneChangeNotif(channelID)) {
                val scenechangeDetection =
                    alarmPushSwitchList?.scenechangeDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 15, scenechangeDetection)
            }

            if (DeviceCapability.SupportAudioExceptionNotif(channelID)) {
                val audioexceptionDetection =
                    alarmPushSwitchList?.audioexceptionDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 16, audioexceptionDetection)
            }

            if (DeviceCapability.SupportFaceDetectionNotif(channelID)) {
                val faceDetection =
                    alarmPushSwitchList?.faceDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 17, faceDetection)
            }

            if (DeviceCapability.SupportVehicleDetectionNotif(channelID)) {
                val vehicleDetection =
                    alarmPushSwitchList?.vehicleDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 18, vehicleDetection)
            }

            if (DeviceCapability.SupportEbikeDetectionNotif(channelID)) {
                val ebikeDetection =
                    alarmPushSwitchList?.ebikeDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // E-bike passes 24, after vehicle's 18 and ahead of cry's 19, which follows.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 24, ebikeDetection)
            }

            if (DeviceCapability.SupportCryDetectionNotif(channelID)) {
                val cryDetection =
                    alarmPushSwitchList?.cryDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // Cry detection passes 19, which fills the gap left between vehicle (18) and PIR
                // (20).
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 19, cryDetection)
            }

            if (DeviceCapability.SupportFallingObjectNotif(channelID)) {
                val fallingObjectDetection =
                    alarmPushSwitchList?.fallingObjectDetection?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // Falling object passes 25.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 25, fallingObjectDetection)
            }

            if (DeviceCapability.SupportFallRecognitionNotif(channelID)) {
                val fallRecognition =
                    alarmPushSwitchList?.fallRecognition?.get(keyForPushSwitchInList)?.msgPushEnabled.equals("on")
                // Fall recognition passes 32. It is the last switch cached, and only on the
                // success path.
                SettingManagerContext.setAlarmPushEnabled(devID, channelID, listType, 32, fallRecognition)
            }
        }
        // The response is returned whether or not the request succeeded. Callers can check error
        // themselves, since cached values were written only when it was zero or above.
        return devResponse
    }

}
