/*
 * Builds smart-detection settings for one device channel, sends some of them, and reads back
 * shared setting state. The state lives in SettingManagerContext: the enhance bean, the region
 * lists and the SmartDet map are read from it, and for every type except 0 and 4 the enhance bean
 * is also written through it. setVehicleDetectionType looks up the device, wraps the vehicle type
 * in a SmartDetectionSet and hands it to SettingManagerContext.setSmartDetection.
 * buildSmartNotifyList and buildRegionInfoMap turn UI switch states into protocol beans keyed by
 * storage request keys, and each field is gated on the channel's detection capabilities.
 * refreshSmartDetectionEnhanceStatus recomputes the people, vehicle and non-vehicle enhance flags
 * from whichever cached list matches the detection type.
 */
package app.devicesetting

import androidx.fragment.app.FragmentManager
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import channel.ChannelIdHelper
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionEnhanceBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.uifoundation.dialog.TipsDialog
import kotlinx.coroutines.CoroutineScope
import app.push.listener.BaseApi
import resources.R

/**
 * Singleton with no fields of its own, so everything it reads or changes between calls goes
 * through SettingManagerContext, SettingDeviceManager and the callbacks it is given.
 */
object DeviceSettingWriter : AlarmPlanApi, BaseApi {

    /**
     * Sends one vehicle-detection type for a single detection type; the result reaches
     * loadCallback through NvrAwareResponseCallback2, which also gets the device, scope and ids it
     * may need after the response.
     */
    fun setVehicleDetectionType(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        listType: Int,
        detType: Int,
        vehicleDetectionType: String,
        loadCallback: LoadCallback
    ) {
        // The device record is fetched only so that isNVR() can set the flag passed to
        // setSmartDetection and be handed on to the response callback.
        val setting: DeviceForSetting = SettingDeviceManager.getDevice(devID, channelId, listType)
        // An empty type is sent as "not set"
        val type = if (vehicleDetectionType.isEmpty()) null else vehicleDetectionType
        // The detection type is wrapped as a one-element list, so buildDetectionSet is asked about
        // exactly this one type.
        val set: SmartDetectionSet = buildDetectionSet(
            SmartDet(vehicleDetectionType = type),
            arrayListOf(detType),
            false,
            devID,
            channelId,
            listType
        )
        // The NVR check is inverted here: a non-NVR device passes true and an NVR passes false for
        // this argument.
        SettingManagerContext.setSmartDetection(
            scope, devID, channelId, listType, set, !setting.isNVR(), false, true,
            NvrAwareResponseCallback2(loadCallback, setting, scope, devID, channelId, listType, detType)
        )
    }

    /**
     * Shows a confirmation dialog about the detections in closingMutexList that conflict with the
     * current detection; the caller's listener decides what each button does.
     */
    fun showMutexDetectionDialog(
        curDetectionText: String,
        closingMutexList: ArrayList<Int>,
        fragmentManager: FragmentManager,
        listener: TipsDialog.TipsDialogOnClickListener
    ) {
        // The type codes in closingMutexList are turned into one display string, which becomes the
        // second format argument of the tip text.
        val mutexText = buildEventTypeText(closingMutexList)
        // The dialog has an empty title, buttons with ids 1 and 2, and the tag given to show(), so
        // the listener has to tell the buttons apart by those ids.
        TipsDialog.newInstance(
            BaseApplication.getInstance().getString(R.string.mutex_detection_close_tip, curDetectionText, mutexText),
            "",
            true,
            false
        )
            .addButton(1, BaseApplication.getInstance().getString(R.string.tips_dialog_first_button))
            .addButton(2, BaseApplication.getInstance().getString(R.string.tips_dialog_second_button))
            .setOnClickListener(listener)
            .show(fragmentManager, "MUTEX_DETECTION_AGREEMENT")
    }

    /**
     * Maps type code to switch state and builds the notify list, one field per supported type. The
     * result is null as soon as any code has no branch, even if earlier entries were already set.
     * An empty map gives an empty SmartNotifyList.
     */
    fun buildSmartNotifyList(
        deviceId: String,
        channelId: Int,
        listType: Int,
        notifyStatusMap: Map<Int, Boolean>
    ): SmartNotifyList? {
        val list = SmartNotifyList()
        for (entry in notifyStatusMap.entries) {
            // The protocol carries the switch as the strings "on" and "off", not as a boolean.
            val notifyStatus = if (entry.value) "on" else "off"
            // A fresh single-entry map is made for each entry, so no two detection fields ever
            // share or overwrite the same map.
            val beanMap = HashMap<String, SmartNotifyListBean>()
            val bean = SmartNotifyListBean(enabled = notifyStatus)
            // PIR detection (type 20) keeps its notify entries under a separate list
            val notifyKey = TPDeviceInfoStorageContext.buildRequestKey(
                deviceId, channelId, listType, true,
                if (entry.key == 20) "pir_notif_list" else "notify_list"
            )
            // Two outcomes differ here: a known type the channel does not support is skipped and
            // its field stays unset, while an unknown code aborts everything. For example, {3:
            // true, 99: false} returns null, but {3: true} on a channel without people detection
            // returns an empty list.
            when (entry.key) {
                24 -> {
                    // For most types either the "is…Supported" check or the "has…Capability" check
                    // is enough; types 2, 4 and 31 are gated by the single "is…Supported" check
                    // only.
                    if (DetectionCapabilityChecker.isEbikeDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasEbikeDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.ebikeDetection = beanMap
                    }
                }
                25 -> {
                    if (DetectionCapabilityChecker.isFallingObjectDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasFallingObjectDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.fallingObjectDetection = beanMap
                    }
                }
                31 -> {
                    if (DetectionCapabilityChecker.isPackageDetectionSupported(channelId)) {
                        beanMap[notifyKey] = bean
                        list.packageDetection = beanMap
                    }
                }
                32 -> {
                    if (DetectionCapabilityChecker.isFallRecognitionSupported(channelId) ||
                        DetectionCapabilityChecker.hasFallRecognitionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.fallRecognition = beanMap
                    }
                }
                // Motion detection writes under its own list name instead of the shared notify
                // key.
                0 -> {
                    if (DetectionCapabilityChecker.isMotionDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasMotionDetectionCapability(channelId)
                    ) {
                        beanMap[TPDeviceInfoStorageContext.buildRequestKey(deviceId, channelId, listType, true, "motion_notif_list")] = bean
                        list.motionDetection = beanMap
                    }
                }
                // Tamper detection also uses its own list name rather than the shared notify key.
                1 -> {
                    if (DetectionCapabilityChecker.isTamperDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasTamperDetectionCapability(channelId)
                    ) {
                        beanMap[TPDeviceInfoStorageContext.buildRequestKey(deviceId, channelId, listType, true, "tamper_notif_list")] = bean
                        list.tamperDetection = beanMap
                    }
                }
                2 -> {
                    if (DetectionCapabilityChecker.isIntrusionDetectionSupported(channelId)) {
                        beanMap[notifyKey] = bean
                        list.intrusionDetection = beanMap
                    }
                }
                3 -> {
                    if (DetectionCapabilityChecker.isPeopleDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasPeopleDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.peopleDetection = beanMap
                    }
                }
                4 -> {
                    if (DetectionCapabilityChecker.isLineCrossingDetectionSupported(channelId)) {
                        beanMap[notifyKey] = bean
                        list.lineCrossingDetection = beanMap
                    }
                }
                5 -> {
                    if (DetectionCapabilityChecker.isRegionEntranceDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasRegionEntranceDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.regionentranceDetection = beanMap
                    }
                }
                6 -> {
                    if (DetectionCapabilityChecker.isRegionExitingDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasRegionExitingDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.regionexitingDetection = beanMap
                    }
                }
                7 -> {
                    if (DetectionCapabilityChecker.isLoiteringDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasLoiteringDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.loiteringDetection = beanMap
                    }
                }
                8 -> {
                    if (DetectionCapabilityChecker.isGatheringDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasGatheringDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.gatheringDetection = beanMap
                    }
                }
                9 -> {
                    if (DetectionCapabilityChecker.isFastMovingDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasFastMovingDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.fastmovingDetection = beanMap
                    }
                }
                10 -> {
                    if (DetectionCapabilityChecker.isParkingDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasParkingDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.parkingDetection = beanMap
                    }
                }
                11 -> {
                    if (DetectionCapabilityChecker.isUnattendedBaggageDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasUnattendedBaggageDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.unattendedbaggageDetection = beanMap
                    }
                }
                12 -> {
                    if (DetectionCapabilityChecker.isObjectRemoveDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasObjectRemoveDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.objectremoveDetection = beanMap
                    }
                }
                13 -> {
                    if (DetectionCapabilityChecker.isAbandonAndTakenDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasAbandonAndTakenDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.abandonandtakenDetection = beanMap
                    }
                }
                14 -> {
                    if (DetectionCapabilityChecker.isDefocusDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasDefocusDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.defocusDetection = beanMap
                    }
                }
                15 -> {
                    if (DetectionCapabilityChecker.isSceneChangeDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasSceneChangeDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.scenechangeDetection = beanMap
                    }
                }
                16 -> {
                    if (DetectionCapabilityChecker.isAudioExceptionDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasAudioExceptionDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.audioexceptionDetection = beanMap
                    }
                }
                17 -> {
                    if (DetectionCapabilityChecker.isFaceDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasFaceDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.faceDetection = beanMap
                    }
                }
                18 -> {
                    if (DetectionCapabilityChecker.isVehicleDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasVehicleDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.vehicleDetection = beanMap
                    }
                }
                19 -> {
                    if (DetectionCapabilityChecker.isCryDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasCryDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.cryDetection = beanMap
                    }
                }
                20 -> {
                    if (DetectionCapabilityChecker.isPirDetectionSupported(channelId) ||
                        DetectionCapabilityChecker.hasPirDetectionCapability(channelId)
                    ) {
                        beanMap[notifyKey] = bean
                        list.pirDetection = beanMap
                    }
                }
                else -> return null
            }
        }
        // Reached only when every key in the map matched a branch.
        return list
    }

    /**
     * Resets the shared enhance bean and rebuilds its three flags. Type 0 reads them from the
     * cached SmartDet for this channel, type 4 from the line-crossing region list, and every other
     * type from the general region list. deviceId, channelId and listType are used only on the
     * type 0 path.
     */
    fun refreshSmartDetectionEnhanceStatus(deviceId: String, channelId: Int, listType: Int, detType: Int) {
        val bean: SmartDetectionEnhanceBean? = SettingManagerContext.getSmartDetectionEnhanceBean()
        // Clearing comes first because the two region paths below only ever set flags to true;
        // without the reset, a flag from an earlier call would survive.
        bean?.clear()
        // When there is no enhance bean, every write below is skipped by the ?. calls, so the
        // method then only reads.
        if (detType != 0) {
            if (detType != 4) {
                // A null region list is treated as empty, which leaves all flags as clear() left
                // them.
                val regionList: ArrayList<RegionInfo>? = SettingManagerContext.getRegionInfoList()
                // A flag becomes true if any one region has that enhance option on, so the flags
                // are ORed across regions.
                for (info in regionList ?: ArrayList()) {
                    if (info.peopleEnhanceEnabled) {
                        SettingManagerContext.getSmartDetectionEnhanceBean()?.peopleEnhanceStatus = true
                    }
                    if (info.vehicleEnhanceEnabled) {
                        SettingManagerContext.getSmartDetectionEnhanceBean()?.vehicleEnhanceStatus = true
                    }
                    if (info.nonVehicleEnhanceEnabled) {
                        SettingManagerContext.getSmartDetectionEnhanceBean()?.nonvehicleEnhanceStatus = true
                    }
                    // Stop once every enhance option is on
                    if (SettingManagerContext.getSmartDetectionEnhanceBean()?.isAllEnhanceEnable() == true) {
                        // Once all three flags are true, later regions cannot change anything, so
                        // the loop stops early.
                        return
                    }
                }
                // Types other than 0 and 4 end here, so they never reach the line-crossing or
                // SmartDet paths.
                return
            }
            // Type 4 reads the same three options from the line-crossing list, using that class's
            // is-prefixed properties.
            val lineList: ArrayList<LineCrossingDetectRegionInfo>? = SettingManagerContext.getLineCrossingRegionInfoList()
            for (info in lineList ?: ArrayList()) {
                if (info.isPeopleEnhanceEnabled) {
                    SettingManagerContext.getSmartDetectionEnhanceBean()?.peopleEnhanceStatus = true
                }
                if (info.isVehicleEnhanceEnabled) {
                    SettingManagerContext.getSmartDetectionEnhanceBean()?.vehicleEnhanceStatus = true
                }
                if (info.isNonVehicleEnhanceEnabled) {
                    SettingManagerContext.getSmartDetectionEnhanceBean()?.nonvehicleEnhanceStatus = true
                }
                // Same early exit as the region path: once all three flags are true, later regions
                // cannot change them.
                if (SettingManagerContext.getSmartDetectionEnhanceBean()?.isAllEnhanceEnable() == true) {
                    return
                }
            }
            return
        }
        // Type 0 looks up a single SmartDet entry by key rather than aggregating a list.
        val detectionKey = getDetectionKey(deviceId, channelId, listType, detType)
        val det: SmartDet? = SettingManagerContext.getSmartDetMap()?.get(detectionKey)
        // Unlike the region paths, this path assigns false as well as true, and a missing map or
        // entry sets all three flags to false.
        SettingManagerContext.getSmartDetectionEnhanceBean()?.peopleEnhanceStatus = det?.isPeopleEnabled() ?: false
        SettingManagerContext.getSmartDetectionEnhanceBean()?.vehicleEnhanceStatus = det?.isVehicleEnabled() ?: false
        SettingManagerContext.getSmartDetectionEnhanceBean()?.nonvehicleEnhanceStatus = det?.isNonvehicleEnabled() ?: false
    }

    /**
     * Fetches the detection configuration for one channel and reports it through the
     * ResponseHandler.
     */
    override fun requestDetectionConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: ResponseHandler<String>
    ) {
        // On success the channel id is passed along with the result, so one handler can serve
        // requests for several channels.
        RequestExecutor.launch(
            scope = scope,
            request = { SettingManagerContext.getDetectionConfig(deviceId, channelId) },
            onSuccess = { result -> callback.onSuccess(channelId, result) },
            onError = { error -> callback.onError(error) }
        )
        // onRequest is called only after launch has been invoked, not before the request is
        // started.
        callback.onRequest()
    }

    /**
     * Builds region payloads from the cached region list and returns them as regionKey → (request
     * key → region list). The same list object is also handed to setRegionList before returning.
     * The switch values apply to every region when targetRegionId is null, and otherwise only to
     * the region whose id matches.
     */
    fun buildRegionInfoMap(
        deviceId: String,
        channelId: Int,
        listType: Int,
        peopleOn: Boolean,
        vehicleOn: Boolean,
        nonvehicleOn: Boolean,
        detType: Int,
        packageDetectionValue: Int?,
        targetRegionId: Int?
    ): Map<String, Map<String, List<SmartDetRegionInfo>>> {
        // Only isNVR() is used from this device record; it picks the region key, the vehicle
        // fallback and whether a channel id is sent.
        val cover: DeviceForCover = SettingDeviceManager.getDevice(deviceId, channelId, listType)
        val map = HashMap<String, Map<String, List<SmartDetRegionInfo>>>()
        val regionMap = HashMap<String, List<SmartDetRegionInfo>>()
        val list = ArrayList<SmartDetRegionInfo>()
        // Only an NVR with detection type 4 uses "chn_add_id_regions"; every other combination
        // uses "add_regions".
        val regionKey = if (cover.isNVR() && detType == 4) "chn_add_id_regions" else "add_regions"
        // Each support flag decides whether its enabled field is sent at all; an unsupported field
        // is sent as null, except vehicle on NVRs.
        val supportPeople = isDetectionSupportPeopleEnhance(channelId, detType, true)
        val supportVehicle = isDetectionSupportVehicleEnhance(channelId, detType, true)
        val supportNonvehicle = isDetectionSupportNonvehicleEnhance(channelId, detType, true)
        // PTZ positions are sent only with PTZ support, and zoom also needs a position zoom range.
        val hasPtz = hasPtzSupport(deviceId, channelId, listType)
        val hasZoom = hasPositionZoomRange(deviceId, channelId, listType)
        // Which optional region fields this detection type carries
        val withSensitivity: Boolean
        val withPercentage: Boolean
        val withThreshold: Boolean
        val withPackageValue: Boolean
        // Type 4 sends sensitivity, percentage and threshold; types 8 and 16 send sensitivity
        // only; type 31 sends only the package value; every other type sends none of these.
        when (detType) {
            4 -> {
                withPackageValue = false
                withSensitivity = true
                withPercentage = true
                withThreshold = true
            }
            8, 16 -> {
                withPercentage = false
                withThreshold = false
                withPackageValue = false
                withSensitivity = true
            }
            31 -> {
                withSensitivity = false
                withPercentage = false
                withThreshold = false
                withPackageValue = true
            }
            else -> {
                withSensitivity = false
                withPercentage = false
                withThreshold = false
                withPackageValue = false
            }
        }
        // With a null list the result still has its keys but holds an empty list, and
        // setRegionList receives that empty list.
        val regionInfoList = SettingManagerContext.getSmartDetRegionInfoList()
        if (regionInfoList != null) {
            // These are declared outside the loop, so a region lacking a value reuses the previous
            // region's value; only the first region falls back to 0.
            var sensitivityLevel = 0
            var thresholdValue = 0
            var percentageValue = 0
            for (info in regionInfoList) {
                // Only types 4, 8 and 16 read values here; type 31 and all others take no
                // per-region values.
                when (detType) {
                    4 -> {
                        val sensitivity = info.sensitivity
                        if (sensitivity != null) {
                            sensitivityLevel = convertSensitivityLevel(sensitivity.toIntSafe())
                        }
                        val percentage = info.percentage
                        if (percentage != null) {
                            // A percentage of zero or below is raised to 1: "0" gives 1 and "35"
                            // gives 35.
                            percentageValue = if (percentage.toIntSafe() > 0) percentage.toIntSafe() else 1
                        }
                        val threshold = info.threshold
                        if (threshold != null) {
                            // A negative threshold is clamped to 0, and zero or above passes
                            // through unchanged.
                            thresholdValue = if (threshold.toIntSafe() >= 0) threshold.toIntSafe() else 0
                        }
                    }
                    8 -> {
                        val sensitivity = info.sensitivity
                        if (sensitivity != null) {
                            sensitivityLevel = convertSensitivityLevel(sensitivity.toIntSafe())
                        }
                    }
                    16 -> {
                        val sensitivity = info.sensitivity
                        if (sensitivity != null) {
                            sensitivityLevel = convertSensitivityLevel(sensitivity.toIntSafe())
                        }
                    }
                }
                val positionPan = if (hasPtz) info.positionPan else null
                val positionTilt = if (hasPtz) info.positionTilt else null
                // Zoom needs both PTZ and a zoom range, while pan and tilt need PTZ only.
                val positionZoom = if (hasPtz && hasZoom) info.positionZoom else null
                val sensitivityText = if (withSensitivity) sensitivityLevel.toString() else null
                val thresholdText = if (withThreshold) thresholdValue.toString() else null
                val percentageText = if (withPercentage) percentageValue.toString() else null
                // When a target region is given, only that region takes the new switch values
                val peopleEnabled = if (supportPeople) {
                    // A non-numeric or missing region id gives null, which never equals a non-null
                    // target. For example, with target 2, region "1" keeps its stored value,
                    // region "2" gets peopleOn, and region "x" keeps its stored value.
                    if (targetRegionId != null && targetRegionId != info.id?.toIntOrNull()) {
                        info.peopleEnabled
                    } else {
                        if (peopleOn) "on" else "off"
                    }
                } else {
                    null
                }
                // Vehicle differs from the other two switches: when unsupported, an NVR sends
                // "off" and other devices send null.
                val vehicleEnabled = if (supportVehicle) {
                    if (targetRegionId != null && targetRegionId != info.id?.toIntOrNull()) {
                        info.vehicleEnabled
                    } else {
                        if (vehicleOn) "on" else "off"
                    }
                } else if (!cover.isNVR()) {
                    null
                } else {
                    "off"
                }
                // Non-vehicle follows the same target-region rule as people and is null when
                // unsupported.
                val nonvehicleEnabled = if (supportNonvehicle) {
                    if (targetRegionId != null && targetRegionId != info.id?.toIntOrNull()) {
                        info.nonvehicleEnabled
                    } else {
                        if (nonvehicleOn) "on" else "off"
                    }
                } else {
                    null
                }
                // Only NVRs send a channel id, converted by ChannelIdHelper from the local
                // channelId.
                val channelText = if (cover.isNVR()) ChannelIdHelper.convertChannelId(channelId).toString() else null
                // The package value is sent only for type 31 and only when the caller supplied
                // one.
                val packageText = if (withPackageValue && packageDetectionValue != null) packageDetectionValue.toString() else null
                // The constructor is called positionally, so the argument order must match
                // SmartDetRegionInfo's parameter order exactly.
                list.add(
                    SmartDetRegionInfo(
                        info.id, info.pt1X, info.pt1Y, info.pt2X, info.pt2Y, info.pt3X, info.pt3Y, info.pt4X, info.pt4Y,
                        positionPan, positionTilt, positionZoom, sensitivityText, thresholdText, percentageText,
                        peopleEnabled, vehicleEnabled, nonvehicleEnabled, channelText, packageText
                    )
                )
            }
        }
        // Every region goes under one request key built with "region_info", inside whichever
        // region key was chosen above.
        regionMap[TPDeviceInfoStorageContext.buildRequestKey(deviceId, channelId, listType, true, "region_info")] = list
        map[regionKey] = regionMap
        // setRegionList receives the same list instance that is stored in the returned map, not a
        // copy.
        setRegionList(list, detType)
        return map
    }
}
