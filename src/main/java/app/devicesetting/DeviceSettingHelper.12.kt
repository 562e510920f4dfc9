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
     * [setLineCrossingRegions] Set line detect regions
     * 设置绊线侦测区域
     */
    fun setLineCrossingRegions(regions: ArrayList<LineCrossRegionInfo>) {
        SettingManagerContext.getLineCrossingRegions()?.apply {
            // Clearing first makes the stored list match regions exactly. If
            // getLineCrossingRegions returns null, nothing is cleared or added.
            clear()
        }
        regions.forEach {
            SettingManagerContext.getLineCrossingRegions()?.apply {
                add(
                    LineCrossingDetectRegionInfo(
                        regionNumber = it.id ?: return@forEach,
                        startX = if (it.pt1X != null) it.pt1X!!.toIntSafe() else 0,
                        startY = if (it.pt1Y != null) it.pt1Y!!.toIntSafe() else 0,
                        endX = if (it.pt2X != null) it.pt2X!!.toIntSafe() else 0,
                        endY = if (it.pt2Y != null) it.pt2Y!!.toIntSafe() else 0,
                        sensitivity = if (it.sensitivity != null) it.sensitivity!!.toIntSafe() else 0,
                        crossDirection = SettingUtil.getDirectionOrdinal(it.direction ?: ""),
                        posPan = it.positionPan ?: "",
                        posTilt = it.positionTilt ?: "",
                        posZoom = it.positionZoom ?: "",
                        isDetectPeople = TextUtils.equals(it.peopleEnabled, "on"),
                        isDetectVehicle = TextUtils.equals(it.vehicleEnabled, "on"),
                        isDetectBicycle = TextUtils.equals(it.nonvehicleEnabled, "on")
                    )
                )
            }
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
