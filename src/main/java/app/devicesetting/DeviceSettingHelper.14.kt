package app.devicesetting

import app.push.listener.BaseApi
import app.utils.incrementOrOne
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BackendFrameStatusReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelListGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelLineCrossRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDLabelCoorInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RecordPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VdLicensePlateOsdConfigSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.BackendFrameStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 封装设备设置相关的请求
 */
class DeviceSettingHelper : AlarmPlanApi, BaseApi {

    override fun loadPackageDetConfig(scope: CoroutineScope, deviceId: String, channelId: Int, callback: LoadCallback) {
        // onLoading fires before the request starts, so the callback sees loading before any
        // result or error.
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(null, scope, PackageDetConfigRequest(deviceId, channelId), PackageDetConfigHandler(deviceId, channelId, callback), ErrorResponseCallback(callback))
    }

    override fun saveDetectionSettings(devID: String, channelId: Int, subChannelId: Int, eventTypes: ArrayList<Int>, enable: Boolean, isNewAlarm: Boolean, loadCallback: LoadCallback) {
        SettingManagerContext.devReqSetConfig(devID, channelId, subChannelId, buildSmartDetectionSet(if (enable) "on" else "off", eventTypes, devID, channelId, subChannelId), true, loadCallback)
    }


    override fun devReqSetLineCrossingRegions(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, regionInfos: ArrayList<LineCrossingDetectRegionInfo>, loadCallback: LoadCallback) {
        val setting = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        val cloudChannel = if (setting.isNVR()) "chn_add_ld_regions" else "add_regions"
        val multiSensor = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, setting.isNVR(), "region_info")
        val isSupportsPTZ = hasPtzSupport(devID, channelId, subChannelId)
        val isSupportsPositionZoom = hasPositionZoomRange(devID, channelId, subChannelId)
        val isPeopleEnhSupported = isDetectionSupportPeopleEnhance(channelId, 4)
        val isVehicleEnhSupported = isDetectionSupportVehicleEnhance(channelId, 4)
        val isNonvehicleEnhSupported = isDetectionSupportNonvehicleEnhance(channelId, 4)
        val isEventPtzRegionSupported = SettingUtil.isEventPtzRegionSupported(channelId, 4)
        val currentPan = SettingManagerContext.getPtzStatusInfo()?.positionPan
        val currentTilt = SettingManagerContext.getPtzStatusInfo()?.positionTilt
        val currentZoom = SettingManagerContext.getPtzStatusInfo()?.positionZoom

        val infoList = ArrayList<LineCrossRegionInfo>()
        regionInfos.forEach {
            // PTZ fields prefer the position stored on each region. They fall back to the live PTZ
            // position only when PTZ is supported, and zoom also needs position-zoom support;
            // otherwise they are null. NVRs always send the people and vehicle enhance flags. NVRs
            // also send a 1-based channel, so channel 0 is sent as "1".
            infoList.add(LineCrossRegionInfo(it.id, it.pt1X.toString(), it.pt1Y.toString(), it.pt2X.toString(), it.pt2Y.toString(), normalizePercentage(it.sensitivity).toString(), SettingUtil.getRecordTypeName(it.direction), if (isEventPtzRegionSupported) it.positionPan else if (isSupportsPTZ) currentPan else null, if (isEventPtzRegionSupported) it.positionTilt else if (isSupportsPTZ) currentTilt else null, if (isEventPtzRegionSupported) it.positionZoom else if (isSupportsPTZ and isSupportsPositionZoom) currentZoom else null, if (isPeopleEnhSupported || setting.isNVR()) (if (it.isPeopleEnhanceEnabled) "on" else "off") else null, if (isVehicleEnhSupported || setting.isNVR()) (if (it.isVehicleEnhanceEnabled) "on" else "off") else null, if (isNonvehicleEnhSupported) (if (it.isNonVehicleEnhanceEnabled) "on" else "off") else null, if (setting.isNVR()) (channelId + 1).toString() else null))
        }
        // With no regions left, an NVR still gets one entry that carries only the channel, so the
        // request still names that channel.
        if (setting.isNVR() && regionInfos.size == 0) infoList.add(LineCrossRegionInfo(null, null, null, null, null, null, null, null, null, null, null, null, null, channelId.incrementOrOne().toString()))
        // The payload nests as {cloudChannel: {multiSensor: [regions]}}. NVR and non-NVR devices
        // differ in both key and wrapper type.
        val listMap = HashMap<String, Any>()
        val hashMap = HashMap<String, Any>()
        listMap[multiSensor] = infoList
        hashMap[cloudChannel] = listMap
        SettingManagerContext.devReqSetConfigWithScope(scope, devID, channelId, subChannelId, if (setting.isNVR()) NVRChannelLineCrossRegionAdd(hashMap) else LineCrossRegionAdd(hashMap), false, false, false, loadCallback)
    }


    override fun loadBackendFrameDisplay(scope: CoroutineScope, devId: String, channelId: Int, subChannelId: Int, eventId: Int, callback: (resultCode: Int, mainSwitchOnOff: Boolean, frameSwitchOnOff: Boolean) -> Unit) {
        val deviceForSetting = DeviceSettingManager.getDeviceForSetting(devId, channelId, subChannelId)
        val isSupportRegionBoxDisplay = deviceForSetting.isSupportDetectionRegionDisplay(eventId)
        // When neither box nor region display is supported, no request is sent. The callback gets
        // -1 with both switches off.
        if (!deviceForSetting.isSupportDetectionBoxDisplay(eventId) && !isSupportRegionBoxDisplay) {
            callback.invoke(-1, false, false)
            return
        }

        val multiSmartDetection = getDetectionKey(devId, channelId, subChannelId, eventId)
        val multiBoxDisplaySensor = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, subChannelId, false, "backend_frame_display_info")
        // The request body is {"method":"get", <detection key>: {"name": <sensor>}}, and the
        // parser below reads the reply along the same two keys.
        val requestStr = JSONObject().apply {
            put("method", "get")
            put(multiSmartDetection, JSONObject().apply { put("name", multiBoxDisplaySensor) })
        }

        RequestExecutor.executeRequestWithScope(null, scope,
            BackendBoxDisplayInfoRequest(devId, channelId, subChannelId, requestStr),
            DeviceSettingOnOffParser(callback,
                object : Function1<JSONObject?, Boolean?> {
                    override fun invoke(p1: JSONObject?): Boolean? {
                        // This yields null if any level of the reply is missing. It is true only
                        // for mode "on", and any other string is false.
                        return p1?.optJSONObject(multiSmartDetection)?.optJSONObject(multiBoxDisplaySensor)?.optString("mode")?.let { it == "on" }
                    }
                }
            ),
            ThrowableFailureHandler(callback)
        )
    }

    fun isLightAlarmEnabled2(bean: SmartNotifyListBean?): Boolean {
        // Only the exact string "on" counts as enabled; a null bean or any other value is false.
        return bean?.lightAlarmEnabled == "on"
    }

    override fun devReqSetOsdLabel(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, osdInfo: VideoOSDLabelInfo, callback: (resultCode: Int) -> Unit) {
        val setting = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        val osdLabelInfoMap = HashMap<String, OSDLabelCoorInfo>()
        val enabled = if (osdInfo.enabled) "on" else "off"
        val osdLabelCoorSet = OSDLabelCoorInfo(osdInfo.xCoordinate, osdInfo.yCoordinate, enabled)
        val sensorString = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelId, subChannelId, !setting.isNVR(), "license_plate_osd_config")
        osdLabelInfoMap[sensorString] = osdLabelCoorSet
        val osdLabelSet = VdLicensePlateOsdConfigSet(osdLabelInfoMap)
        // The request and the callback both run on the IO dispatcher, so callers must switch
        // threads themselves before touching UI.
        scope.launch(Dispatchers.IO) {
            val response = RequestExecutor.executeRequestWithBlockExtension(
                this, SetLicensePlateOsdCoroutine(devID, channelId, subChannelId, osdLabelSet, osdInfo)
            )
            // Error code 0 is reported as success; any other code is reported as the local error
            // code.
            if (response.errorCode == 0) callback.invoke(TPError.SUCCESS)
            else callback(response.error.LocalError().errorCode)
        }
    }

    /**
     * Checks if the device supports backend frame status fetching and returns the result.
     *
     * The channel IDs in the request start from 1 instead of 0, so (channel ID + 1).toString() is passed.
     */
    override fun loadBackendFrameStatus(scope: CoroutineScope, devId: String, channelId: Int, subChannelId: Int, callback: (resultCode: Int, data: List<BackendFrameStatus>?) -> Unit) {
        val deviceForSetting = DeviceSettingManager.getDeviceForSetting(devId, channelId, subChannelId)
        // Devices without backend frame status support get -1 and null, and no request is sent.
        if (!deviceForSetting.isSupportGetBackendFrameStatus) {
            callback.invoke(-1, null)
            return
        }

        // Negative channel IDs are clamped first, so -1 and 0 both become "1" and channel 2
        // becomes "3".
        val channelIdString = (channelId.coerceAtLeast(0) + 1).toString()
        val request = BackendFrameStatusReqBean(mapOf("get_backend_frame_status" to ChannelListGetBean(arrayListOf(channelIdString))))
        RequestExecutor.executeRequestWithScope(null, scope,
            GetBackendFrameStatusCoroutine(devId, channelId, subChannelId, request),
            object : Function1<BackendFrameStatusResponseBean?, Unit?> {
                override fun invoke(p1: BackendFrameStatusResponseBean?): Unit? {
                    // A null response body returns without calling the callback.
                    return p1?.run {
                        val list = ArrayList<BackendFrameStatus>()
                        getBackendFrameStatus?.eventTypeRegionCountList?.forEach {
                            list.add(
                                BackendFrameStatus(
                                    it.eventType, channelId, channelNumber, it.isEnable,
                                    0, 0,
                                    it.regionCount, it.regionNameList
                                )
                            )
                        }

                        // Success is reported even when the reply holds no event types, in which
                        // case the list is empty.
                        callback(TPError.SUCCESS, list)
                    }
                }
            },
            ThrowableFailureCallback(callback)
        )
    }


    override fun devReqSetRecordPlanForChannels(beans: ArrayList<RecordPlanBean>, plansEnabled: Boolean, deviceId: Long, channelId: Int, subChannelId: Int, loadCallback: LoadCallback) {
        val setting = DeviceSettingManager.getDeviceSettingById(deviceId, subChannelId, channelId)
        val commonSchedule = buildCommonSchedule(beans, true)
        // This enabled flag is set after the schedule is built, so it overrides whatever
        // buildCommonSchedule put there.
        commonSchedule.setEnabled(if (plansEnabled) "on" else "off")
        val str = TPDeviceInfoStorageContext.buildMultiSensorName(setting.cloudDeviceID, channelId, subChannelId, false, "chn1_channel")
        val scheduleMap = HashMap<String?, CommonSchedule?>().apply { put(str, commonSchedule) }
        val recordPlanSet = RecordPlanSet(scheduleMap)
        SettingManagerContext.devReqSetConfig(setting.cloudDeviceID, channelId, subChannelId, recordPlanSet, false, loadCallback)
    }

    /**
     * As with the light alarm check, only "on" counts, and a null bean is false.
     */
    fun isMsgPushEnabled(bean: SmartNotifyListBean?) = bean?.msgPushEnabled == "on"
}
