package devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelLineCrossDetRegionRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelMotionDetRegionRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelSmartDetRegionRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PirDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import settingservice.SettingService

object DeviceSettingHelper : DetectionSettingService, SettingService {

    override fun addDetectionRegions(
        scope: CoroutineScope,
        devID: String,
        channel: Int,
        index: Int,
        detType: Int,
        detectionRegionInfos: ArrayList<RegionInfo>,
        loadCallback: LoadCallback
    ) {
        val cover = DeviceInfoHelper.getDeviceForCover(devID, channel, index)
        val regionKey = TPDeviceInfoStorageContext.getStorageKey(devID, channel, index, cover.isNVR(), "region_info")
        val hasPtz = hasPtzSupport(devID, channel, index)
        val hasZoom = hasPositionZoomRange(devID, channel, index)
        val supportPeople = supportPeopleDet(channel, detType)
        val supportVehicle = supportVehicleDet(channel, detType)
        val supportNonVehicle = supportNonVehicleDet(channel, detType)
        // Each region carries its own PTZ position when this is supported
        val supportRegionPosition = SettingUtil.isRegionPositionSupported(channel, detType)
        val defaultSensitivity = SettingUtil.getDefaultSensitivity(detType)
        // Only these detection types send a default percentage. All others leave it null.
        val defaultPercentage: Int? = when (detType) {
            2 -> 1
            8 -> 50
            else -> null
        }
        // Threshold defaults by type: 2 gets 0, 7 gets 1, 10 to 13 get 5. Other types get null.
        val defaultThreshold: Int? = when (detType) {
            2 -> 0
            7 -> 1
            10, 11, 12, 13 -> 5
            else -> null
        }
        val regionList = SettingManagerContext.getSmartDetRegionList()
        val newRegionList = ArrayList<SmartDetRegionInfo>()
        val positionPan = SettingManagerContext.getPtzStatusInfo()?.positionPan
        val positionTilt = SettingManagerContext.getPtzStatusInfo()?.positionTilt
        val positionZoom = SettingManagerContext.getPtzStatusInfo()?.positionZoom
        // digitalSensitivity is read before firstRegion may be nulled, so new regions always
        // inherit it from the device's first region. With per-region positions, firstRegion is
        // cleared and the people, vehicle and non-vehicle flags for new regions default to "off".
        var firstRegion = regionList?.getOrNull(0)
        val digitalSensitivity = firstRegion?.digitalSensitivity
        if (supportRegionPosition) {
            firstRegion = null
        }
        val peopleEnabled = firstRegion?.peopleEnabled ?: "off"
        val vehicleEnabled = firstRegion?.vehicleEnabled ?: "off"
        val nonvehicleEnabled = firstRegion?.nonvehicleEnabled ?: "off"
        for (region in detectionRegionInfos) {
            val info = SmartDetRegionInfo()
            info.id = region.id.toString()
            val sensitivity = region.sensitivity ?: defaultSensitivity
            info.sensitivity = sensitivity?.let { convertSensitivity(it.toIntSafe()).toString() }
            info.peopleEnabled = if (!supportPeople && !cover.isNVR()) null
            else if (region.peopleEnhanceEnabled) "on" else "off"
            info.vehicleEnabled = if (!supportVehicle && !cover.isNVR()) null
            else if (region.vehicleEnhanceEnabled) "on" else "off"
            info.nonvehicleEnabled = if (supportNonVehicle) {
                if (region.nonVehicleEnhanceEnabled) "on" else "off"
            } else {
                null
            }
            // NVR channels are sent one-based, so channel 0 becomes "1". Non-NVR requests carry no
            // channel.
            info.channel = if (cover.isNVR()) (channel + 1).toString() else null
            // Coordinates are truncated toward zero, so 123.9 is sent as "123".
            info.pt1X = region.areaInfo.point1.x.toInt().toString()
            info.pt1Y = region.areaInfo.point1.y.toInt().toString()
            info.pt2X = region.areaInfo.point2.x.toInt().toString()
            info.pt2Y = region.areaInfo.point2.y.toInt().toString()
            info.pt3X = region.areaInfo.point3.x.toInt().toString()
            info.pt3Y = region.areaInfo.point3.y.toInt().toString()
            info.pt4X = region.areaInfo.point4.x.toInt().toString()
            info.pt4Y = region.areaInfo.point4.y.toInt().toString()
            // Position precedence is the region's own position, then the current PTZ status if PTZ
            // is supported, else none. Zoom is gated by hasZoom instead of hasPtz.
            info.positionPan = if (supportRegionPosition) region.positionPan else if (hasPtz) positionPan else null
            info.positionTilt = if (supportRegionPosition) region.positionTilt else if (hasPtz) positionTilt else null
            info.positionZoom = if (supportRegionPosition) region.positionZoom else if (hasZoom) positionZoom else null
            val existing = regionList?.firstOrNull { it.id == info.id }
            if (existing != null) {
                // Keep the settings of a region that already exists on the device
                info.threshold = if (detType == 10) {
                    SettingManagerContext.getDetectionThreshold() ?: existing.threshold
                } else {
                    existing.threshold
                }
                info.percentage = existing.percentage
                info.peopleEnabled = existing.peopleEnabled
                info.vehicleEnabled = existing.vehicleEnabled
                info.nonvehicleEnabled = existing.nonvehicleEnabled
                info.digitalSensitivity = existing.digitalSensitivity
            } else {
                // For a region not yet on the device, the sensitivity set from the region above is
                // replaced by the default for this detType.
                info.sensitivity = defaultSensitivity
                info.threshold = if (detType == 10) {
                    SettingManagerContext.getDetectionThreshold() ?: defaultThreshold?.toString()
                } else {
                    defaultThreshold?.toString()
                }
                info.percentage = defaultPercentage?.toString()
                info.peopleEnabled = if (!supportPeople && !cover.isNVR()) null else peopleEnabled
                info.vehicleEnabled = if (!supportVehicle && !cover.isNVR()) null else vehicleEnabled
                info.nonvehicleEnabled = if (supportNonVehicle) nonvehicleEnabled else null
                info.digitalSensitivity = digitalSensitivity
            }
            newRegionList.add(info)
        }
        val requestMap = HashMap<String, Map<String, List<SmartDetRegionInfo>>>()
        val regionMap = HashMap<String, List<SmartDetRegionInfo>>()
        // Only NVR devices with types 2, 3, 18, 24 or 25 get a channel-specific key. Every other
        // case, including other types on an NVR, uses "add_regions".
        var requestKey = "add_regions"
        if (cover.isNVR()) {
            when (detType) {
                2 -> requestKey = "chn_add_id_regions"
                3 -> requestKey = "chn_add_pd_regions"
                18 -> requestKey = "chn_add_vehicle_regions"
                24 -> requestKey = "chn_add_ebike_regions"
                25 -> requestKey = "chn_add_fallingobject_regions"
            }
        }
        // All regions go out in one batch under the storage key built for this device, channel and
        // index.
        regionMap[regionKey] = newRegionList
        requestMap[requestKey] = regionMap
        // The argument position of requestMap selects which detection-type field is filled. 2 is
        // the first slot, 13 the tenth and 12 the eleventh, so the order of cases is not the slot
        // order. Unknown types send an empty SmartDetRegionAdd().
        val add = when (detType) {
            2 -> SmartDetRegionAdd(requestMap)
            3 -> SmartDetRegionAdd(null, requestMap)
            5 -> SmartDetRegionAdd(null, null, requestMap)
            6 -> SmartDetRegionAdd(null, null, null, requestMap)
            7 -> SmartDetRegionAdd(null, null, null, null, requestMap)
            8 -> SmartDetRegionAdd(null, null, null, null, null, requestMap)
            9 -> SmartDetRegionAdd(null, null, null, null, null, null, requestMap)
            10 -> SmartDetRegionAdd(null, null, null, null, null, null, null, requestMap)
            11 -> SmartDetRegionAdd(null, null, null, null, null, null, null, null, requestMap)
            12 -> SmartDetRegionAdd(null, null, null, null, null, null, null, null, null, null, requestMap)
            13 -> SmartDetRegionAdd(null, null, null, null, null, null, null, null, null, requestMap)
            18 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, requestMap
            )
            24 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, requestMap
            )
            25 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, requestMap
            )
            31 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, requestMap
            )
            32 -> SmartDetRegionAdd(
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, requestMap
            )
            else -> SmartDetRegionAdd()
        }
        SettingManagerContext.requestAddDetectionRegions(
            scope, devID, channel, index, add, false,
            callback = AddDetectionRegionsCallback(loadCallback, newRegionList, detType)
        )
    }

    /**
     * Only types 0, 2, 3, 4, 18, 24 and 25 are cached. Any other type leaves the caches untouched.
     */
    fun cacheRegionsFromJson(json: String?, detectionType: Int, deviceId: String?, channel: Int, index: Int) {
        when (detectionType) {
            4 -> {
                val lineCrossingRegionRes = TPGson.fromJson(json, NVRChannelLineCrossDetRegionRes::class.java)
                // The parsed regions are passed on as a new ArrayList.
                lineCrossingRegionRes?.regionInfo?.let { lcr -> setLineCrossingRegions(ArrayList(lcr)) }
            }
            2, 3, 18, 24, 25 -> {
                val smartDetRegionRes = TPGson.fromJson(json, NVRChannelSmartDetRegionRes::class.java)
                smartDetRegionRes?.regionInfo?.let { sdr -> setRegionList(ArrayList(sdr), detectionType) }
            }
            0 -> {
                val key = getDetectionKey(deviceId, channel, index, detectionType)
                val regionInfoList = SettingManagerContext.getRegionInfoList()
                // The cached list is cleared before parsing. If the JSON yields no regions, the
                // cache ends up empty instead of keeping the old entries.
                regionInfoList?.clear()
                val motionDetRegionRes = TPGson.fromJson(json, NVRChannelMotionDetRegionRes::class.java)
                val motionDetRegionInfo = motionDetRegionRes?.regionInfo
                val smartDetMap = SettingManagerContext.getSmartDetMap()
                // Enhancement flags come from the smart-detection entry for this key. If that
                // entry is missing, all three flags are false.
                val smartDet = smartDetMap?.get(key)
                motionDetRegionInfo?.forEach {
                    // Missing coordinates fall back to a full-screen region
                    SettingManagerContext.getRegionInfoList()?.add(
                        RegionInfo(
                            null,
                            RegionInfo.AreaInfo(
                                it.xCoor?.toFloatSafe() ?: 0f,
                                it.yCoor?.toFloatSafe() ?: 0f,
                                it.width?.toFloatSafe() ?: 10000f,
                                it.height?.toFloatSafe() ?: 10000f,
                                true
                            ),
                            "",
                            "",
                            "",
                            smartDet?.peopleEnable == "on",
                            smartDet?.vehicleEnable == "on",
                            smartDet?.nonvehicleEnable == "on"
                        )
                    )
                }
            }
        }
    }
}
