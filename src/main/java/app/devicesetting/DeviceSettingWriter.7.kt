/*
 * Converts one notification list for a device channel into a protocol request object, and starts a
 * detection-enable request in the background. buildSmartNotifyList maps the numeric event type to
 * a storage key and to a fixed positional slot of SmartNotifyList. It only builds the object when
 * the DeviceCapability checks for that event pass on the channel. For event type 0 it can instead
 * build a MsgPushEnableSet. devReqSetDetectionEnabledSimple takes no part in that path: it
 * launches reqSetDetectionEnableAsync in the caller's scope and returns at once.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonEnableBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Method
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushEnableSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushOnOffReqBean
import com.jaltatia.tpnetworkutil.bean.GetBindStatusReqBean
import com.jaltatia.tpnetworkutil.bean.GetBindStatusResponseBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Singleton with no fields of its own, so every call depends only on its arguments and on what
 * DeviceCapability and TPDeviceInfoStorageContext report at that moment.
 */
object DeviceSettingWriter: AlarmPlanApi, BaseApi {

    /**
     * Returns a Method typed as Any?, or null when nothing should be sent. That happens for event
     * types with no branch (21–23, 26–30, negatives, above 32), when a capability check fails, or
     * when type 0 falls back and msgPushEnabled is null. The slot that receives the map is not the
     * event number. For example, type 7 passes 18 nulls, so the map lands in the 19th constructor
     * argument. Type 8 passes 7 nulls, so it lands in the 8th.
     */
    fun buildSmartNotifyList(
        notifyList: SmartNotifyListBean, eventType: Int, devID: String, channelID: Int, sensorIndex: Int): Any? {
        // A fresh map is built on each call, and at most one entry is ever put in it, so the
        // request carries a single keyed list.
        val notifyListMap = HashMap<String, SmartNotifyListBean>()
        // Only event type 20 uses the "pir_notif_list" name; every other type gets "notify_list".
        // Types 0 and 1 compute this key but replace it with their own names below.
        val listName = if (eventType == 20) "pir_notif_list" else "notify_list"
        // Built with the flag true. The type 0 message-push fallback builds its key with false
        // instead, so the two keys need not match even for the same device, channel and sensor.
        val multiSensorListName = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelID, sensorIndex, true, listName)
        // Stays null unless a branch both matches eventType and passes its capability check; that
        // null is what the caller receives.
        var method: Method? = null
        when (eventType) {
            // Type 0 sends the list under "motion_notif_list" in the first slot if either the push
            // or the alarm capability holds. Otherwise it falls back to a message-push enable
            // flag.
            0 -> {
                val cap = DeviceCapability
                if (cap.supportsMdPush(channelID) || cap.supportsMdAlarms(channelID)) {
                    notifyListMap[
                        TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelID, sensorIndex, true, "motion_notif_list")] = notifyList
                    method =
                        SmartNotifyList(notifyListMap)
                } else {
                    // Without a value for msgPushEnabled there is nothing to set, so method stays
                    // null and no request is produced.
                    if (notifyList.msgPushEnabled != null) {
                        val msgPushListName = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelID, sensorIndex, false, "chn1_msg_push_info")
                        // The map has one entry, keyed by the "chn1_msg_push_info" name and
                        // wrapping the boolean in CommonEnableBean.
                        method = MsgPushEnableSet(mapOf(msgPushListName to CommonEnableBean(notifyList.msgPushEnabled)))
                    }
                }
            }
            // Type 1 is the other branch that ignores the shared key: it uses "tamper_notif_list"
            // and fills the second slot.
            1 -> {
                val cap = DeviceCapability
                if (cap.supportsOdPush(channelID) || cap.supportsOdAlarms(channelID)) {
                    notifyListMap[
                        TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelID, sensorIndex, true, "tamper_notif_list")] = notifyList
                    method = SmartNotifyList(null, notifyListMap)
                }
            }
            // Unlike most branches, type 2 depends on one capability check rather than a
            // push-or-alarm pair; the map goes in the third slot.
            2 -> {
                val cap = DeviceCapability
                if (cap.supportsIdFeatures(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(null, null, notifyListMap)
                }
            }
            // Type 3 fills the fourth slot, gated on either its push or its alarm capability.
            3 -> {
                val cap = DeviceCapability
                if (cap.supportsPdPush(channelID) || cap.supportsPdAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(null, null, null, notifyListMap)
                }
            }
            // Type 4 also depends on a single capability check and fills the fifth slot.
            4 -> {
                val cap = DeviceCapability
                if (cap.supportsLcdFeatures(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(null, null, null, null, notifyListMap)
                }
            }
            // Type 5 passes five nulls, so the map is the sixth argument.
            5 -> {
                val cap = DeviceCapability
                if (cap.supportsErPush(channelID) || cap.supportsErAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 6 passes six nulls, placing the map in the seventh slot.
            6 -> {
                val cap = DeviceCapability
                if (cap.supportsLrPush(channelID) || cap.supportsLrAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null,
                        notifyListMap
                    )
                }
            }
            // Type 7's slot is far from its number: 18 nulls put the map in the 19th argument,
            // after the slots used by types 8 through 19.
            7 -> {
                val cap = DeviceCapability
                if (cap.supportsWdPush(channelID) || cap.supportsWdAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null,
                        notifyListMap
                    )
                }
            }
            // Seven nulls, so type 8 takes the eighth slot, directly after type 6.
            8 -> {
                val cap = DeviceCapability
                if (cap.supportsPgPush(channelID) || cap.supportsPgAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null,
                        notifyListMap
                    )
                }
            }
            // Eight nulls put type 9 in the ninth slot.
            9 -> {
                val cap = DeviceCapability
                if (cap.supportsPpdPush(channelID) || cap.supportsPpdAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 10 passes 19 nulls and lands in the 20th slot, just after type 7.
            10 -> {
                val cap = DeviceCapability
                if (cap.supportsFmPush(channelID) || cap.supportsFmAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 11 uses the tenth slot (nine nulls), ahead of types 12 and 13.
            11 -> {
                val cap = DeviceCapability
                if (cap.supportsTlPush(channelID) || cap.supportsTlAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 12 passes 11 nulls, so it fills the 12th slot, after type 13's 11th.
            12 -> {
                val cap = DeviceCapability
                if (cap.supportsTtPush(channelID) || cap.supportsTtAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null,
                        notifyListMap
                    )
                }
            }
            // Type 13 passes ten nulls and takes the 11th slot.
            13 -> {
                val cap = DeviceCapability
                if (cap.supportsEdPush(channelID) || cap.supportsEdAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 14 passes 14 nulls, filling the 15th slot.
            14 -> {
                val cap = DeviceCapability
                if (cap.supportsFodPush(channelID) || cap.supportsFodAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 15 passes 13 nulls, filling the 14th slot.
            15 -> {
                val cap = DeviceCapability
                if (cap.supportsScPush(channelID) || cap.supportsScAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 16 passes 15 nulls, filling the 16th slot.
            16 -> {
                val cap = DeviceCapability
                if (cap.supportsCryDetPush(channelID) || cap.supportsCryDetAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 17 passes 12 nulls, filling the 13th slot.
            17 -> {
                val cap = DeviceCapability
                if (cap.supportsFrPush(channelID) || cap.supportsFrAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null,
                        notifyListMap
                    )
                }
            }
            // Type 18 passes 16 nulls, filling the 17th slot.
            18 -> {
                val cap = DeviceCapability
                if (cap.supportsCdPush(channelID) || cap.supportsCdAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null,
                        notifyListMap
                    )
                }
            }
            // Type 19 passes 17 nulls, filling the 18th slot.
            19 -> {
                val cap = DeviceCapability
                if (cap.supportsAePush(channelID) || cap.supportsAeAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null,
                        notifyListMap
                    )
                }
            }
            // Type 20 is the only case whose shared key was built from "pir_notif_list"; 20 nulls
            // put it in the 21st slot.
            20 -> {
                val cap = DeviceCapability
                if (cap.supportsPirDetPush(channelID) || cap.supportsPirDetAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        notifyListMap
                    )
                }
            }
            // No branch exists for types 21 to 23, which return null; type 24 continues with the
            // 22nd slot (21 nulls).
            24 -> {
                val cap = DeviceCapability
                if (cap.supportsTltPush(channelID) || cap.supportsTltAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null,
                        notifyListMap
                    )
                }
            }
            // Type 25 passes 22 nulls, filling the 23rd slot; types 26 to 30 have no branch.
            25 -> {
                val cap = DeviceCapability
                if (cap.supportsFdPush(channelID) || cap.supportsFdAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null,
                        notifyListMap
                    )
                }
            }
            // Only the push capability is checked here, with no alarm alternative, so a channel
            // with alarms alone gets null. The map fills the 24th slot.
            31 -> {
                val cap = DeviceCapability
                if (cap.supportsPkgdPush(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null,
                        notifyListMap
                    )
                }
            }
            // Type 32 passes 24 nulls, filling the 25th slot, the furthest position any branch
            // uses.
            32 -> {
                val cap = DeviceCapability
                if (cap.supportsPosePush(channelID) || cap.supportsPoseAlarms(channelID)) {
                    notifyListMap[multiSensorListName] = notifyList
                    method = SmartNotifyList(
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null,
                        notifyListMap
                    )
                }
            }
        }
        // Callers must handle null. It means "send nothing", not an error.
        return method
    }

    /**
     * Fire-and-forget: the launched Job is not returned, so the caller cannot await the result or
     * see a failure through this call. Cancelling the given scope cancels the request.
     */
    override fun devReqSetDetectionEnabledSimple(
        scope: CoroutineScope,
        deviceID: String,
        channelID: Int,
        eventType: Int,
        enable: Boolean
    ) {
        // Runs reqSetDetectionEnableAsync on Dispatchers.IO, so the work stays off the caller's
        // thread even when the caller is on the main thread.
        scope.launch(Dispatchers.IO) {
            reqSetDetectionEnableAsync(deviceID, channelID, eventType, enable)
        }
    }
}
