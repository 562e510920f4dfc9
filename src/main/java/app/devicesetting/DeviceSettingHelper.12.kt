/*
 * Sends record-plan settings to a device and caches per-detection notification and target-tracking
 * settings in shared maps held by SettingManagerContext. devReqSetRecordPlans turns the plan list
 * into a schedule payload and hands it to SettingManagerContext.sendSettingRequest, which reports
 * back through the given callback. saveNotifyAndTrackInfo writes one entry into each of two maps
 * under the same key built from device, channel, channel type and detection type, so readers of
 * either map can find them together.
 */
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

/**
 * Holds no fields of its own, so all state it touches lives in SettingManagerContext.
 */
class DeviceSettingHelper : AlarmPlanApi, BaseApi {


    override fun devReqSetRecordPlans(
        scope: CoroutineScope,
        devID: String,
        chNo: Int,
        chType: Int,
        planBean: ArrayList<RecordPlanBean>,
        callback: LoadCallback
    ) {
        // The plan list becomes a schedule via buildCommonSchedule with true as its second
        // argument; LowPowerBean gets null for its first two arguments, so only the schedule is
        // filled in.
        val set = LowPowerSet(LowPowerBean(null, null, buildCommonSchedule(planBean, true)))
        // devID, chNo and chType pick the target, the three boolean flags are passed as false, and
        // the result reaches the caller only through callback.
        SettingManagerContext.sendSettingRequest(
            scope, devID, chNo, chType, set, false, false, false, callback
        )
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
        // If the notify map is null, nothing is cached here, yet the track map below is still
        // handled on its own. Each flag is derived from smartNotifyListBean by a helper, which
        // receives the bean even when it is null.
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
        // A new SmartTargetTrackInfo is stored rather than targetTrackInfo itself, so missing
        // values get defaults: a null targetTrackInfo yields scale 1.0f, trackTime 0 and
        // trackBackTime 0.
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
