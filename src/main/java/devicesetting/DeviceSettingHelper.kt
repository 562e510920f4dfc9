package devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoSetWrapper
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import app.push.listener.BaseApi
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds device-setting requests for alarm plans, detection modes, detection options and gesture
 * recognition, and hands them to SettingManagerContext.
 */
class DeviceSettingHelper : AlarmPlanApi, BaseApi {

    // Groups the plans by day index into URL-encoded JSON arrays of "HHMM-HHMM[:type]" entries.
    fun buildCommonSchedule(
        recordPlanBeans: ArrayList<RecordPlanBean>,
        isRecorderPlan: Boolean
    ): CommonSchedule {
        val recordPlanMap = mutableMapOf<Int, String>()
        for (recordPlanBean in recordPlanBeans) {
            // Times are minutes since midnight, so startTime 90 and endTime 1020 give
            // "\"0130-1700\"", or "\"0130-1700:2\"" for a recorder plan with recordType 2. For
            // other plans the trailing null argument is ignored because the pattern has no fifth
            // field.
            val startTime = StringBuilder("\"")
                .append(
                    String.format(
                        if (isRecorderPlan) "%02d%02d-%02d%02d:%d" else "%02d%02d-%02d%02d",
                        recordPlanBean.startTime / 60,
                        recordPlanBean.startTime % 60,
                        recordPlanBean.endTime / 60,
                        recordPlanBean.endTime % 60,
                        if (isRecorderPlan) recordPlanBean.recordType else null
                    )
                )
                .append("\"")
                .toString()

            // The first entry for a day is stored alone. Later entries are appended after a comma,
            // in input order.
            if (recordPlanMap[recordPlanBean.dayIndex] == null) {
                recordPlanMap[recordPlanBean.dayIndex] = startTime
            } else {
                recordPlanMap[recordPlanBean.dayIndex] =
                    "${recordPlanMap[recordPlanBean.dayIndex]},$startTime"
            }
        }
        // Brackets are added only after every entry is joined, so each day ends up as one flat
        // array, such as ["0130-1700","1800-2000"].
        for (recordPlanEntry in recordPlanMap) {
            recordPlanEntry.setValue("[${recordPlanEntry.value}]")
        }
        val commonSchedule: CommonSchedule
        if (isRecorderPlan) {
            // For recorder plans, every day starts with this encoded value, and days with no
            // entries in the input keep it.
            val EMPTY_SCHEDULE = URLEncoder.encode("[\"0000-0000:1\"]", "UTF-8")
            commonSchedule = CommonSchedule(
                sunday = EMPTY_SCHEDULE,
                monday = EMPTY_SCHEDULE,
                tuesday = EMPTY_SCHEDULE,
                wednesday = EMPTY_SCHEDULE,
                thursday = EMPTY_SCHEDULE,
                friday = EMPTY_SCHEDULE,
                saturday = EMPTY_SCHEDULE
            )
        } else {
            commonSchedule = CommonSchedule()
        }
        for (recordPlanEntry in recordPlanMap) {
            // Only day indexes 0 (Sunday) through 6 (Saturday) are used. Entries with any other
            // dayIndex are dropped without error.
            when (recordPlanEntry.key) {
                0 -> commonSchedule.setSunday(URLEncoder.encode(recordPlanEntry.value, "UTF-8"))
                1 -> commonSchedule.setMonday(URLEncoder.encode(recordPlanEntry.value, "UTF-8"))
                2 -> commonSchedule.setTuesday(URLEncoder.encode(recordPlanEntry.value, "UTF-8"))
                3 -> commonSchedule.setWednesday(URLEncoder.encode(recordPlanEntry.value, "UTF-8"))
                4 -> commonSchedule.setThursday(URLEncoder.encode(recordPlanEntry.value, "UTF-8"))
                5 -> commonSchedule.setFriday(URLEncoder.encode(recordPlanEntry.value, "UTF-8"))
                6 -> commonSchedule.setSaturday(URLEncoder.encode(recordPlanEntry.value, "UTF-8"))
            }
        }
        return commonSchedule
    }

    override fun devReqSetDetectionMode(
        scope: CoroutineScope,
        deviceID: String,
        channelID: Int,
        listAction: Int,
        isVo: Boolean,
        detectMode: Int,
        loadingCallback: LoadCallback
    ) {
        val deviceForSetting = SettingUtil.getDeviceForSetting(deviceID, channelID, listAction)
        val msgAlarmInfoMap = HashMap<String, MsgAlarmInfo>()
        // If the device lacks the needed support, the map stays empty, but the request below is
        // still sent.
        if (isVo) {
            if (deviceForSetting.isSupportLightAlarm()) {
                msgAlarmInfoMap[TPDeviceInfoStorageContext.composeStorageKey(
                    deviceID, channelID, listAction, true, "chn1_msg_alarm_info"
                )] =
                    MsgAlarmInfo(
                        detectType = buildList {
                            // Bit 0 of detectMode adds "sound" and bit 1 adds "light". For
                            // example, 3 gives ["sound","light"] and 0 gives an empty list.
                            if (detectMode and 1 != 0) {
                                add("sound")
                            }
                            if (detectMode and 2 != 0) {
                                add("light")
                            }
                        }
                    )
            }
        } else {
            if (deviceForSetting.isSupportSoundAlarm() || deviceForSetting.isSupportDeviceAlarm()) {
                msgAlarmInfoMap[TPDeviceInfoStorageContext.composeStorageKey(
                    deviceID, channelID, listAction, true, "chn1_msg_alarm_info"
                )] =
                    MsgAlarmInfo(alarmType = detectMode)
            }
        }
        SettingManagerContext.reqSetDeviceConfig(
            scope,
            deviceID,
            channelID,
            listAction,
            MsgAlarmInfoSet(msgAlarmInfoMap),
            true,
            callback = loadingCallback
        )
    }

    override fun devReqGetDetectionState(
        scope: CoroutineScope,
        deviceID: String,
        channelID: Int,
        listAction: Int,
        callback: (Int) -> Unit
    ) {
        // The callback runs on the IO dispatcher, so a caller that touches UI must switch threads
        // itself.
        scope.launch(Dispatchers.IO) {
            callback(SettingUtil.getDetectionMode(deviceID, channelID, listAction))
        }
    }

    override fun devReqSetDetectionOptions(
        scope: CoroutineScope,
        deviceID: String,
        channelID: Int,
        listAction: Int,
        sensitivity: Int,
        isLightAlarm: Boolean,
        isSoundAlarm: Boolean,
        isRBLight: Boolean?,
        loadingCallback: LoadCallback
    ) {
        val deviceForSetting = SettingUtil.getDeviceForSetting(deviceID, channelID, listAction)
        val isLightAlarmStr = if (isLightAlarm) "on" else "off"
        val isSoundAlarmStr = if (isSoundAlarm) "on" else "off"
        // The RB light flag is sent only when a value is given and the device supports a separate
        // RB light alarm. Otherwise it stays null.
        val isRBLightStr = if (isRBLight != null && deviceForSetting.isSupportSeparateRBLightAlarm()) {
            if (isRBLight) "on" else "off"
        } else {
            null
        }
        val smartNotifyListBean =
            SmartNotifyListBean(
                lightNotifyFlag = isLightAlarmStr,
                soundNotifyFlag = isSoundAlarmStr,
                rbLightFlag = isRBLightStr
            )
        // NVR devices get a notify set built from the individual flags. Other devices get a
        // smart-notify list built from smartNotifyListBean.
        val set = if (deviceForSetting.isNVR()) buildNotifySet(
            sensitivity,
            isLightAlarm,
            isSoundAlarm,
            deviceID,
            channelID,
            listAction
        ) else
            buildSmartNotifyList(smartNotifyListBean, sensitivity, deviceID, channelID, listAction)

        SettingManagerContext.reqSetDeviceConfig(
            scope,
            deviceID,
            channelID,
            listAction,
            set,
            !deviceForSetting.isNVR(),
            callback = object : LoadCallback() {

                override fun onLoading() {
                    loadingCallback.onLoading()
                }

                override fun onLoadError(errorCode: Int) {
                    loadingCallback.onLoadError(errorCode)
                }

                // For NVR devices a second request follows, and loadingCallback receives that
                // request's result instead of this one. isSupportLightAlarm() is passed as isVo
                // and sensitivity as detectMode.
                override fun onLoadSuccess(data: Any?) {
                    if (deviceForSetting.isNVR()) {
                        devReqSetDetectionMode(
                            scope,
                            deviceID,
                            channelID,
                            listAction,
                            deviceForSetting.isSupportLightAlarm(),
                            sensitivity,
                            loadingCallback
                        )
                        return
                    }
                    loadingCallback.onLoadSuccess(data)
                }
            }
        )
    }
}
