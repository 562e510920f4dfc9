package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelLineCrossRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DeviceSettingHelper : AlarmPlanApi, BaseApi {

    fun uploadRegionList(
        coroutineScope: CoroutineScope,
        devId: String,
        listId: Int,
        channelId: Int,
        defaultPeopleEnhance: Boolean,
        defaultVehicleEnhance: Boolean,
        defaultNonVehicleEnhance: Boolean,
        deleteId: Int?,
        callback: AbstractKtCallback
    ) {
        val cover = DeviceInfoManager.getDeviceForSetting(devId, channelId, listId)
        val region = if (cover.isNVR) "chn_add_ld_regions" else "add_regions"
        val propertyMap = HashMap<String, Any>()
        val arg1Map = HashMap<String, Any>()
        val regionArrayList = arrayListOf<LineCrossRegionInfo>()
        val positionZoomRange = hasPtzSupport(devId, channelId, listId)
        val hasDetectPeopleEnhance = hasPositionZoomRange(devId, channelId, listId)
        val enhanceTypePeople = isDetectionSupportPeopleEnhance(channelId, 4)
        val enhanceTypeVehicle = isDetectionSupportVehicleEnhance(channelId, 4)
        val enhanceTypeNonVehicle = isDetectionSupportNonvehicleEnhance(channelId, 4)
        // If there is no region list, an empty list is still cached and sent.
        SettingManagerContext.getLineCrossingRegionList()?.forEach { lineCrossingDetectRegionInfo ->
            val id = lineCrossingDetectRegionInfo.id
            val ptx1 = lineCrossingDetectRegionInfo.pt1X.toString()
            val pty1 = lineCrossingDetectRegionInfo.pt1Y.toString()
            val ptx2 = lineCrossingDetectRegionInfo.pt2X.toString()
            val pty2 = lineCrossingDetectRegionInfo.pt2Y.toString()
            val sensitivity = normalizePercentage(lineCrossingDetectRegionInfo.sensitivity).toString()
            val direction = SettingUtil.getRecordTypeName(lineCrossingDetectRegionInfo.direction)
            // Pan and tilt are sent only when hasPtzSupport is true. Zoom also needs
            // hasPositionZoomRange.
            val positionPan = if (positionZoomRange) lineCrossingDetectRegionInfo.positionPan else null
            val positionTilt = if (positionZoomRange) lineCrossingDetectRegionInfo.positionTilt else null
            val positionZoom = if (positionZoomRange && hasDetectPeopleEnhance) lineCrossingDetectRegionInfo.positionZoom else null
            val peopleEnhanceString: String?
            if (enhanceTypePeople || cover.isNVR) {
                // With no deleteId, every region takes the default. Otherwise only the region
                // whose id parses to deleteId takes the default. A region id that is not numeric
                // keeps its own setting.
                val peopleEnhanceEnable = deleteId?.let { targetId ->
                    if (targetId != lineCrossingDetectRegionInfo.id?.toIntOrNull()) {
                        lineCrossingDetectRegionInfo.isPeopleEnhanceEnabled
                    } else {
                        defaultPeopleEnhance
                    }
                } ?: defaultPeopleEnhance
                peopleEnhanceString = if (peopleEnhanceEnable) "on" else "off"
            } else {
                peopleEnhanceString = null
            }
            val vehicleEnhanceString: String?
            if (enhanceTypeVehicle || cover.isNVR) {
                val vehicleEnhanceEnable = deleteId?.let { targetId ->
                    if (targetId != lineCrossingDetectRegionInfo.id?.toIntOrNull()) {
                        lineCrossingDetectRegionInfo.isVehicleEnhanceEnabled
                    } else {
                        defaultVehicleEnhance
                    }
                } ?: defaultVehicleEnhance
                vehicleEnhanceString = if (vehicleEnhanceEnable) "on" else "off"
            } else {
                vehicleEnhanceString = null
            }
            val nonVehicleEnhanceString: String?
            if (enhanceTypeNonVehicle) {
                val nonVehicleEnhanceEnable = deleteId?.let { targetId ->
                    if (targetId != lineCrossingDetectRegionInfo.id?.toIntOrNull()) {
                        lineCrossingDetectRegionInfo.isNonVehicleEnhanceEnabled
                    } else {
                        defaultNonVehicleEnhance
                    }
                } ?: defaultNonVehicleEnhance
                nonVehicleEnhanceString = if (nonVehicleEnhanceEnable) "on" else "off"
            } else {
                nonVehicleEnhanceString = null
            }
            // NVR regions carry a one-based channel number, so channelId 0 is sent as "1".
            val listIdSpecial = if (cover.isNVR) (channelId + 1).toString() else null
            regionArrayList.add(LineCrossRegionInfo(id, ptx1, pty1, ptx2, pty2, sensitivity, direction, positionPan, positionTilt, positionZoom, peopleEnhanceString, vehicleEnhanceString, nonVehicleEnhanceString, listIdSpecial))
        }
        arg1Map[TPDeviceInfoStorageContext.getMultiSensorName(devId, channelId, listId, true, "region_info")] = regionArrayList
        propertyMap[region] = arg1Map
        // The local cache is replaced before the request is sent. A failed request does not roll
        // it back.
        setLineCrossingRegions(regionArrayList)
        SettingManagerContext.sendSettingRequest(coroutineScope, devId, channelId, listId, if (cover.isNVR) NVRChannelLineCrossRegionAdd(propertyMap) else LineCrossRegionAdd(propertyMap), !cover.isNVR, callback = callback)
    }
}
