package app.devicesetting

import android.text.TextUtils
import app.push.listener.BaseApi
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AddMdRegionsBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionAlarmScheduleSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAlarmPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAlarmPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MotionDetRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MotionDetectionDo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelMotionDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelMotionDetectionDo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartTargetTrackInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceSettingHelper : AlarmPlanApi, BaseApi {


    override fun devReqSetRecordPlans(
        scope: CoroutineScope,
        devID: String,
        chNo: Int,
        chType: Int,
        planBean: ArrayList<RecordPlanBean>,
        callback: LoadCallback
    ) {
        val set = LowPowerSet(LowPowerBean(null, null, buildCommonSchedule(planBean, true)))
        SettingManagerContext.sendSettingRequest(
            scope, devID, chNo, chType, set, false, false, false, callback
        )
    }








    /**
     * Maps a detect type to the matching field of DetectionAlarmScheduleSet. Types not listed,
     * such as 0, 1, 14, 16, 20 to 23 and 26 to 30, return null.
     */
    fun buildArmingScheduleSet(
        detectType: Int,
        detectChannelId: String,
        channelId: Int,
        channelType: Int,
        schedule: ArrayList<RecordPlanBean>
    ): DetectionAlarmScheduleSet? {
        // The schedule is stored under a single "arming_schedule" key built from detectChannelId.
        val armingSchedule = hashMapOf<String, CommonSchedule>().apply {
            put(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    detectChannelId, channelId, channelType, true, "arming_schedule"
                ),
                buildCommonSchedule(schedule)
            )
        }
        return when (detectType) {
            2 -> DetectionAlarmScheduleSet(person = armingSchedule)
            3 -> DetectionAlarmScheduleSet(vehicle = armingSchedule)
            4 -> DetectionAlarmScheduleSet(motion = armingSchedule)
            5 -> DetectionAlarmScheduleSet(smdContinuity = armingSchedule)
            6 -> DetectionAlarmScheduleSet(evtEnvironmental = armingSchedule)
            7 -> DetectionAlarmScheduleSet(evtCrowdDensity = armingSchedule)
            8 -> DetectionAlarmScheduleSet(avoidFalseMotion = armingSchedule)
            9 -> DetectionAlarmScheduleSet(articleObject = armingSchedule)
            10 -> DetectionAlarmScheduleSet(cryDetection = armingSchedule)
            11 -> DetectionAlarmScheduleSet(tripwire = armingSchedule)
            12 -> DetectionAlarmScheduleSet(leave = armingSchedule)
            13 -> DetectionAlarmScheduleSet(lenter = armingSchedule)
            15 -> DetectionAlarmScheduleSet(queueStatistic = armingSchedule)
            17 -> DetectionAlarmScheduleSet(trafficStatistic = armingSchedule)
            18 -> DetectionAlarmScheduleSet(ebDetection = armingSchedule)
            19 -> DetectionAlarmScheduleSet(evtAlertBicycle = armingSchedule)
            24 -> DetectionAlarmScheduleSet(vehicleIllegalParking = armingSchedule)
            25 -> DetectionAlarmScheduleSet(vehicleAxis = armingSchedule)
            31 -> DetectionAlarmScheduleSet(vehicleEvtAlert = armingSchedule)
            32 -> DetectionAlarmScheduleSet(toiletBreakDet = armingSchedule)
            else -> null
        }
    }


    override fun devReqSetDetectionFlagOnly(
            scope: CoroutineScope, deviceID: String, chNo: Int, chType: Int, flag: Boolean
    ) {
        // Runs on Dispatchers.IO inside the caller's scope and discards the result. Cancelling the
        // scope cancels the call.
        scope.launch(Dispatchers.IO) {
            LockPtzCoroutine(flag, chNo, deviceID, chType).getServerCallResult()
        }
    }

    /**
     * [saveNotifyAndTrackInfo] Save notification information
     * 保存通知信息
     */
    fun saveNotifyAndTrackInfo(
        smartNotifyListBean: SmartNotifyListBean?,
        targetTrackInfo: SmartTargetTrackInfo?,
        devId: String?,
        channelId: Int,
        channelType: Int,
        detectType: Int
    ) {
        // Both maps use the same detection key, so the notify and track entries for one detection
        // line up. A null map skips its write.
        SettingManagerContext.getDetectionNotifyMap()?.apply {
            put(
                getDetectionKey(devId, channelId, channelType, detectType),
                DetectionNotifyListBean(
                    isMsgPushEnabled(smartNotifyListBean),
                    isSoundAlarmEnabled(smartNotifyListBean),
                    isLightAlarmEnabled2(smartNotifyListBean),
                    targetTrackQuickFocus = isTargetTrackEnabled(smartNotifyListBean),
                    isPreRecord = isLightAlarmEnabled(smartNotifyListBean)
                )
            )
        }
        SettingManagerContext.getTrackInfoMap()?.apply {
            put(
                getDetectionKey(devId, channelId, channelType, detectType),
                SmartTargetTrackInfo(
                    targetTrackInfo?.trackScale ?: 1.0f,
                    targetTrackInfo?.trackTime ?: 0,
                    targetTrackInfo?.trackBackTime ?: 0
                )
            )
        }
    }
}
