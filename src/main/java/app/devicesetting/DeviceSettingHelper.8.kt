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
<<<<<<< HEAD
    override fun isCoreDetectionType(detType: Int): Boolean {
        // These are protocol-side type numbers, not the app event types used elsewhere in this
        // file.
        return detType == 3 || detType == 26 || detType == 27 || detType == 24 || detType == 18 || detType == 25 || detType == 30 || detType == 10
    }

    fun isEventTypeSupported(eventType: Int): Boolean {
        // Type 50 is accepted as is. Every other type must map to a core protocol type first.
        return isCoreDetectionType(toProtocolEventType(eventType)) || eventType == 50
    }

||||||| 66059b7a
    override fun isCoreDetectionType(detType: Int): Boolean {
        // These are protocol-side type numbers, not the app event types used elsewhere in this
        // file.
        return detType == 3 || detType == 26 || detType == 27 || detType == 24 || detType == 18 || detType == 25 || detType == 30 || detType == 10
    }

    fun isEventTypeSupported(eventType: Int): Boolean {
        // Type 50 is accepted as is. Every other type must map to a core protocol type first.
        return isCoreDetectionType(toProtocolEventType(eventType)) || eventType == 50
    }

    override fun setDetectionMode(scope: CoroutineScope, deviceID: String, channelId: Int, subChannelId: Int, modeId: String, callback: ResultListener<Boolean>) {
        // onRequest runs synchronously, before any IO work is launched.
        callback.onRequest()
        scope.launch(Dispatchers.IO, block = SetCurrentDetectionMutex(modeId, deviceID, channelId, subChannelId, callback, null))
    }
=======
    override fun setDetectionMode(scope: CoroutineScope, deviceID: String, channelId: Int, subChannelId: Int, modeId: String, callback: ResultListener<Boolean>) {
        // onRequest runs synchronously, before any IO work is launched.
        callback.onRequest()
        scope.launch(Dispatchers.IO, block = SetCurrentDetectionMutex(modeId, deviceID, channelId, subChannelId, callback, null))
    }
>>>>>>> msgpush15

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

<<<<<<< HEAD
    override fun buildEventTypeText(detTypes: ArrayList<Int>): String {
        val str = StringBuilder()
        val detTypeContentList = ArrayList<Int>()
        for (det in detTypes) {
            if (isEventTypeSupported(det)) {
                detTypeContentList.add(det)
            }
        }
        for (index in detTypeContentList.indices) {
            when (detTypeContentList[index]) {
                10 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_10_name))
                }
                19 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_19_name))
                }
                26 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_26_name))
                }
                20 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_20_name))
                }
                21 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_21_name))
                }
                30 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_30_name))
                }
                36 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_36_name))
                }
                39 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_39_name))
                }
                50 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_50_name))
                }
            }
            // A separator follows every kept entry except the last. This counts entries that have
            // no name branch above and append no text.
            if (detTypeContentList.size - 1 - index > 0) {
                str.append(BaseApplication.instance.getString(StringRes.event_type_separator))
            }
        }
        return str.toString()
    }

||||||| 66059b7a
    override fun buildEventTypeText(detTypes: ArrayList<Int>): String {
        val str = StringBuilder()
        val detTypeContentList = ArrayList<Int>()
        for (det in detTypes) {
            if (isEventTypeSupported(det)) {
                detTypeContentList.add(det)
            }
        }
        for (index in detTypeContentList.indices) {
            when (detTypeContentList[index]) {
                10 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_10_name))
                }
                19 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_19_name))
                }
                26 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_26_name))
                }
                20 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_20_name))
                }
                21 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_21_name))
                }
                30 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_30_name))
                }
                36 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_36_name))
                }
                39 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_39_name))
                }
                50 -> {
                    str.append(BaseApplication.instance.getString(StringRes.event_type_50_name))
                }
            }
            // A separator follows every kept entry except the last. This counts entries that have
            // no name branch above and append no text.
            if (detTypeContentList.size - 1 - index > 0) {
                str.append(BaseApplication.instance.getString(StringRes.event_type_separator))
            }
        }
        return str.toString()
    }

    fun isDefaultEventType(eventType: Int): Boolean {
        // 0 and 31 are the only types treated as defaults.
        return eventType == 0 || eventType == 31
    }
=======
    fun isDefaultEventType(eventType: Int): Boolean {
        // 0 and 31 are the only types treated as defaults.
        return eventType == 0 || eventType == 31
    }
>>>>>>> msgpush15

<<<<<<< HEAD
    override fun devReqSetDetectionChannels(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventTypeList: ArrayList<Int>, setChanRegion: Boolean, loadCallback: (retCode: Int) -> Unit) {
        val curDevice = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        // The channels set always carries SmartDet("on") and true as the third argument.
        val set = buildDetectionSet(SmartDet("on"), eventTypeList, true, devID, channelId, subChannelId)
        scope.launch(Dispatchers.IO, block = SetDetectionChannelsCall(devID, channelId, subChannelId, set, curDevice, loadCallback, null))
    }

||||||| 66059b7a
    override fun devReqSetDetectionChannels(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, eventTypeList: ArrayList<Int>, setChanRegion: Boolean, loadCallback: (retCode: Int) -> Unit) {
        val curDevice = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        // The channels set always carries SmartDet("on") and true as the third argument.
        val set = buildDetectionSet(SmartDet("on"), eventTypeList, true, devID, channelId, subChannelId)
        scope.launch(Dispatchers.IO, block = SetDetectionChannelsCall(devID, channelId, subChannelId, set, curDevice, loadCallback, null))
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
=======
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
>>>>>>> msgpush15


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

<<<<<<< HEAD
    fun hasPtzSupport(devID: String, channelId: Int, subChannelId: Int): Boolean {
        val curDevice = DeviceSettingManager.getDeviceForSetting(devID, channelId, subChannelId)
        return curDevice.isSupportPtz
    }
||||||| f092be2c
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
=======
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

>>>>>>> detect15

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



    override fun setImageSwitch(scope: CoroutineScope, devID: String, channelId: Int, subChannelId: Int, isOn: Boolean, loadCallback: LoadCallback) {
        val switchKey = TPDeviceInfoStorageContext.buildChannelKey(devID, channelId, subChannelId, false, "switch")
        val switchValue = if (isOn) "on" else "off"
        val imageSwitch = ImageSwitch(mode = switchValue)
        val imageSet = ImageSet(mapOf(Pair(switchKey, imageSwitch)))
        // Image switch changes are never sent to a sub device.
        SettingManagerContext.reqSetConfigInScope(scope, devID, channelId, subChannelId, imageSet, isSetToSub = false, isSingleSensor = false, isSetChannelName = false, loadCallback)
    }

}
