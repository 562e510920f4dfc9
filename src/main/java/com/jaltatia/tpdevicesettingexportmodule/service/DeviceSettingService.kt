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

import callback.BatchReqCallback
import callback.DeviceReqCallback
import callback.QueryReqCallback
import callback.ReqCallback
import net.melsatia.ResultCallback
import callback.StatusReqCallback
import callback.ValueCallback

import handler.ResultHandler

import listener.DataListener
import app.device.callback.TaskListener

/**
 * Extends ARouter's IProvider, so an implementation is obtained through ARouter's service lookup
 * and must also provide IProvider's init(Context). Device ids are declared as String in most
 * methods and as Long in others. Each call must pass the form its own signature declares, because
 * this contract implies no conversion between them.
 */
interface DeviceSettingService : IProvider {

    fun devReqLoadDeviceSetting(deviceId: Long, channelId: Int, callback: DeviceReqCallback)

    fun getChmUpgradeInfo(): ChmUpgradeInfoBean

    fun devReqSetStringParams(
        scope: CoroutineScope,
        deviceId: String,
        firstValue: String,
        secondValue: String,
        callback: (Int) -> Unit
    )

    fun isEncryptionEnabled(deviceId: String, channelId: Int, frameId: Int): Boolean

    /**
     * The device id is a String here, while network, time and other open methods take it as a
     * Long.
     */
    fun openDeviceSettingPage(activity: Activity, deviceId: String, channelId: Int, type: Int)

    fun devReqGetChannelSetting(scope: CoroutineScope, deviceId: String, channelId: Int, callback: ReqCallback)

    fun getTypeName(type: Int): String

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
        callback: BatchReqCallback
    )

    fun resetCache()

    fun devReqRefresh(deviceId: String, listType: Int, callback: ReqCallback)

    fun openAlarmSettings(activity: Activity)

    fun openNetworkSettings(activity: Activity, deviceId: Long, channelId: Int, type: Int)

    fun openDeviceInfo(activity: Activity)

    fun devReqGetLocation(
        scope: CoroutineScope,
        deviceId: String,
        locationId: String,
        callback: (Int, LocationBean) -> Unit
    )

    fun devReqGetChannelEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    )

    fun devReqSetWithTag(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: ReqCallback,
        tag: String
    )

    fun devReqGetSwitchStatus(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    )

    /**
     * Takes no CoroutineScope, so a caller's scope cannot bound this request through the
     * signature. The tag string is the only extra identifier supplied.
     */
    fun devReqGetWithTag(deviceId: String, channelId: Int, listType: Int, callback: ReqCallback, tag: String)

    fun devReqSetEnable(deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: ReqCallback)

    fun devReqReloadDeviceSetting(deviceId: Long, channelId: Int, callback: DeviceReqCallback)

    fun devReqSetDoubleEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        firstEnable: Boolean,
        secondEnable: Boolean,
        callback: (Int) -> Unit
    )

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
    )

    fun devReqSetChannelEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        enable: Boolean,
        callback: (Int) -> Unit
    )

    fun devReqSetEnableValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        enable: Boolean,
        value: Int,
        callback: ReqCallback
    )

    fun setDeviceStringFlag(deviceId: String, channelId: Int, key: String, value: Boolean)

    fun getFormatText(first: Int, second: Int): String

    /**
     * deviceId comes last here, after the channel array and the callback. devReqByChannels instead
     * takes deviceId second, so keep the two orders apart when passing arguments by position.
     */
    fun devReqByChannelIds(channelIds: IntArray, callback: ResultCallback<String>, deviceId: String)

    fun isSupportFunction(deviceId: String, channelId: Int, function: String): Boolean

    fun devReqGetStatusInfo(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: StatusReqCallback
    )

    fun devReqCheckSupport(scope: CoroutineScope, deviceId: String, channelId: Int, handler: ResultHandler<Boolean>)

    fun setTimeZone(deviceId: String, channelId: Int, type: Int, timezoneIndex: Int, enableTimeEnable: Int)

    fun openCloudStorage(fragment: Fragment, deviceId: Long, channelId: Int)

    fun devReqGetBackendFrameStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, List<BackendFrameStatus>) -> Unit
    )

    fun devReqGetChannelConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: ReqCallback
    )

    fun startChannelSettingActivity(activity: Activity, deviceId: String, channelId: Int)

    fun getSubType(type: Int): Int

    fun getDeviceAudioPair(deviceId: String, channelId: Int, type: Int): Pair<String, String>

    fun devReqGetLongValue(scope: CoroutineScope, deviceId: String, channelId: Int, callback: ResultCallback<Long>)

    fun devReqGetStorageInfoForFileList(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        listener: DataListener<ArrayList<DevStorageInfoForFileList>>
    )

    fun devReqSetStringEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: String,
        enable: Boolean,
        callback: ReqCallback
    )

    fun isLowPowerBatteryModeEnable(deviceId: String, channelId: Int, type: Int): Boolean

    fun devReqGetConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: ReqCallback
    )

    /**
     * Fragment overload of openSirenSettings; an Activity overload with the same trailing
     * parameters also exists.
     */
    fun openSirenSettings(
        fragment: Fragment, deviceId: Long, channelId: Int, type: Int, detectionType: Int
    )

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
        callback: ReqCallback
    )

    fun devReqSetStrings(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        firstValue: String,
        secondValue: String,
        callback: ReqCallback
    )

    fun startSettingActivityWithBundle(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        subType: Int,
        extras: Bundle
    )

    fun openDeviceDetail(activity: Activity, deviceId: String)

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
    )

    fun startSettingActivityForResult(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        subType: Int,
        requestCode: Int
    )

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
        callback: ResultCallback<String>
    )

    /**
     * This is a suspend function that also takes a CoroutineScope. It can only be called from a
     * coroutine or another suspend function, and unlike the callback-based requests it returns its
     * Boolean result directly to the caller.
     */
    suspend fun devReqCheckEnable(scope: CoroutineScope, deviceId: String, channelId: Int): Boolean

    /**
     * Activity overload of openSirenSettings, chosen when the first argument is an Activity.
     */
    fun openSirenSettings(
        activity: Activity, deviceId: Long, channelId: Int, type: Int, detectionType: Int
    )

    fun devReqGetIntPair(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, Int) -> Unit
    )

    fun isKorea(): Boolean

    fun getIntValueByKey(deviceId: String, channelId: Int, listType: Int, key: String, enable: Boolean): Int

    fun devReqSetIntArray(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        values: IntArray,
        callback: ReqCallback
    )

    fun devReqGetStorageInfoForMsg(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        listener: DataListener<ArrayList<DevStorageInfoForMsg>>
    )

    fun openSdCardSettings(fragment: Fragment, deviceId: Long, channelId: Int, type: Int)

    /**
     * The result is nullable, so callers must check for null before reading capability fields.
     */
    fun getLampCapability(deviceId: String, channelId: Int, type: Int): LampCapabilityBean?

    fun devReqGetAudioCloudDetails(
        scope: CoroutineScope,
        ids: List<String>,
        callback: ResultCallback<List<AudioCloudDetailBean>>
    )

    /**
     * The callback receives an Int, the SIM config list and a Boolean in one call.
     */
    fun devReqGetSimConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, List<SimConfigBean>, Boolean) -> Unit
    )

    fun openTimeSettings(activity: Activity, deviceId: Long, channelId: Int, type: Int)

    fun setPowerLedRequired(deviceId: String, channelId: Int, type: Int, powerLed: Int)

    /**
     * Overload without a channel id, chosen by argument count. The listener receives the same list
     * type as the channel-specific form.
     */
    fun devReqGetStorageInfoForMsg(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        listener: DataListener<ArrayList<DevStorageInfoForMsg>>
    )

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
    )

    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    fun getStorageInfo(id: String, frameId: Int, ch: Int): ArrayList<DeviceStorageInfo>?

    fun getBatteryCapability(deviceId: String, channelId: Int, type: Int): BatteryCapabilityBean?

    fun devReqGetDoubleValues(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: ResultCallback<DoubleArray>
    )

    fun getDisplayValue(type: Int, subType: Int, enable: Boolean, listType: Int): Int

    fun devReqGetIntValue(scope: CoroutineScope, deviceId: String, channelId: Int, callback: ValueCallback<Int>)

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
        callback: ReqCallback
    )

    fun getOfflineStatus(id: String, frameId: Int, ch: Int): Boolean

    fun devReqSetChannelValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int) -> Unit
    )

    fun devReqDeleteChannelValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int) -> Unit
    )

    fun isSettingSupported(deviceId: String, channelId: Int, type: Int): Boolean

    fun startGeneralSettingActivity(activity: Activity)

    /**
     * Declared non-null, so Kotlin callers need no null check, although the list may still be
     * empty.
     */
    fun getNVRBatchModifyPwdResult(deviceId: String, channelId: Int): ArrayList<NVRBatchModifyPwdResultBean>

    fun startSettingHomeActivity(activity: Activity)

    fun callSetPtzPresetPage(
        activity: Activity,
        deviceId: Long,
        channelId: Int,
        channelList: ArrayList<Int>,
        isCloud: Boolean,
    )

    /**
     * Both values are nullable Int, so callers may leave either one unset.
     */
    fun devReqGetOptionalValue(
        scope: CoroutineScope,
        deviceId: String,
        firstValue: Int?,
        secondValue: Int?,
        listType: Int,
        callback: ResultCallback<Int>
    )

    fun openStorageSettings(activity: Activity, deviceId: String, channelId: Int, type: Int)

    fun setDeleteMessage(deviceId: String, channelId: Int, messageIdList: String)

    fun devReqResetChannelValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int) -> Unit
    )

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
        callback: ReqCallback,
        tag: String
    )

    fun devReqSetStatusInfo(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: StatusReqCallback
    )

    fun release()

    fun openRecordStorage(activity: Activity, deviceId: Long, channelId: Int, type: Int)

    /**
     * The callback receives four values in a fixed order: an Int, two Strings and a Boolean.
     */
    fun devReqGetStringPairStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (Int, String, String, Boolean) -> Unit
    )

    fun isPreviewEnable(deviceId: Long, channelId: Int, type: Int): Boolean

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
    )

    fun openPrivacyMask(activity: Activity, deviceId: Long, channelId: Int, type: Int)

    fun getPlayButtonStatus(deviceId: Long, channelId: Int): Boolean

    fun getLowPowerWakeUp(deviceId: String, channelId: Int, type: Int): LowPowerWakeUpEntity?

    fun getStorageInfoForMsgList(): ArrayList<DevStorageInfoForMsg>

    fun openChannelSettingPage(activity: Activity, deviceId: String, channelId: Int, type: Int)

    /**
     * Takes a StatusReqCallback rather than a ReqCallback. It has no scope, only a trailing tag.
     */
    fun devReqSetStatusEnable(
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: StatusReqCallback,
        tag: String
    )

    fun devReqGetSupportStatus(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    )

    fun updateChannelInfo(deviceId: String, key: String, channelId: Int, listType: Int, value: String)

    fun getDeviceNameById(deviceId: Long): String

    /**
     * enable comes before deviceId here, which is the reverse of the neighbouring setters that
     * lead with the device id.
     */
    fun setLowPowerBatteryMode(enable: Boolean, deviceId: String)

    fun devReqGetPreviewBatteryInfo(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: (PreviewBatteryInfo) -> Unit
    )

    fun devReqSetConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: ReqCallback
    )

    fun devReqDevice(scope: CoroutineScope, deviceId: String, callback: (Int) -> Unit)

    fun getLowPowerStatus(deviceId: String, channelId: Int, type: Int): LowPowerStatus?

    fun startBatchTask(deviceId: Long, channelId: Int, items: ArrayList<String>, listener: TaskListener, tag: String)

    fun getCurrentMode(deviceId: String, channelId: Int, type: Int): Int

    fun devReqSetListEnable(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: ReqCallback
    )

    /**
     * deviceForList is nullable, so an implementation must answer even when no device is given.
     */
    fun isDeviceSupported(deviceForList: DeviceForList?, function: Int): Boolean

    fun devReqSetIntValues(
        deviceId: Long,
        channelId: Int,
        listType: Int,
        firstValue: Int,
        secondValue: Int,
        thirdValue: Int,
        callback: ReqCallback
    )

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
        callback: ReqCallback,
        tag: String
    )

    fun setChannelString(deviceId: String, value: String, channelId: Int, listType: Int)

    fun openStorageDetail(fragment: Fragment, deviceId: Long, channelId: Int, type: Int)

    fun devReqGetStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: ReqCallback
    )

    fun startCloudSettingActivity(activity: Activity, deviceId: Long, channelId: Int, isCloud: Boolean)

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
        callback: BatchReqCallback
    )

    fun devReqSetSwitch(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: (Int) -> Unit
    )

    fun devReqGetEnableStatus(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    )

    fun getLocationInfoList(): List<LocationInfoBean>

    fun devReqSetStringWithTag(
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: String,
        callback: ReqCallback,
        tag: String
    )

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
    )

    fun getNightModeValue(deviceId: String, channelId: Int, type: Int): Int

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
    )

    fun devReqSetIntValue(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: Int,
        callback: ReqCallback
    )

    fun getDeviceModel(deviceId: String): String

    fun showSwitchDialog(activity: Activity, tips: Boolean)

    fun setChannelStrings(
        deviceId: String,
        channelId: Int,
        listType: Int,
        firstValue: String,
        secondValue: String,
        thirdValue: String
    )

    fun devReqSetMode(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        mode: Int,
        callback: ReqCallback
    )

    fun openLinkedSettings(activity: Activity, deviceId: Long, channelId: Int, type: Int, channelCount: Int, channels: Bundle?, isSupport2k: Boolean)

    /**
     * Like the other tagged requests, this has no CoroutineScope parameter; tag is the only extra
     * identifier passed in.
     */
    fun devReqRefreshWithTag(deviceId: String, channelId: Int, listType: Int, callback: ReqCallback, tag: String)

    fun devReqQuery(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: QueryReqCallback
    )

    fun devReqUpdate(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: ReqCallback
    )

    fun hasFunctionEnabled(deviceId: String, channelId: Int, function: String): Boolean

    fun devReqSetLevel(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        level: Int,
        callback: ReqCallback
    )

    /**
     * Here deviceId comes second and a scope is required; devReqByChannelIds uses a different
     * order and takes no scope.
     */
    fun devReqByChannels(
        scope: CoroutineScope,
        deviceId: String,
        channelIds: IntArray,
        listType: Int,
        callback: ReqCallback
    )

    /**
     * Takes no scope, and the channel array comes after listType.
     */
    fun devReqSetChannelsStrings(
        deviceId: String,
        listType: Int,
        channelIds: IntArray,
        firstValue: String,
        secondValue: String,
        callback: ReqCallback
    )

    /**
     * Has no CoroutineScope; the tag is passed after the callback, as in the other tagged setters.
     */
    fun devReqSetEnableWithTag(
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: ReqCallback,
        tag: String
    )

    /**
     * The result is nullable, so callers must handle the case where no setting record is returned.
     */
    fun getDeviceForSetting(deviceId: String, channelId: Int, type: Int): DeviceForSetting?

    fun devReqRefreshStatusInfo(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: StatusReqCallback
    )

    fun devReqSetDeviceEnable(
        scope: CoroutineScope,
        deviceId: Long,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        callback: DeviceReqCallback
    )

    fun openFragmentSettings(
        activity: Activity,
        settingsFragment: Fragment,
        type: Int,
        deviceId: Long,
        channelId: Int,
        featureTypeId: Int,
        isCloud: Boolean
    )

    fun devReqReset(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: ReqCallback
    )

    fun startShareTimeTipsActivity(activity: Activity, deviceId: Long, channelId: Int, currentTimezone: Int)

    fun startDeviceInfoActivity(activity: Activity, deviceId: Long, channelId: Int, type: Int)

    /**
     * Takes the storage record itself rather than device and channel ids.
     */
    fun isStorageConnectOrUnFormat(s: DeviceStorageInfo): Boolean

    fun devReqSetChannelArray(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        values: IntArray,
        callback: ReqCallback
    )

    fun getSettingVersion(): Int

    fun setLocalChannelString(deviceId: Long, channelId: Int, listType: Int, value: String)

    fun openCrossSettings(
        activity: Activity,
        fragment: Fragment,
        deviceId: Long,
        channelId: Int,
        type: Int,
        mode: Int,
        extras: Bundle
    )

    fun devReqCheckStatus(deviceId: String, channelId: Int, listType: Int, listener: DataListener<Boolean>)

    fun lightEnable(deviceId: String, channelId: Int, compareValue: Int, enable: Boolean)

    fun devReqCheckSecurityBulletinStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: (Int, CheckSecurityBulletinStatusBean, String) -> Unit
    )

    fun devReqStartTask(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: String,
        listener: TaskListener
    )

    fun isRegionSupport(deviceId: String, channel: Int): Boolean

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
    )

    fun devReqGetValuePair(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        callback: (Int, Int) -> Unit
    )

    fun devReqSetStringValues(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        value: Int,
        firstValue: String,
        secondValue: String,
        callback: ReqCallback
    )

    fun getDoorbellCapability(deviceId: String, channelId: Int, type: Int): DoorbellCapabilityBean?

    fun openDeviceSettings(activity: Activity, type: Int, configurationType: Int, extras: Bundle?)

    fun getEnableValue(deviceId: String, channelId: Int, listType: Int, enable: Boolean): Int

    fun isOverseaMode(): Boolean

    /**
     * page is a String that defaults to "0", not an Int, so a caller holding a numeric page must
     * convert it. Because callback comes after page, a Kotlin caller who omits page must pass
     * callback by name; passed by position it would land on page and fail to compile.
     */
    fun devCloudReqGetCloudVoiceListByPage(
        enable: Boolean,
        page: String = "0",
        callback: ResultCallback<List<AudioRingtoneAdjustBean>>
    )

    fun startSettingActivityWithTag(activity: Activity, deviceId: Long, channelId: Int, listType: Int, tag: String)

    fun getDeviceStringPair(deviceId: String, channelId: Int, type: Int): Pair<String, String>

    fun openVoiceSettings(activity: Activity, deviceId: Long, channelId: Int, type: Int, currentMode: Int)

    fun devReqGetStringValue(scope: CoroutineScope, deviceId: Long, channelId: Int, callback: (String) -> Unit)

}
