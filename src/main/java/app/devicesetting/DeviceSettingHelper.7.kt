package app.devicesetting

import android.annotation.SuppressLint
import app.push.listener.BaseApi
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelID
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetChannelPtzStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetDevicePtzStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgUnpushEventTypeList
import kotlinx.coroutines.CoroutineScope

/**
 * Shared entry point for device setting requests; it keeps no state of its own, and all cached
 * lists live in SettingManagerContext.
 */
object DeviceSettingHelper : AlarmPlanApi, BaseApi {

    /**
     * onLineState selects the payload. Values other than 1, 2, 4, 8, 16 and 32 send nothing, and
     * loadCallback is never called.
     */
    override fun devReqSetMotionDetection(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        previewType: Int,
        havePeople: Boolean,
        haveVehicle: Boolean,
        haveNonvehicle: Boolean,
        onLineState: Int,
        channelStatus: Int?,
        loadCallback: LoadCallback
    ) {
        val deviceForSetting = DeviceSettingManager.getDeviceForSetting(devID, channelId, previewType)
        when (onLineState) {
            1 -> {
                // Each target flag is sent only when its enhance capability is supported.
                // Otherwise it stays null.
                val isPeopleEnhanceSupported =
                    isDetectionSupportPeopleEnhance(channelId, onLineState, true)
                val isVehicleEnhanceSupported =
                    isDetectionSupportVehicleEnhance(channelId, onLineState, true)

                val isNonVehicleEnhanceSupported =
                    isDetectionSupportNonvehicleEnhance(channelId, onLineState, true)
                val motionDetectionItem = SmartDet(
                    peopleEnabled = if (isPeopleEnhanceSupported) {
                        when (havePeople) {
                            true -> "on"
                            false -> "off"
                        }
                    } else null,
                    vehicleEnabled = if (isVehicleEnhanceSupported) {
                        when (haveVehicle) {
                            true -> "on"
                            false -> "off"
                        }
                    } else null,
                    nonvehicleEnabled = if (isNonVehicleEnhanceSupported) {
                        when (haveNonvehicle) {
                            true -> "on"
                            false -> "off"
                        }
                    } else null,
                )
                val devices = HashMap<String, SmartDet>()
                // The map key is the device config key for "motion_det". It is built as IPC
                // whenever the device is not an NVR.
                val key1 = TPDeviceInfoStorageContext.getConfigKey(
                    devID = devID,
                    listType = channelId,
                    previewType = previewType,
                    isIPC = !deviceForSetting.isNVR,
                    name = "motion_det"
                )
                devices[key1] = motionDetectionItem

                val richSmartDetectionSet = SmartDetectionSet(
                    devices = devices
                )
                // For an NVR the cache is not refreshed here, and the caller's callback is wrapped
                // in NvrSyncCallback with the device and its address.
                SettingManagerContext.requestSetConfig(
                    scope = scope,
                    devID = devID,
                    listType = channelId,
                    previewType = previewType,
                    method = richSmartDetectionSet,
                    refreshCache = !deviceForSetting.isNVR,
                    loadCallback = NvrSyncCallback(
                        loadCallback,
                        deviceForSetting,
                        scope,
                        devID,
                        channelId,
                        previewType
                    )
                )
            }
            2 -> {
                // This call takes previewType before channelId, unlike this method's parameter
                // order.
                uploadRegionList(
                    scope,
                    devID,
                    previewType,
                    channelId,
                    havePeople,
                    haveVehicle,
                    haveNonvehicle,
                    channelStatus,
                    loadCallback
                )
            }
            4 -> {
                // The default regions go in the first slot of SmartDetRegionAdd. Cases 8 and 16
                // put the same list in the third and fourth slots, and that slot is all that
                // separates them.
                val smartDetRegionAdd = SmartDetRegionAdd(smartDets = getSmartDetRegionsDefault(
                    devID,
                    channelId,
                    previewType,
                    havePeople,
                    haveVehicle,
                    haveNonvehicle,
                    onLineState,
                    channelStatus = channelStatus))
                SettingManagerContext.requestSetConfig(
                    scope = scope,
                    devID = devID,
                    listType = channelId,
                    previewType = previewType,
                    method = smartDetRegionAdd,
                    refreshCache = !deviceForSetting.isNVR,
                    loadCallback = loadCallback
                )
            }
            8 -> {
                val smartDetRegionAdd = SmartDetRegionAdd(null, null, getSmartDetRegionsDefault(
                    devID,
                    channelId,
                    previewType,
                    havePeople,
                    haveVehicle,
                    haveNonvehicle,
                    onLineState,
                    channelStatus = channelStatus))
                // Unlike case 4, cases 8 and 16 refresh the cache even for an NVR.
                SettingManagerContext.requestSetConfig(
                    scope = scope,
                    devID = devID,
                    listType = channelId,
                    previewType = previewType,
                    method = smartDetRegionAdd,
                    refreshCache = true,
                    loadCallback = loadCallback
                )
            }
            16 -> {
                val smartDetRegionAdd = SmartDetRegionAdd(null, null, null, getSmartDetRegionsDefault(
                    devID,
                    channelId,
                    previewType,
                    havePeople,
                    haveVehicle,
                    haveNonvehicle,
                    onLineState,
                    channelStatus = channelStatus))
                SettingManagerContext.requestSetConfig(
                    scope = scope,
                    devID = devID,
                    listType = channelId,
                    previewType = previewType,
                    method = smartDetRegionAdd,
                    refreshCache = true,
                    loadCallback = loadCallback
                )
            }
            32 -> {
                // This key is always built with isIPC = true, whatever the device type.
                val target_track_info =
                    TPDeviceInfoStorageContext.getConfigKey(devID, channelId, previewType, isIPC = true, name = "target_track_info")

                // havePeople true sends "on" and "on". havePeople false sends null and "false".
                val targetTrackSet = buildTargetTrackSet(
                    if (havePeople) "on" else null,
                    if (!havePeople) "false" else "on",
                    null,
                    null,
                    target_track_info
                )
                SettingManagerContext.requestSetConfig(
                    scope = scope,
                    devID = devID,
                    listType = channelId,
                    previewType = previewType,
                    method = targetTrackSet,
                    refreshCache = true,
                    loadCallback = loadCallback
                )
            }
        }
    }
}
