package app.devicesetting

import app.device.callback.ResultListener
import app.filter.codes.StringRes
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitch
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import settingapi.SettingApi

object DeviceSettingHelper : DeviceSettingService, SettingApi {
    override fun setDetectionMode(scope: CoroutineScope, deviceID: String, channelId: Int, subChannelId: Int, modeId: String, callback: ResultListener<Boolean>) {
        // onRequest runs synchronously, before any IO work is launched.
        callback.onRequest()
        scope.launch(Dispatchers.IO, block = SetCurrentDetectionMutex(modeId, deviceID, channelId, subChannelId, callback, null))
    }

    fun isSupportEventNotify(channelId: Int, eventType: Int): Boolean {
        val linkageBean = SettingManagerContext.getLinkageCapability(channelId) ?: return false
        // App event types are not used directly as notify-list ids. For example, 2 maps to 4, 4
        // maps to 3 and 19 maps to 31. Any type without a branch, or a channel with no linkage
        // capability, gives false.
        return when (eventType) {
            0 -> linkageBean.isSupportEventNotifyList(1)
            1 -> linkageBean.isSupportEventNotifyList(2)
            2 -> linkageBean.isSupportEventNotifyList(4)
            3 -> linkageBean.isSupportEventNotifyList(18)
            4 -> linkageBean.isSupportEventNotifyList(3)
            5 -> linkageBean.isSupportEventNotifyList(5)
            6 -> linkageBean.isSupportEventNotifyList(6)
            7 -> linkageBean.isSupportEventNotifyList(7)
            8 -> linkageBean.isSupportEventNotifyList(8)
            9 -> linkageBean.isSupportEventNotifyList(9)
            10 -> linkageBean.isSupportEventNotifyList(10)
            11 -> linkageBean.isSupportEventNotifyList(11)
            12 -> linkageBean.isSupportEventNotifyList(12)
            13 -> linkageBean.isSupportEventNotifyList(13)
            14 -> linkageBean.isSupportEventNotifyList(14)
            15 -> linkageBean.isSupportEventNotifyList(15)
            16 -> linkageBean.isSupportEventNotifyList(16)
            17 -> linkageBean.isSupportEventNotifyList(17)
            18 -> linkageBean.isSupportEventNotifyList(19)
            19 -> linkageBean.isSupportEventNotifyList(31)
            31 -> linkageBean.isSupportEventNotifyList(57)
            32 -> linkageBean.isSupportEventNotifyList(51)
            24 -> linkageBean.isSupportEventNotifyList(46)
            25 -> linkageBean.isSupportEventNotifyList(38)
            else -> false
        }
    }

    fun isDefaultEventType(eventType: Int): Boolean {
        // 0 and 31 are the only types treated as defaults.
        return eventType == 0 || eventType == 31
    }

    override fun devReqSetDetectionParams(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventType: Int, value: Int, loadCallback: LoadCallback) {
        // Type 31 does not take the detection-set path. Its value goes to the float-region request
        // through SettingUtil.getEmptyLabel.
        if (eventType == 31) {
            devReqSetFloatRegion(scope, devID, channelId, null, SettingUtil.getEmptyLabel(value), null, loadCallback)
            return
        }
        val curDevice = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        val set = when (eventType) {
            // For types 3, 18 and 32 the value is sent as a string in the second SmartDet slot.
            // All other types send the raw Int in the tenth slot.
            3, 18, 32 -> {
                buildDetectionSet(SmartDet(null, value.toString()), arrayListOf(eventType), false, devID, channelId, subChannelId)
            }
            else -> {
                buildDetectionSet(SmartDet(null, null, null, null, null, null, null, null, null, value), arrayListOf(eventType), false, devID, channelId, subChannelId)
            }
        }

        // isSetToSub is true only for non-NVR devices.
        SettingManagerContext.reqSetConfigInScope(scope, devID, channelId, subChannelId, set, !curDevice.isNVR, false, false, LoadCallbackAdapter(loadCallback, curDevice, scope, devID, channelId, subChannelId, eventType))
    }


    override fun devReqSetDetectionIds(devID: String, channelId: Int, subChannelId: Int, eventTypes: ArrayList<Int>, z3: Boolean, loadCallback: LoadCallback) {
        // One bean and one map are shared by both branches. When types 2 and 4 both pass, both
        // lists point to the same map under the same key.
        val smartNotifyListBean = SmartNotifyListBean(null, null, null, null, null, if (z3) "on" else "off")
        val eventMap = HashMap<String, SmartNotifyListBean>()
        val notifyKey = TPDeviceInfoStorageContext.buildChannelKey(devID, channelId, subChannelId, false, "notify_list")
        val smartNotifyList = SmartNotifyList()
        for (eventType in eventTypes) {
            when (eventType) {
                2 -> {
                    if (DeviceCapability.supportsIdFeatures(channelId)) {
                        eventMap[notifyKey] = smartNotifyListBean
                        smartNotifyList.intrusionDetection = eventMap
                    }
                }
                4 -> {
                    if (DeviceCapability.supportsLcdFeatures(channelId)) {
                        eventMap[notifyKey] = smartNotifyListBean
                        smartNotifyList.lineCrossingDetection = eventMap
                    }
                }
            }
        }

        // This is sent even when no type matched and the notify list was left empty.
        SettingManagerContext.reqSetConfig(devID, channelId, subChannelId, smartNotifyList, false, loadCallback)
    }

    override fun queryLicensePlateOsd(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, callback: (licensePlateOsdOn: Int) -> Unit) {
        val curDevice = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        // When unsupported, the method returns without invoking callback.
        if (!curDevice.isSupportVDLicensePlateOSD) {
            return
        }
        val subChanID = curDevice.isNVR
        // The fourth key argument is true only for non-NVR devices.
        val licensePlateOsdConfigKey = TPDeviceInfoStorageContext.buildChannelKey(devID, channelId, subChannelId, subChanID.not(), "license_plate_osd_config")
        val commonGetBeanRequest = CommonGetBean(ArrayList(), ArrayList())
        // name was just created as a list, so this add always runs.
        commonGetBeanRequest.name?.add(licensePlateOsdConfigKey)
        val smartDetectionGetBean = SmartDetectionGet(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, commonGetBeanRequest)
        scope.launch(Dispatchers.IO, block = GetVdLicensePlateOsdCall(devID, channelId, subChannelId, smartDetectionGetBean, licensePlateOsdConfigKey, callback, null))
    }

    fun hasPtzSupport(devID: String, channelId: Int, subChannelId: Int): Boolean {
        val curDevice = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        return curDevice.isSupportPtz
    }

    fun applyDetection(scope: CoroutineScope, devID: String?, channelId: Int, subChannelId: Int) {
        scope.launch(Dispatchers.IO, block = RestartNvrChannelMdCoroutine(devID, channelId, subChannelId, null))
    }

    override fun devReqGetDetectionPlan(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, loadCallback: LoadCallback) {
        val curDevice = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        if (curDevice.isNVR) {
            // A new MainScope is not tied to the caller's scope, so cancelling `scope` does not
            // stop this load. onLoading is not called on this path.
            loadChannelRegions(MainScope(), devID, listOf(channelId), subChannelId, loadCallback)
        } else {
            loadCallback.onLoading()
            // onLoading fires on the caller's thread before the IO work starts.
            scope.launch(Dispatchers.IO, block = MsgPushInfosRequestContinuation(devID, channelId, subChannelId, curDevice, loadCallback, null))
        }
    }


    override fun setBoxDisplay(scope: CoroutineScope, devId: String, channelId: Int, subChannelId: Int, eventType: Int, isOn: Boolean, isForRegion: Boolean, callback: (errorCode: Int) -> Unit) {
        val eventTypeStr = getDetectionKey(devId, channelId, subChannelId, eventType)
        // Resulting body: {"method":"set", <detection key>: {<backend_frame_display_info key>:
        // {"box_display_enabled" or "region_display_enabled": "on"/"off"}}}.
        val commandJO = JSONObject()
        commandJO.put("method", "set")
        val displayJO = JSONObject()
        displayJO.put(if (isForRegion) "region_display_enabled" else "box_display_enabled", if (isOn) "on" else "off")
        val backendFrameJO = JSONObject()
        backendFrameJO.put(TPDeviceInfoStorageContext.buildChannelKey(devId, channelId, subChannelId, false, "backend_frame_display_info"), displayJO)
        commandJO.put(eventTypeStr, backendFrameJO)
        RequestExecutor.launchRequestWithHandler(null, scope, BackendBoxDisplayJob(devId, channelId, subChannelId, commandJO, null), ErrorCodeCallback(callback), ThrowableErrorCallback(callback), null)
    }

    override fun setImageSwitch(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, isOn: Boolean, loadCallback: LoadCallback) {
        val switchKey = TPDeviceInfoStorageContext.buildChannelKey(devID, channelId, subChannelId, false, "switch")
        val switchValue = if (isOn) "on" else "off"
        val imageSwitch = ImageSwitch(mode = switchValue)
        val imageSet = ImageSet(mapOf(Pair(switchKey, imageSwitch)))
        // Image switch changes are never sent to a sub device.
        SettingManagerContext.reqSetConfigInScope(scope, devID, channelId, subChannelId, imageSet, isSetToSub = false, isSingleSensor = false, isSetChannelName = false, loadCallback)
    }

    fun hasPositionZoomRange(devID: String, channelId: Int, subChannelId: Int): Boolean {
        val ptzCapability = SettingManagerContext.getPtzCapability(devID, channelId, subChannelId)
        // `or` does not short-circuit, so both entries are always read and the array needs at
        // least two elements. For example, [0.0, 1.5] gives true and [0.0, 0.0] gives false.
        return ptzCapability?.positionZoomRangeArray?.let {
            (abs(it[0]) > 0.0f) or (abs(it[1]) > 0.0f)
        } ?: false
    }
}
