package com.jaltatia.tpdevicesettingexportmodule.service

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingexportmodule.bean.BatteryCapabilityBean
import com.jaltatia.tpdevicesettingexportmodule.bean.CheckSecurityBulletinStatusBean
import com.jaltatia.tpdevicesettingexportmodule.bean.ChmUpgradeInfoBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForFileList
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerStatus
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerWakeUpEntity
import com.jaltatia.tpdevicesettingexportmodule.bean.PreviewBatteryInfo
import com.jaltatia.tplibcomm.bean.BackendFrameStatus
import com.jaltatia.tplibcomm.bean.DeviceBatchSetPwdResponse
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tplibcomm.bean.LocationBean
import com.jaltatia.tplibcomm.bean.LocationInfoBean
import com.jaltatia.tplibcomm.bean.NVRBatchModifyPwdResultBean
import com.jaltatia.tpplayexport.bean.protocolbean.SimConfigBean

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope

import settingcallback.CalibrationCallback
import settingcallback.UpgradeCallback
import com.jaltatia.tpdevicesettingimplmodule.StatusCallback
import settingcallback.LoadCallback
import com.jaltatia.tpdevicesettingimplmodule.DataCallback
import settingcallback.SwitchCallback
import settingcallback.ValueCallback

import request.RequestCallback

import storagecallback.StorageLoadCallback
import storagecallback.FormatCallback

/**
 * Extends ARouter's IProvider, so an implementation is obtained through ARouter's service lookup
 * and must also provide IProvider's init(Context). Device ids are declared as String in most
 * methods and as Long in others. Each call must pass the form its own signature declares, because
 * this contract implies no conversion between them.
 */
interface DeviceSettingService : IProvider {

    fun devReqLoadDeviceSetting(deviceId: Long, channelId: Int, callback: UpgradeCallback): Unit = reqChmUpgradeStatus(deviceId, channelId, callback)

    fun getChmUpgradeInfo(): ChmUpgradeInfoBean = checkChmUpgradeInfo()

    fun devReqSetStringParams(
        scope: CoroutineScope,
        deviceId: String,
        firstValue: String,
        secondValue: String,
        callback: (Int) -> Unit
    ): Unit = loginCenterControl(scope, deviceId, firstValue, secondValue, callback)

    fun isEncryptionEnabled(deviceId: String, channelId: Int, frameId: Int): Boolean = isSupportPeopleVisitDet(deviceId, channelId, frameId)

    /**
     * The device id is a String here, while network, time and other open methods take it as a
     * Long.
     */
    fun openDeviceSettingPage(activity: Activity, deviceId: String, channelId: Int, type: Int): Unit = startResetDevicePwd(activity, deviceId, channelId, type)

    fun devReqGetChannelSetting(scope: CoroutineScope, deviceId: String, channelId: Int, callback: LoadCallback): Unit = loadStorageInfo(scope, deviceId, channelId, callback)

    fun getTypeName(type: Int): String = getDiskStatusString(type)

    /**
     * values is a Map, so each key occurs at most once. If a caller puts the same key twice, only
     * the last value is sent.
     */
    fun devReqSetBatchValues(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        values: Map<Int, Int>,
        callback: CalibrationCallback
    ): Unit = startCalibration(scope, deviceId, channelId, listType, values, callback)

    fun resetCache(): Unit = loadAudioAlgorithmConfig()

    fun devReqRefresh(deviceId: String, listType: Int, callback: LoadCallback): Unit = refreshDeviceInfo(deviceId, listType, callback)

    fun openAlarmSettings(activity: Activity): Unit = startSettingActivity(activity)

    fun openNetworkSettings(activity: Activity, deviceId: Long, channelId: Int, type: Int): Unit = startBatteryDoorbellHome(activity, deviceId, channelId, type)

    fun openDeviceInfo(activity: Activity): Unit = startCenterControlChoose(activity)

    fun devReqGetLocation(
        scope: CoroutineScope,
        deviceId: String,
        locationId: String,
        callback: (Int, LocationBean) -> Unit
    ): Unit = getAddressByLatLng(scope, deviceId, locationId, callback)

    fun devReqGetChannelEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    ): Unit = reqSwitchStatus(scope, deviceId, channelId, listType, callback)

    fun devReqSetWithTag(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback,
        tag: String
    ): Unit = reqDoorbellSetting(scope, deviceId, channelId, listType, callback, tag)

    fun devReqGetSwitchStatus(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    ): Unit = reqPetDetectionStatus(scope, deviceId, listType, callback)

    /**
     * Takes no CoroutineScope, so a caller's scope cannot bound this request through the
     * signature. The tag string is the only extra identifier supplied.
     */
    fun devReqGetWithTag(deviceId: String, channelId: Int, listType: Int, callback: LoadCallback, tag: String): Unit = reqCenterControlInfo(deviceId, channelId, listType, callback, tag)

    fun devReqSetEnable(deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: LoadCallback): Unit = setDeviceSwitch(deviceId, channelId, listType, enable, callback)

    fun devReqReloadDeviceSetting(deviceId: Long, channelId: Int, callback: UpgradeCallback): Unit = startChmUpgrade(deviceId, channelId, callback)

    fun devReqSetDoubleEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        firstEnable: Boolean,
        secondEnable: Boolean,
        callback: (Int) -> Unit
    ): Unit = setSwitches(scope, deviceId, channelId, listType, firstEnable, secondEnable, callback)

    /**
     * Activity overload of openSmartSettings. The Fragment overload has the same trailing
     * parameters, and the first argument's type selects between them. mode, flags and extra are
     * all Int, so the compiler does not check their order.
     */
    fun openSmartSettings(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        type: Int,
        startTime: Long,
        mode: Int,
        flags: Int,
        extra: Int,
    ): Unit = startBatteryDoorbellPlayback(activity, deviceId, channelId, type, startTime, mode, flags, extra)

    fun devReqSetChannelEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        enable: Boolean,
        callback: (Int) -> Unit
    ): Unit = setCloudDeviceSwitch(scope, deviceId, channelId, enable, callback)

    fun devReqSetEnableValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        enable: Boolean,
        value: Int,
        callback: LoadCallback
    ): Unit = setLowPowerMode(scope, deviceId, channelId, enable, value, callback)

    fun setDeviceStringFlag(deviceId: String, channelId: Int, key: String, value: Boolean): Unit = setFirmwareIgnored(deviceId, channelId, key, value)

    fun getFormatText(first: Int, second: Int): String = getTimeString(first, second)

    /**
     * deviceId comes last here, after the channel array and the callback. devReqByChannels instead
     * takes deviceId second, so keep the two orders apart when passing arguments by position.
     */
    fun devReqByChannelIds(channelIds: IntArray, callback: DataCallback<String>, deviceId: String): Unit = loadChannelIds(channelIds, callback, deviceId)

    fun isSupportFunction(deviceId: String, channelId: Int, function: String): Boolean = isFirmwareIgnored(deviceId, channelId, function)

    fun devReqGetStatusInfo(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: SwitchCallback
    ): Unit = reqDoorbellSwitch(scope, deviceId, channelId, listType, callback)

    fun devReqCheckSupport(scope: CoroutineScope, deviceId: String, channelId: Int, handler: RequestCallback<Boolean>): Unit = checkCloudServiceStatus(scope, deviceId, channelId, handler)

    fun setTimeZone(deviceId: String, channelId: Int, type: Int, timezoneIndex: Int, enableTimeEnable: Int): Unit = updateChannelConfig(deviceId, channelId, type, timezoneIndex, enableTimeEnable)

    fun openCloudStorage(fragment: Fragment, deviceId: Long, channelId: Int): Unit = startNVRDetect(fragment, deviceId, channelId)

    fun devReqGetBackendFrameStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, List<BackendFrameStatus>) -> Unit
    ): Unit = reqBackendFrameStatus(scope, deviceId, channelId, listType, callback)

    fun devReqGetChannelConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    ): Unit = reqDevSelfCheck(scope, deviceId, channelId, listType, callback)

    fun startChannelSettingActivity(activity: Activity, deviceId: String, channelId: Int): Unit = startFlowCardInfo(activity, deviceId, channelId)

    fun getSubType(type: Int): Int = getDiskStatusColor(type)

    fun getDeviceAudioPair(deviceId: String, channelId: Int, type: Int): Pair<String, String>? = getDeviceSolarControllerStatus(deviceId, channelId, type)

    fun devReqGetLongValue(scope: CoroutineScope, deviceId: String, channelId: Int, callback: DataCallback<Long>): Unit = reqDeviceTime(scope, deviceId, channelId, callback)

    fun devReqGetStorageInfoForFileList(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        listener: StorageLoadCallback<ArrayList<DevStorageInfoForFileList>>
    ): Unit = loadDevStorageForFileList(scope, deviceId, channelId, listType, listener)

    fun devReqSetStringEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: String,
        enable: Boolean,
        callback: LoadCallback
    ): Unit = verifyDevicePasswordAsync(scope, deviceId, channelId, listType, value, enable, callback)

    fun isLowPowerBatteryModeEnable(deviceId: String, channelId: Int, type: Int): Boolean = isNotSupportDoorbellDet(deviceId, channelId, type)

    fun devReqGetConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    ): Unit = reqDoorbellRingSetting(scope, deviceId, channelId, listType, callback)

    /**
     * Fragment overload of openSirenSettings; an Activity overload with the same trailing
     * parameters also exists.
     */
    fun openSirenSettings(
        fragment: Fragment, deviceId: Long, channelId: Int, type: Int, detectionType: Int
    ): Unit = startBatteryDoorbellChargeHelp(fragment, deviceId, channelId, type, detectionType)

    /**
     * values is a Map<Int, Int>, so repeated keys cannot be expressed; the last put for a key
     * wins.
     */
    fun devReqSetMapValues(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        values: Map<Int, Int>,
        callback: LoadCallback
    ): Unit = saveCalibration(scope, deviceId, channelId, listType, values, callback)

    fun devReqSetStrings(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        firstValue: String,
        secondValue: String,
        callback: LoadCallback
    ): Unit = modifyDevicePassword(scope, deviceId, channelId, firstValue, secondValue, callback)

    fun startSettingActivityWithBundle(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        subType: Int,
        extras: Bundle
    ): Unit = startDeviceSettingModify(activity, deviceId, channelId, listType, subType, extras)

    fun openDeviceDetail(activity: Activity, deviceId: String): Unit = startCenterControlMessageRecord(activity, deviceId)

    /**
     * All five values are Strings passed by position, so the compiler catches no reordering.
     */
    fun devReqSetDeviceInfo(
        scope: CoroutineScope,
        deviceId: String,
        firstValue: String,
        secondValue: String,
        thirdValue: String,
        fourthValue: String,
        fifthValue: String,
        callback: (Int) -> Unit
    ): Unit = setDeviceAddress(scope, deviceId, firstValue, secondValue, thirdValue, fourthValue, fifthValue, callback)

    fun startSettingActivityForResult(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        subType: Int,
        requestCode: Int
    ): Unit = startBatteryDoorbellHomeWithTab(activity, deviceId, channelId, listType, subType, requestCode)

    /**
     * Takes the device both as a String id and as a Long deviceIdInDb. The five String values are
     * positional, so their order is not checked by the compiler.
     */
    fun devReqSetAccountInfo(
        scope: CoroutineScope,
        deviceId: String,
        deviceIdInDb: Long,
        firstValue: String,
        secondValue: String,
        thirdValue: String,
        fourthValue: String,
        fifthValue: String,
        enable: Boolean,
        callback: DataCallback<String>
    ): Unit = bindDeviceAccount(scope, deviceId, deviceIdInDb, firstValue, secondValue, thirdValue, fourthValue, fifthValue, enable, callback)

    /**
     * This is a suspend function that also takes a CoroutineScope. It can only be called from a
     * coroutine or another suspend function, and unlike the callback-based requests it returns its
     * Boolean result directly to the caller.
     */
    suspend fun devReqCheckEnable(scope: CoroutineScope, deviceId: String, channelId: Int): Boolean = chekcSecurityAsync(scope, deviceId, channelId)

    /**
     * Activity overload of openSirenSettings, chosen when the first argument is an Activity.
     */
    fun openSirenSettings(
        activity: Activity, deviceId: Long, channelId: Int, type: Int, detectionType: Int
    ): Unit = startSecurityTesterDeviceSetting(activity, deviceId, channelId, type, detectionType)

    fun devReqGetIntPair(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, Int) -> Unit
    ): Unit = reqWorkMode(scope, deviceId, channelId, listType, callback)

    fun isKorea(): Boolean = isAudioAlgorithmConfigLoaded()

    fun getIntValueByKey(deviceId: String, channelId: Int, listType: Int, key: String, enable: Boolean): Int = verifyDevicePassword(deviceId, channelId, listType, key, enable)

    fun devReqSetIntArray(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        values: IntArray,
        callback: LoadCallback
    ): Unit = reqChannelsStatus(scope, deviceId, channelId, listType, values, callback)

    fun devReqGetStorageInfoForMsg(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        listener: StorageLoadCallback<ArrayList<DevStorageInfoForMsg>>
    ): Unit = loadDevStorageForMsg(scope, deviceId, channelId, listType, listener)

    fun openSdCardSettings(fragment: Fragment, deviceId: Long, channelId: Int, type: Int): Unit = startDeviceSettingFromFragment(fragment, deviceId, channelId, type)

    /**
     * The result is nullable, so callers must check for null before reading capability fields.
     */
    fun getLampCapability(deviceId: String, channelId: Int, type: Int): LampCapabilityBean?

    fun devReqGetAudioCloudDetails(
        scope: CoroutineScope,
        ids: List<String>,
        callback: DataCallback<List<AudioCloudDetailBean>>
    ): Unit = loadCloudAudioDetails(scope, ids, callback)

    /**
     * The callback receives an Int, the SIM config list and a Boolean in one call.
     */
    fun devReqGetSimConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, List<SimConfigBean>, Boolean) -> Unit
    ): Unit = reqSimConfig(scope, deviceId, channelId, listType, callback)

    fun openTimeSettings(activity: Activity, deviceId: Long, channelId: Int, type: Int): Unit = startDeviceModifyPwd(activity, deviceId, channelId, type)

    fun setPowerLedRequired(deviceId: String, channelId: Int, type: Int, powerLed: Int): Unit = updateChannelStatus(deviceId, channelId, type, powerLed)

    /**
     * Overload without a channel id, chosen by argument count. The listener receives the same list
     * type as the channel-specific form.
     */
    fun devReqGetStorageInfoForMsg(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        listener: StorageLoadCallback<ArrayList<DevStorageInfoForMsg>>
    ): Unit = loadStorageInfoForMsg(scope, deviceId, listType, listener)

    /**
     * The three trailing values default to null, so callers may pass only the values they have.
     * Kotlin forbids an override from restating these defaults, so every implementation sees the
     * defaults declared here. Java callers get no defaults and must pass every argument.
     */
    fun devSetFromPluginDeviceInfo(
        deviceId: String,
        channelId: Int,
        firstValue: String? = null,
        secondValue: String? = null,
        thirdValue: String? = null
    ): Unit = updateDeviceInfo(deviceId, channelId, firstValue, secondValue, thirdValue)

    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    fun getStorageInfo(id: String, frameId: Int, ch: Int): ArrayList<DeviceStorageInfo>? = getDeviceStorageInfoList(id, frameId, ch)

    fun getBatteryCapability(deviceId: String, channelId: Int, type: Int): BatteryCapabilityBean?

    fun devReqGetDoubleValues(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: DataCallback<DoubleArray>
    ): Unit = reqDeviceLocation(scope, deviceId, channelId, callback)

    fun getDisplayValue(type: Int, subType: Int, enable: Boolean, listType: Int): Int = getBatteryIconRes(type, subType, enable, listType)

    fun devReqGetIntValue(scope: CoroutineScope, deviceId: String, channelId: Int, callback: ValueCallback<Int>): Unit = reqSignalStrength(scope, deviceId, channelId, callback)

    /**
     * Has no CoroutineScope. Both switch values are Boolean and positional, followed by the tag
     * and the callback.
     */
    fun devReqSetTwoSwitches(
        deviceId: String,
        channelId: Int,
        firstEnable: Boolean,
        secondEnable: Boolean,
        tag: String,
        callback: LoadCallback
    ): Unit = setAlarmSwitch(deviceId, channelId, firstEnable, secondEnable, tag, callback)

    fun getOfflineStatus(id: String, frameId: Int, ch: Int): Boolean = isSupportDisassembleDet(id, frameId, ch)

    fun devReqSetChannelValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int) -> Unit
    ): Unit = reqRecordStatus(scope, deviceId, channelId, listType, callback)

    fun devReqDeleteChannelValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int) -> Unit
    ): Unit = startControl(scope, deviceId, channelId, listType, callback)

    fun isSettingSupported(deviceId: String, channelId: Int, type: Int): Boolean = isSupportPackageDet(deviceId, channelId, type)

    fun startGeneralSettingActivity(activity: Activity): Unit = startCenterControlSendMessage(activity)

    /**
     * Declared non-null, so Kotlin callers need no null check, although the list may still be
     * empty.
     */
    fun getNVRBatchModifyPwdResult(deviceId: String, channelId: Int): ArrayList<NVRBatchModifyPwdResultBean> = getBatchModifyPwdResult(deviceId, channelId)

    fun startSettingHomeActivity(activity: Activity): Unit = startAudioAlgorithmMode(activity)

    fun callSetPtzPresetPage(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        channelList: ArrayList<Int>,
        isCloud: Boolean,
    ): Unit = startTesterIPCInfoExport(activity, deviceId, channelId, channelList, isCloud)

    /**
     * Both values are nullable Int, so callers may leave either one unset.
     */
    fun devReqGetOptionalValue(
        scope: CoroutineScope,
        deviceId: String,
        firstValue: Int?,
        secondValue: Int?,
        listType: Int,
        callback: DataCallback<Int>
    ): Unit = getCalibrationNvrValues(scope, deviceId, firstValue, secondValue, listType, callback)

    fun openStorageSettings(activity: Activity, deviceId: String, channelId: Int, type: Int): Unit = startSuperDefinitionActivity(activity, deviceId, channelId, type)

    fun setDeleteMessage(deviceId: String, channelId: Int, messageIdList: String): Unit = updateDeviceIp(deviceId, channelId, messageIdList)

    fun devReqResetChannelValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int) -> Unit
    ): Unit = stopControl(scope, deviceId, channelId, listType, callback)

    /**
     * The full AudioCloudDetailBean is passed alongside name and mode, and tag comes after the
     * callback.
     */
    fun devReqSetAudioCloud(
        deviceId: String,
        channelId: Int,
        listType: Int,
        name: String,
        mode: Int,
        audioCloudDetailBean: AudioCloudDetailBean,
        callback: LoadCallback,
        tag: String
    ): Unit = setRingtoneAudio(deviceId, channelId, listType, name, mode, audioCloudDetailBean, callback, tag)

    fun devReqSetStatusInfo(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: SwitchCallback
    ): Unit = reqChannelSwitch(scope, deviceId, channelId, listType, callback)

    fun release(): Unit = releaseAudioAlgorithmConfig()

    fun openRecordStorage(activity: Activity, deviceId: Long, channelId: Int, type: Int): Unit = startDeviceSetting(activity, deviceId, channelId, type)

    /**
     * The callback receives four values in a fixed order: an Int, two Strings and a Boolean.
     */
    fun devReqGetStringPairStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, String, String, Boolean) -> Unit
    ): Unit = reqBatteryInfo(scope, deviceId, channelId, listType, callback)

    fun isPreviewEnable(deviceId: Long, channelId: Int, type: Int): Boolean = isNeedFirmwareUpgradeRemind(deviceId, channelId, type)

    /**
     * extras defaults to null, so callers without extras may leave it out, and an implementation
     * must accept null.
     */
    fun startSettingOsdInfoActivity(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        extras: Bundle? = null
    ): Unit = startOsdInfo(activity, deviceId, channelId, listType, extras)

    fun openPrivacyMask(activity: Activity, deviceId: Long, channelId: Int, type: Int): Unit = startTesterIPCDeviceSetting(activity, deviceId, channelId, type)

    fun getPlayButtonStatus(deviceId: Long, channelId: Int): Boolean = isNeedActivateChmRemind(deviceId, channelId)

    fun getLowPowerWakeUp(deviceId: String, channelId: Int, type: Int): LowPowerWakeUpEntity? = getLowPowerWakeUpEntity(deviceId, channelId, type)

    fun getStorageInfoForMsgList(): ArrayList<DevStorageInfoForMsg> = getDevStorageInfoForMsgList()

    fun openChannelSettingPage(activity: Activity, deviceId: String, channelId: Int, type: Int): Unit = startModifyDevPwdByVerifyCode(activity, deviceId, channelId, type)

    /**
     * Takes a SwitchCallback rather than a LoadCallback. It has no scope, only a trailing tag.
     */
    fun devReqSetStatusEnable(
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: SwitchCallback,
        tag: String
    ): Unit = setDoorbellSwitch(deviceId, channelId, listType, enable, callback, tag)

    fun devReqGetSupportStatus(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    ): Unit = setPrivacyMode(scope, deviceId, listType, callback)

    fun updateChannelInfo(deviceId: String, key: String, channelId: Int, listType: Int, value: String): Unit = updateDeviceAlias(deviceId, key, channelId, listType, value)

    fun getDeviceNameById(deviceId: Long): String = getStorageSizeString(deviceId)

    /**
     * enable comes before deviceId here, which is the reverse of the neighbouring setters that
     * lead with the device id.
     */
    fun setLowPowerBatteryMode(enable: Boolean, deviceId: String): Unit = setDeviceNeedRefresh(enable, deviceId)

    fun devReqGetPreviewBatteryInfo(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (PreviewBatteryInfo) -> Unit
    ): Unit = reqPreviewBatteryInfo(scope, deviceId, channelId, listType, callback)

    fun devReqSetConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    ): Unit = reqDeviceOperation(scope, deviceId, channelId, listType, callback)

    fun devReqDevice(scope: CoroutineScope, deviceId: String, callback: (Int) -> Unit): Unit = deleteLocationItem(scope, deviceId, callback)

    fun getLowPowerStatus(deviceId: String, channelId: Int, type: Int): LowPowerStatus?

    fun startBatchTask(deviceId: Long, channelId: Int, items: ArrayList<String>, listener: FormatCallback, tag: String): Unit = formatStorage(deviceId, channelId, items, listener, tag)

    fun getCurrentMode(deviceId: String, channelId: Int, type: Int): Int = getLowPowerModeState(deviceId, channelId, type)

    fun devReqSetListEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: LoadCallback
    ): Unit = setRecordSwitch(scope, deviceId, channelId, listType, enable, callback)

    /**
     * deviceForList is nullable, so an implementation must answer even when no device is given.
     */
    fun isDeviceSupported(deviceForList: DeviceForList?, function: Int): Boolean = isDeviceSupportSetting(deviceForList!!, function)

    fun devReqSetIntValues(
        deviceId: Long,
        channelId: Int,
        listType: Int,
        firstValue: Int,
        secondValue: Int,
        thirdValue: Int,
        callback: LoadCallback
    ): Unit = setChannelImageConfig(deviceId, channelId, listType, firstValue, secondValue, thirdValue, callback)

    /**
     * value sits between deviceId and channelId, and firstValue and secondValue are both Int, so
     * swapping them by position still compiles.
     */
    fun devReqSetPlanValues(
        scope: CoroutineScope,
        deviceId: String,
        value: String,
        channelId: Int,
        listType: Int,
        firstValue: Int,
        secondValue: Int,
        callback: LoadCallback,
        tag: String
    ): Unit = modifyDeviceName(scope, deviceId, value, channelId, listType, firstValue, secondValue, callback, tag)

    fun setChannelString(deviceId: String, value: String, channelId: Int, listType: Int): Unit = updateDeviceExtraInfo(deviceId, value, channelId, listType)

    fun openStorageDetail(fragment: Fragment, deviceId: Long, channelId: Int, type: Int): Unit = startBatteryDoorbellHomeFromFragment(fragment, deviceId, channelId, type)

    fun devReqGetStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    ): Unit = reqChannelsInfo(scope, deviceId, channelId, listType, callback)

    fun startCloudSettingActivity(activity: Activity, deviceId: Long, channelId: Int, isCloud: Boolean): Unit = startForcedRemoval(activity, deviceId, channelId, isCloud)

    /**
     * As with the batch setter, values is a Map: duplicate keys collapse to the last one put, and
     * an empty map yields a request with no entries.
     */
    fun devReqGetBatchValues(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        values: Map<Int, Int>,
        callback: CalibrationCallback
    ): Unit = checkCalibration(scope, deviceId, channelId, listType, values, callback)

    fun devReqSetSwitch(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: (Int) -> Unit
    ): Unit = setMotionDetect(scope, deviceId, channelId, listType, enable, callback)

    fun devReqGetEnableStatus(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    ): Unit = setOsdInfo(scope, deviceId, listType, callback)

    fun getLocationInfoList(): List<LocationInfoBean>

    fun devReqSetStringWithTag(
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: String,
        callback: LoadCallback,
        tag: String
    ): Unit = checkDevicePwd(deviceId, channelId, listType, value, callback, tag)

    /**
     * Fragment overload of openSmartSettings. It keeps the same Int parameter order as the
     * Activity overload.
     */
    fun openSmartSettings(
        fragment: Fragment,
        deviceId: Long,
        channelId: Int,
        type: Int,
        startTime: Long,
        mode: Int,
        flags: Int,
        extra: Int,
    ): Unit = startBatteryDoorbellPlaybackFromFragment(fragment, deviceId, channelId, type, startTime, mode, flags, extra)

    fun getNightModeValue(deviceId: String, channelId: Int, type: Int): Int = getLowPowerWakeUpStatus(deviceId, channelId, type)

    /**
     * Here type comes before deviceId, unlike the other start and open methods, which put the
     * device id right after the activity. The channel parameter is spelled channelID, and
     * named-argument callers must use that exact spelling.
     */
    fun startSdCardSettingActivity(
        activity: Activity,
        type: Int,
        deviceId: Long,
        channelID: Int,
        listType: Int,
        isLockSL2: Boolean
    ): Unit = startBatteryStatisticsDetails(activity, type, deviceId, channelID, listType, isLockSL2)

    fun devReqSetIntValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: Int,
        callback: LoadCallback
    ): Unit = setRecordMode(scope, deviceId, channelId, listType, value, callback)

    fun getDeviceModel(deviceId: String): String = getDeviceAddress(deviceId)

    fun showSwitchDialog(activity: Activity, tips: Boolean): Unit = startSettingActivityWithMode(activity, tips)

    fun setChannelStrings(
        deviceId: String,
        channelId: Int,
        listType: Int,
        firstValue: String,
        secondValue: String,
        thirdValue: String
    ): Unit = updateNetworkConfig(deviceId, channelId, listType, firstValue, secondValue, thirdValue)

    fun devReqSetMode(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        mode: Int,
        callback: LoadCallback
    ): Unit = setDeviceMode(scope, deviceId, channelId, listType, mode, callback)

    fun openLinkedSettings(activity: Activity, deviceId: Long, channelId: Int, type: Int, channelCount: Int, channels: Bundle?, isSupport2k: Boolean): Unit = startDeviceSettingModifyForResult(activity, deviceId, channelId, type, channelCount, channels, isSupport2k)

    /**
     * Like the other tagged requests, this has no CoroutineScope parameter; tag is the only extra
     * identifier passed in.
     */
    fun devReqRefreshWithTag(deviceId: String, channelId: Int, listType: Int, callback: LoadCallback, tag: String): Unit = reqRingtoneList(deviceId, channelId, listType, callback, tag)

    fun devReqQuery(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: StatusCallback
    ): Unit = reqDoorbellStatusValue(scope, deviceId, channelId, listType, callback)

    fun devReqUpdate(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    ): Unit = reqChannelsAbility(scope, deviceId, channelId, listType, callback)

    fun hasFunctionEnabled(deviceId: String, channelId: Int, function: String): Boolean = isFirmwareRemindShown(deviceId, channelId, function)

    fun devReqSetLevel(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        level: Int,
        callback: LoadCallback
    ): Unit = setRecordType(scope, deviceId, channelId, listType, level, callback)

    /**
     * Here deviceId comes second and a scope is required; devReqByChannelIds uses a different
     * order and takes no scope.
     */
    fun devReqByChannels(
        scope: CoroutineScope,
        deviceId: String,
        channelIds: IntArray,
        listType: Int,
        callback: LoadCallback
    ): Unit = setChannelMicList(scope, deviceId, channelIds, listType, callback)

    /**
     * Takes no scope, and the channel array comes after listType.
     */
    fun devReqSetChannelsStrings(
        deviceId: String,
        listType: Int,
        channelIds: IntArray,
        firstValue: String,
        secondValue: String,
        callback: LoadCallback
    ): Unit = batchModifyChannelPwd(deviceId, listType, channelIds, firstValue, secondValue, callback)

    /**
     * Has no CoroutineScope; the tag is passed after the callback, as in the other tagged setters.
     */
    fun devReqSetEnableWithTag(
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: LoadCallback,
        tag: String
    ): Unit = setChannelEnable(deviceId, channelId, listType, enable, callback, tag)

    /**
     * The result is nullable, so callers must handle the case where no setting record is returned.
     */
    fun getDeviceForSetting(deviceId: String, channelId: Int, type: Int): DeviceForSetting?

    fun devReqRefreshStatusInfo(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: SwitchCallback
    ): Unit = reqImageSwitch(scope, deviceId, channelId, listType, callback)

    fun devReqSetDeviceEnable(
        scope: CoroutineScope,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: UpgradeCallback
    ): Unit = setAutoUpgrade(scope, deviceId, channelId, listType, enable, callback)

    fun openFragmentSettings(
        activity: Activity,
        settingsFragment: Fragment,
        type: Int,
        deviceId: Long,
        channelId: Int,
        featureTypeId: Int,
        isCloud: Boolean
    ): Unit = startBatteryStatisticsDetailsFromFragment(activity, settingsFragment, type, deviceId, channelId, featureTypeId, isCloud)

    fun devReqReset(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: LoadCallback
    ): Unit = loadChannelStorageInfo(scope, deviceId, channelId, listType, callback)

    fun startShareTimeTipsActivity(activity: Activity, deviceId: Long, channelId: Int, currentTimezone: Int): Unit = startDeviceMusicPlayer(activity, deviceId, channelId, currentTimezone)

    fun startDeviceInfoActivity(activity: Activity, deviceId: Long, channelId: Int, type: Int): Unit = startBatteryDoorbellBattery(activity, deviceId, channelId, type)

    /**
     * Takes the storage record itself rather than device and channel ids.
     */
    fun isStorageConnectOrUnFormat(s: DeviceStorageInfo): Boolean = isStorageAbnormal(s)

    fun devReqSetChannelArray(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        values: IntArray,
        callback: LoadCallback
    ): Unit = setChannelsStatus(scope, deviceId, channelId, listType, values, callback)

    fun getSettingVersion(): Int

    fun setLocalChannelString(deviceId: Long, channelId: Int, listType: Int, value: String): Unit = reqFirmwareUpgradeInfo(deviceId, channelId, listType, value)

    fun openCrossSettings(
        activity: Activity,
        fragment: Fragment,
        deviceId: Long,
        channelId: Int,
        type: Int,
        mode: Int,
        extras: Bundle
    ): Unit = startDeviceSettingModifyFromFragment(activity, fragment, deviceId, channelId, type, mode, extras)

    fun devReqCheckStatus(deviceId: String, channelId: Int, listType: Int, listener: StorageLoadCallback<Boolean>): Unit = reqFeatureSupport(deviceId, channelId, listType, listener)

    fun lightEnable(deviceId: String, channelId: Int, compareValue: Int, enable: Boolean): Unit = updateSwitchStatus(deviceId, channelId, compareValue, enable)

    fun devReqCheckSecurityBulletinStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: (Int, CheckSecurityBulletinStatusBean, String) -> Unit
    ): Unit = checkSecurityBulletinStatus(scope, deviceId, channelId, callback)

    fun devReqStartTask(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: String,
        listener: FormatCallback
    ): Unit = formatDisk(scope, deviceId, channelId, listType, value, listener)

    fun isRegionSupport(deviceId: String, channel: Int): Boolean = isDeviceLinkageSupport(deviceId, channel)

    /**
     * Takes a list of Long ids, not a single String id. The callback receives one
     * DeviceBatchSetPwdResponse covering the whole batch rather than one call per device.
     */
    fun devReqBatchSetPassword(
        scope: CoroutineScope,
        deviceIds: ArrayList<Long>,
        firstValue: String,
        secondValue: String,
        callback: (DeviceBatchSetPwdResponse) -> Unit
    ): Unit = batchSetPassword(scope, deviceIds, firstValue, secondValue, callback)

    fun devReqGetValuePair(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: (Int, Int) -> Unit
    ): Unit = reqMultimediaUploadSpaceLeft(scope, deviceId, channelId, callback)

    fun devReqSetStringValues(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: Int,
        firstValue: String,
        secondValue: String,
        callback: LoadCallback
    ): Unit = modifyChannelPassword(scope, deviceId, channelId, listType, value, firstValue, secondValue, callback)

    fun getDoorbellCapability(deviceId: String, channelId: Int, type: Int): DoorbellCapabilityBean?

    fun openDeviceSettings(activity: Activity, type: Int, configurationType: Int, extras: Bundle?): Unit = startDeviceSettingModifyWithoutDevice(activity, type, configurationType, extras)

    fun getEnableValue(deviceId: String, channelId: Int, listType: Int, enable: Boolean): Int = getCloudServiceState(deviceId, channelId, listType, enable)

    fun isOverseaMode(): Boolean = isSonicDeviceAdd()

    /**
     * page is a String that defaults to "0", not an Int, so a caller holding a numeric page must
     * convert it. Because callback comes after page, a Kotlin caller who omits page must pass
     * callback by name; passed by position it would land on page and fail to compile.
     */
    fun devCloudReqGetCloudVoiceListByPage(
        enable: Boolean,
        page: String = "0",
        callback: DataCallback<List<AudioRingtoneAdjustBean>>
    ): Unit = loadRingtoneAdjustList(enable, page, callback)

    fun startSettingActivityWithTag(activity: Activity, deviceId: Long, channelId: Int, listType: Int, tag: String): Unit = startDeviceSettingWithSnapshot(activity, deviceId, channelId, listType, tag)

    fun getDeviceStringPair(deviceId: String, channelId: Int, type: Int): Pair<String, String> = reqSolarControllerStatus(deviceId, channelId, type)

    fun openVoiceSettings(activity: Activity, deviceId: Long, channelId: Int, type: Int, currentMode: Int): Unit = startDeviceSettingModifyByType(activity, deviceId, channelId, type, currentMode)

    fun devReqGetStringValue(scope: CoroutineScope, deviceId: Long, channelId: Int, callback: (String) -> Unit): Unit = reqRecordPlan(scope, deviceId, channelId, callback)

    // Members under the names the implementation gives them; the members above that
    // name the same operations differently delegate to these (members of one signature in
    // declaration order).
    suspend fun chekcSecurityAsync(scope: CoroutineScope?, cloudDeviceId: String?, channelId: Int): Boolean
    fun startChmUpgrade(deviceId: Long, listType: Int, upgradeCallback: UpgradeCallback)
    fun checkChmUpgradeInfo(): ChmUpgradeInfoBean
    fun loginCenterControl(scope: CoroutineScope, mac: String, username: String, password: String, callback: (Int) -> Unit)
    fun isSupportPeopleVisitDet(deviceID: String, channelID: Int, listType: Int): Boolean
    fun startSuperDefinitionActivity(activity: Activity, deviceID: String, channelID: Int, listType: Int)
    fun loadStorageInfo(scope: CoroutineScope, devID: String, listType: Int, loadCallback: LoadCallback)
    fun getDiskStatusString(status: Int): String
    fun startCalibration(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, calibGroupMap: Map<Int, Int>, loadCallback: CalibrationCallback)
    fun loadAudioAlgorithmConfig()
    fun refreshDeviceInfo(devID: String, listType: Int, callback: LoadCallback)
    fun startSettingActivity(activity: Activity)
    fun startBatteryDoorbellHome(activity: Activity, deviceId: Long, channelID: Int, listType: Int)
    fun startCenterControlChoose(activity: Activity)
    fun getAddressByLatLng(scope: CoroutineScope, lat: String, lng: String, callback: (Int, LocationBean) -> Unit)
    fun reqSwitchStatus(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, Boolean) -> Unit)
    fun reqDoorbellSetting(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: LoadCallback, tag: String)
    fun setPrivacyMode(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit)
    fun reqCenterControlInfo(mac: String, channelID: Int, listType: Int, callback: LoadCallback, tag: String)
    fun setDeviceSwitch(devID: String, channelID: Int, listType: Int, enable: Boolean, callback: LoadCallback)
    fun reqChmUpgradeStatus(deviceId: Long, listType: Int, upgradeCallback: UpgradeCallback)
    fun setSwitches(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, firstEnable: Boolean, secondEnable: Boolean, callback: (Int) -> Unit)
    fun startBatteryDoorbellPlayback(activity: Activity, deviceId: Long, channelID: Int, listType: Int, playbackTime: Long, eventType: Int, playbackType: Int, fromType: Int)
    fun setCloudDeviceSwitch(scope: CoroutineScope, cloudDeviceID: String, channelID: Int, enable: Boolean, callback: (Int) -> Unit)
    fun setLowPowerMode(scope: CoroutineScope, devID: String, channelID: Int, isOpen: Boolean, subId: Int, callback: LoadCallback)
    fun setFirmwareIgnored(devID: String, channelID: Int, firmwareVersion: String, ignored: Boolean)
    fun getTimeString(hour: Int, minute: Int): String
    fun loadChannelIds(productTypeArray: IntArray, callback: DataCallback<String>, tag: String)
    fun isFirmwareIgnored(devID: String, channelID: Int, firmwareVersion: String): Boolean
    fun reqDoorbellSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: SwitchCallback)
    fun checkCloudServiceStatus(scope: CoroutineScope, cloudDeviceID: String, channelID: Int, callback: RequestCallback<Boolean>)
    fun updateChannelConfig(devID: String, channelID: Int, listType: Int, configType: Int, configValue: Int)
    fun startNVRDetect(fragment: Fragment, deviceId: Long, listType: Int)
    fun reqBackendFrameStatus(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, callback: (Int, List<BackendFrameStatus>) -> Unit)
    fun reqDoorbellRingSetting(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: LoadCallback)
    fun startFlowCardInfo(activity: Activity, devID: String, listType: Int)
    fun getDiskStatusColor(status: Int): Int
    fun reqSolarControllerStatus(devID: String, channelID: Int, listType: Int): Pair<String, String>
    fun reqDeviceTime(scope: CoroutineScope, devID: String, listType: Int, callback: DataCallback<Long>)
    fun loadDevStorageForFileList(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: StorageLoadCallback<ArrayList<DevStorageInfoForFileList>>)
    fun verifyDevicePasswordAsync(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, password: String, isAdmin: Boolean, callback: LoadCallback)
    fun isNotSupportDoorbellDet(deviceID: String, channelID: Int, listType: Int): Boolean
    fun reqDevSelfCheck(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, callback: LoadCallback)
    fun startBatteryDoorbellChargeHelp(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int, chargeType: Int)
    fun saveCalibration(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, calibGroupMap: Map<Int, Int>, loadCallback: LoadCallback)
    fun modifyDevicePassword(scope: CoroutineScope, devID: String, listType: Int, oldPwd: String, newPwd: String, callback: LoadCallback)
    fun startDeviceSettingModify(activity: Activity, deviceId: Long, listType: Int, settingType: Int, channelID: Int, bundle: Bundle?)
    fun startCenterControlMessageRecord(activity: Activity, mac: String)
    fun setDeviceAddress(scope: CoroutineScope, cloudDeviceID: String, address: String, country: String?, province: String?, city: String?, district: String?, callback: (Int) -> Unit)
    fun startBatteryDoorbellHomeWithTab(activity: Activity, deviceId: Long, channelID: Int, listType: Int, tabIndex: Int, fromType: Int)
    fun bindDeviceAccount(scope: CoroutineScope, devId: String, deviceId: Long, recordType: String, clientType: String, clientId: String, ip: String, access: String?, loginRecordLogFeature: Boolean, callback: DataCallback<String>)
    fun startSecurityTesterDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int, fromType: Int)
    fun reqWorkMode(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, Int) -> Unit)
    fun isAudioAlgorithmConfigLoaded(): Boolean
    fun verifyDevicePassword(devID: String, channelID: Int, listType: Int, password: String, isAdmin: Boolean): Int
    fun reqChannelsStatus(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, channelIds: IntArray, loadCallback: LoadCallback)
    fun loadDevStorageForMsg(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: StorageLoadCallback<ArrayList<DevStorageInfoForMsg>>)
    fun startDeviceSettingFromFragment(fragment: Fragment, deviceId: Long, listType: Int, channelID: Int)
    fun loadCloudAudioDetails(scope: CoroutineScope, fileIdList: List<String>, callback: DataCallback<List<AudioCloudDetailBean>>)
    fun reqSimConfig(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, List<SimConfigBean>, Boolean) -> Unit)
    fun startDeviceModifyPwd(activity: Activity, deviceId: Long, listType: Int, channelID: Int)
    fun updateChannelStatus(devID: String, channelID: Int, listType: Int, status: Int)
    fun loadStorageInfoForMsg(scope: CoroutineScope, devID: String, listType: Int, callback: StorageLoadCallback<ArrayList<DevStorageInfoForMsg>>)
    fun updateDeviceInfo(devID: String, listType: Int, model: String?, hardwareVersion: String?, firmwareVersion: String?)
    fun getDeviceStorageInfoList(devID: String, channelID: Int, listType: Int): ArrayList<DeviceStorageInfo>
    fun reqDeviceLocation(scope: CoroutineScope, devID: String, listType: Int, callback: DataCallback<DoubleArray>)
    fun getBatteryIconRes(batteryPercent: Int, batteryStatus: Int, isCharging: Boolean, batteryType: Int): Int
    fun reqSignalStrength(scope: CoroutineScope, devID: String, listType: Int, callback: ValueCallback<Int>)
    fun setAlarmSwitch(devID: String, listType: Int, firstEnable: Boolean, secondEnable: Boolean, tag: String, callback: LoadCallback)
    fun isSupportDisassembleDet(deviceID: String, channelID: Int, listType: Int): Boolean
    fun reqRecordStatus(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: (Int) -> Unit)
    fun startControl(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int) -> Unit)
    fun isSupportPackageDet(deviceID: String, channelID: Int, listType: Int): Boolean
    fun startCenterControlSendMessage(activity: Activity)
    fun getBatchModifyPwdResult(devID: String, listType: Int): ArrayList<NVRBatchModifyPwdResultBean>
    fun startAudioAlgorithmMode(activity: Activity)
    fun startTesterIPCInfoExport(activity: Activity, deviceId: Long, listType: Int, selectedResult: ArrayList<Int>, isExportAll: Boolean)
    fun getCalibrationNvrValues(coroutineScope: CoroutineScope, devID: String, x: Int?, y: Int?, channelID: Int, loadCallback: DataCallback<Int>)
    fun startModifyDevPwdByVerifyCode(activity: Activity, devID: String, channelID: Int, listType: Int)
    fun updateDeviceIp(devID: String, listType: Int, ip: String)
    fun stopControl(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int) -> Unit)
    fun setRingtoneAudio(devID: String, channelID: Int, listType: Int, audioID: String, audioType: Int, bean: AudioCloudDetailBean?, callback: LoadCallback, tag: String)
    fun reqChannelSwitch(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: SwitchCallback)
    fun releaseAudioAlgorithmConfig()
    fun startDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int)
    fun reqBatteryInfo(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, String, String, Boolean) -> Unit)
    fun isNeedFirmwareUpgradeRemind(deviceId: Long, listType: Int, channelID: Int): Boolean
    fun startOsdInfo(activity: Activity, deviceId: Long, listType: Int, channelID: Int, bundle: Bundle?)
    fun startTesterIPCDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int)
    fun isNeedActivateChmRemind(deviceId: Long, listType: Int): Boolean
    fun getLowPowerWakeUpEntity(deviceID: String, channelID: Int, listType: Int): LowPowerWakeUpEntity
    fun getDevStorageInfoForMsgList(): ArrayList<DevStorageInfoForMsg>
    fun startResetDevicePwd(activity: Activity, deviceID: String, channelID: Int, listType: Int)
    fun setDoorbellSwitch(devID: String, channelID: Int, listType: Int, enable: Boolean, callback: SwitchCallback, tag: String)
    fun reqPetDetectionStatus(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit)
    fun updateDeviceAlias(devID: String, cloudDeviceID: String?, channelID: Int, listType: Int, alias: String)
    fun getStorageSizeString(size: Long): String
    fun setDeviceNeedRefresh(needRefresh: Boolean, deviceID: String)
    fun reqPreviewBatteryInfo(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (PreviewBatteryInfo) -> Unit)
    fun reqDeviceOperation(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: LoadCallback)
    fun deleteLocationItem(scope: CoroutineScope, location: String?, callback: (Int) -> Unit)
    fun formatStorage(deviceId: Long, listType: Int, diskNames: ArrayList<String>, loadCallback: FormatCallback, tag: String)
    fun getLowPowerModeState(cloudDeviceID: String, channelID: Int, listType: Int): Int
    fun setRecordSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, enable: Boolean, loadCallback: LoadCallback)
    fun isDeviceSupportSetting(deviceBean: DeviceForList, listType: Int): Boolean
    fun setChannelImageConfig(deviceId: Long, listType: Int, channelID: Int, configType: Int, configValue: Int, extraValue: Int, loadCallback: LoadCallback)
    fun modifyDeviceName(scope: CoroutineScope, devID: String, newName: String, channelID: Int, listType: Int, nameType: Int, channelIndex: Int, callback: LoadCallback, tag: String)
    fun updateDeviceExtraInfo(devID: String, extraInfo: String?, channelID: Int, listType: Int)
    fun startBatteryDoorbellHomeFromFragment(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int)
    fun reqChannelsInfo(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: LoadCallback)
    fun startForcedRemoval(activity: Activity, deviceId: Long, listType: Int, isFromAdd: Boolean)
    fun checkCalibration(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, calibGroupMap: Map<Int, Int>, loadCallback: CalibrationCallback)
    fun setMotionDetect(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, checked: Boolean, callback: (Int) -> Unit)
    fun setOsdInfo(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit)
    fun checkDevicePwd(devID: String, channelID: Int, listType: Int, pwd: String, callback: LoadCallback, tag: String)
    fun startBatteryDoorbellPlaybackFromFragment(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int, playbackTime: Long, eventType: Int, playbackType: Int, fromType: Int)
    fun getLowPowerWakeUpStatus(deviceID: String, channelID: Int, listType: Int): Int
    fun startBatteryStatisticsDetails(activity: Activity, statisticsType: Int, deviceId: Long, channelID: Int, listType: Int, isSolarController: Boolean)
    fun setRecordMode(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, recordMode: Int, callback: LoadCallback)
    fun getDeviceAddress(cloudDeviceID: String): String
    fun startSettingActivityWithMode(activity: Activity, isCheckMode: Boolean)
    fun updateNetworkConfig(deviceId: String, channelID: Int, listType: Int, ip: String, netmask: String, gateway: String)
    fun setDeviceMode(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, mode: Int, callback: LoadCallback)
    fun startDeviceSettingModifyForResult(activity: Activity, deviceId: Long, listType: Int, settingType: Int, channelID: Int, bundle: Bundle?, needInit: Boolean)
    fun reqRingtoneList(devID: String, channelID: Int, listType: Int, callback: LoadCallback, tag: String)
    fun reqDoorbellStatusValue(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: StatusCallback)
    fun loadChannelStorageInfo(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: LoadCallback)
    fun isFirmwareRemindShown(devID: String, channelID: Int, firmwareVersion: String): Boolean
    fun setRecordType(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, recordType: Int, loadCallback: LoadCallback)
    fun setChannelMicList(scope: CoroutineScope, deviceId: String, channelIds: IntArray, listType: Int, callback: LoadCallback)
    fun batchModifyChannelPwd(devID: String, listType: Int, channelIdArray: IntArray, newPwd: String, oldPwd: String, callback: LoadCallback)
    fun setChannelEnable(devID: String, channelID: Int, listType: Int, enable: Boolean, loadCallback: LoadCallback, tag: String)
    fun reqImageSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: SwitchCallback)
    fun setAutoUpgrade(scope: CoroutineScope, deviceId: Long, listType: Int, channelID: Int, enable: Boolean, callback: UpgradeCallback)
    fun startBatteryStatisticsDetailsFromFragment(activity: Activity, fragment: Fragment, statisticsType: Int, deviceId: Long, channelID: Int, listType: Int, isSolarController: Boolean)
    fun reqChannelsAbility(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: LoadCallback)
    fun startDeviceMusicPlayer(activity: Activity, deviceId: Long, channelID: Int, listType: Int)
    fun startBatteryDoorbellBattery(activity: Activity, deviceId: Long, channelID: Int, listType: Int)
    fun isStorageAbnormal(sdCardInfo: DeviceStorageInfo): Boolean
    fun setChannelsStatus(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, channelIds: IntArray, loadCallback: LoadCallback)
    fun reqFirmwareUpgradeInfo(deviceId: Long, listType: Int, channelID: Int, tag: String)
    fun startDeviceSettingModifyFromFragment(activity: Activity, fragment: Fragment, deviceId: Long, channelID: Int, listType: Int, settingType: Int, bundle: Bundle?)
    fun reqFeatureSupport(devID: String, channelID: Int, listType: Int, callback: StorageLoadCallback<Boolean>)
    fun updateSwitchStatus(devID: String, channelID: Int, listType: Int, enable: Boolean)
    fun checkSecurityBulletinStatus(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, CheckSecurityBulletinStatusBean, String) -> Unit)
    fun formatDisk(scope: CoroutineScope, devID: String, listType: Int, channelID: Int, diskName: String, callback: FormatCallback)
    fun isDeviceLinkageSupport(deviceID: String, listType: Int): Boolean
    fun batchSetPassword(scope: CoroutineScope, devIDs: ArrayList<Long>, newPwd: String, veriCode: String, callback: (DeviceBatchSetPwdResponse) -> Unit)
    fun reqMultimediaUploadSpaceLeft(scope: CoroutineScope, devID: String, channelID: Int, callback: (Int, Int) -> Unit)
    fun modifyChannelPassword(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, pwdStrength: Int, newPwd: String, oldPwd: String, callback: LoadCallback)
    fun startDeviceSettingModifyWithoutDevice(activity: Activity, listType: Int, settingType: Int, bundle: Bundle?)
    fun getCloudServiceState(cloudDevID: String, channelID: Int, listType: Int, isForce: Boolean): Int
    fun isSonicDeviceAdd(): Boolean
    fun loadRingtoneAdjustList(isDefault: Boolean, usage: String, callback: DataCallback<List<AudioRingtoneAdjustBean>>)
    fun startDeviceSettingWithSnapshot(activity: Activity, deviceId: Long, listType: Int, channelID: Int, snapShotUrl: String)
    fun getDeviceSolarControllerStatus(devID: String, channelID: Int, listType: Int): Pair<String, String>?
    fun startDeviceSettingModifyByType(activity: Activity, deviceId: Long, listType: Int, settingType: Int, channelID: Int)
    fun reqRecordPlan(scope: CoroutineScope, deviceId: Long, listType: Int, callback: (String) -> Unit)
}
