/*
 * Declares the device-settings service that other modules call. It offers synchronous lookups of a
 * device's or channel's capabilities and stored state, methods that open settings screens from an
 * Activity or Fragment, and device or cloud requests that answer through callbacks, listeners or
 * Kotlin lambdas, many of them taking the caller's CoroutineScope. A device is named by a String
 * devID or cloud ID, or by a Long deviceId, along with a channel and a list type. Most members are
 * abstract, but several default methods turn one callback style into another: both
 * refreshDeviceInfo overloads and refreshDevice end in the three-argument refreshDeviceInfo,
 * fetchFlag ends in reqFeatureSupport, the ProgressCallback formatStorage ends in formatDisk, and
 * setContrast ends in reqDeviceStatus. reqVisitorModeStatus and reqLoadStorageInfo skip the
 * implementing class and call FaceVisitorRepository and DeviceSettingManagerImpl directly.
 */
package com.jaltatia.tpdevicesettingexportmodule.service

import app.device.callback.TaskListener
import app.device.callback.ResultListener
import app.device.callback.StatusListener
import app.device.callback.FinishListener
import callbacks.ResponseHandler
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
import settingcallback.StatusCallback
import settingcallback.LoadCallback
import net.melsatia.ProgressCallback
import net.melsatia.ResultCallback
import app.obrazo.DevRequestCallback
import app.obrazo.FaceVisitorRepository
import com.jaltatia.deviceinfoliststorage.DevResponse
import settingcallback.SwitchCallback
import settingcallback.ValueCallback

import request.RequestCallback

import storagecallback.StorageLoadCallback
import storagecallback.FormatCallback

/**
 * Extends ARouter's IProvider, so an implementation can be registered as an ARouter service and
 * looked up by other modules without a compile-time reference. IProvider also requires
 * init(Context), which the implementing class supplies.
 */
interface DeviceSettingService : IProvider {

    /**
     * The nullable return leaves the no-capability case to the caller, who must check for null.
     * getDoorbellCapability and getLowPowerWakeUp take the same three arguments but return
     * non-null types.
     */
    fun getLampCapability(deviceId: String, channelId: Int, type: Int): LampCapabilityBean?

    fun getBatteryCapability(deviceId: String, channelId: Int, type: Int): BatteryCapabilityBean?

    fun getLowPowerWakeUp(deviceId: String, channelId: Int, type: Int): LowPowerWakeUpEntity

    /**
     * Nullable like getLampCapability. getLowPowerWakeUpStatus and getLowPowerModeState give plain
     * Int answers for a device instead of an object.
     */
    fun getLowPowerStatus(deviceId: String, channelId: Int, type: Int): LowPowerStatus?

    fun getLocationInfoList(): List<LocationInfoBean>

    /**
     * Needs an Activity to host the dialog, and tips is the only option the caller controls.
     */
    fun showSwitchDialog(activity: Activity, tips: Boolean)

    /**
     * Nullable, and keyed by the same (deviceId, channelId, type) triple as the capability
     * getters, so one set of arguments fetches both the settings entry and its capabilities.
     */
    fun getDeviceForSetting(deviceId: String, channelId: Int, type: Int): DeviceForSetting?

    fun isChannelUnavailable(cloudDeviceId: String, channelId: Int): Boolean

    /**
     * Takes no device arguments, so one value holds for the whole service rather than for each
     * device.
     */
    fun getSettingVersion(): Int

    /**
     * Takes both an Activity and a Fragment, and a Long deviceId instead of the String IDs the
     * getters use. extras is nullable, so a caller with nothing extra passes null.
     */
    fun openCrossSettings(
        activity: Activity,
        fragment: Fragment,
        deviceId: Long,
        channelId: Int,
        type: Int,
        mode: Int,
        extras: Bundle?
    )

    /**
     * Returns a non-null bean, so callers do not null-check it the way they must for
     * getLampCapability.
     */
    fun getDoorbellCapability(deviceId: String, channelId: Int, type: Int): DoorbellCapabilityBean

    /**
     * A suspend function, so it can only be called from a coroutine or another suspend function.
     * It still takes a nullable scope and a nullable cloudDeviceId, and it returns its Boolean
     * directly instead of through a callback.
     */
    suspend fun chekcSecurityAsync(scope: CoroutineScope?, cloudDeviceId: String?, channelId: Int): Boolean
    /**
     * Reports through UpgradeCallback. reqChmUpgradeStatus takes the same deviceId and listType
     * with the same callback type, while checkChmUpgradeInfo answers synchronously with no
     * arguments.
     */
    fun startChmUpgrade(deviceId: Long, listType: Int, upgradeCallback: UpgradeCallback)
    fun checkChmUpgradeInfo(): ChmUpgradeInfoBean
    /**
     * The lambda gets only an Int, with no data object, so success or failure has to be read from
     * that number alone.
     */
    fun loginCenterControl(scope: CoroutineScope, mac: String, username: String, password: String, callback: (Int) -> Unit)
    /**
     * queryAiAssistantSetting below has exactly the same parameter list and lambda type, so the
     * compiler cannot catch a call that uses the wrong one.
     */
    fun queryAiAssistantStatus(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int) -> Unit)
    fun queryAiAssistantSetting(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int) -> Unit)
    /**
     * Shares its (deviceID, channelID, listType) signature and synchronous Boolean answer with
     * isNotSupportDoorbellDet, isSupportDisassembleDet and isSupportPackageDet.
     */
    fun isSupportPeopleVisitDet(deviceID: String, channelID: Int, listType: Int): Boolean
    fun startSuperDefinitionActivity(activity: Activity, deviceID: String, channelID: Int, listType: Int)
    /**
     * Unlike loadDevStorageForFileList and loadDevStorageForMsg, this takes no channel and reports
     * through a plain LoadCallback with no typed result.
     */
    fun loadStorageInfo(scope: CoroutineScope, devID: String, listType: Int, loadCallback: LoadCallback)
    /**
     * Takes the same status Int as getDiskStatusColor, so a disk row's text and its color come
     * from one value.
     */
    fun getDiskStatusString(status: Int): String
    /**
     * startCalibration, checkCalibration and saveCalibration all take a calibGroupMap of Int to
     * Int. Start and check report through CalibrationCallback, while save reports through a plain
     * LoadCallback.
     */
    fun startCalibration(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, calibGroupMap: Map<Int, Int>, loadCallback: CalibrationCallback)
    /**
     * Takes no arguments and no callback. isAudioAlgorithmConfigLoaded reports its state, and
     * releaseAudioAlgorithmConfig is its counterpart.
     */
    fun loadAudioAlgorithmConfig()
    /**
     * Both the four-argument refreshDeviceInfo and refreshDevice below end here, so this method
     * alone decides what a refresh does, and changes to the order of its callbacks reach their
     * callers too.
     */
    fun refreshDeviceInfo(devID: String, listType: Int, callback: LoadCallback)

    /** Reads the device's information again, with no one waiting for the answer. */
    fun refreshDeviceInfo(devID: String, cloudDeviceID: String?, channelID: Int, listType: Int) =
        refreshDeviceInfo(devID, listType, object : LoadCallback {
            // Both callbacks are empty, so the start and the result code are dropped. Only devID
            // and listType are passed on, and cloudDeviceID and channelID are not used.
            override fun onLoading() {}
            override fun onRequest(errorCode: Int) {}
        })

    /** Reads the device's information again; the listener hears the start and the result code. */
    fun refreshDevice(devID: String, channelID: Int, listType: Int, force: Boolean, listener: StatusListener) =
        refreshDeviceInfo(devID, listType, object : LoadCallback {
            // Maps the LoadCallback onto the StatusListener: onLoading goes to onLoading and
            // onRequest goes to onFinish.
            override fun onLoading() = listener.onLoading()
            // Only devID and listType reach refreshDeviceInfo. channelID and force are never
            // passed on, so a call with force true behaves the same as one with force false.
            override fun onRequest(errorCode: Int) = listener.onFinish(errorCode)
        })

    /** Renames the device (the cloud's name for a device of the account's list); the listener gets the result code. */
    fun reqModifyDeviceAlias(scope: CoroutineScope, devID: String, alias: String, listType: Int, channelID: Int,
                             devType: Int, flag: Int, listener: StatusListener, tag: String)
    /**
     * jumpToIntroPage below calls this with the same Activity and nothing else, so both open the
     * same screen unless an implementation overrides one of them.
     */
    fun startSettingActivity(activity: Activity)

    /** Opens the device settings, where a feature that is off is introduced and turned on. */
    fun jumpToIntroPage(activity: Activity) = startSettingActivity(activity)
    /**
     * Also available as startBatteryDoorbellHomeWithTab, which adds a tab index and a fromType,
     * and as startBatteryDoorbellHomeFromFragment, which takes a Fragment instead of an Activity.
     */
    fun startBatteryDoorbellHome(activity: Activity, deviceId: Long, channelID: Int, listType: Int)
    fun startCenterControlChoose(activity: Activity)
    /**
     * The lambda gets an Int code and a non-null LocationBean together, so even a failed lookup
     * has to hand over a bean. lat and lng are Strings, not numbers.
     */
    fun getAddressByLatLng(scope: CoroutineScope, lat: String, lng: String, callback: (Int, LocationBean) -> Unit)
    fun reqSwitchStatus(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, Boolean) -> Unit)
    /**
     * tag is a String the caller chooses, like the tag parameters of the other request methods.
     */
    fun reqDoorbellSetting(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: LoadCallback, tag: String)
    /**
     * Takes no on/off argument. The Boolean comes back in the callback, next to the Int code.
     */
    fun setPrivacyMode(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit)
    /**
     * Names the target by mac and takes no CoroutineScope, unlike loginCenterControl, which takes
     * both.
     */
    fun reqCenterControlInfo(mac: String, channelID: Int, listType: Int, callback: LoadCallback, tag: String)
    /**
     * Has no CoroutineScope parameter, unlike setCloudDeviceSwitch and setWifiSwitch, and reports
     * through LoadCallback.
     */
    fun setDeviceSwitch(devID: String, channelID: Int, listType: Int, enable: Boolean, callback: LoadCallback)
    fun reqChmUpgradeStatus(deviceId: Long, listType: Int, upgradeCallback: UpgradeCallback)
    /**
     * Takes two Booleans side by side, as setAlarmSwitch does, so swapping firstEnable and
     * secondEnable still compiles.
     */
    fun setSwitches(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, firstEnable: Boolean, secondEnable: Boolean, callback: (Int) -> Unit)
    /**
     * playbackTime is a Long and the three type codes are Ints.
     * startBatteryDoorbellPlaybackFromFragment takes the same tail of arguments with a Fragment in
     * place of the Activity.
     */
    fun startBatteryDoorbellPlayback(activity: Activity, deviceId: Long, channelID: Int, listType: Int, playbackTime: Long, eventType: Int, playbackType: Int, fromType: Int)
    /**
     * Names the device by its cloud ID rather than devID and takes no listType.
     */
    fun setCloudDeviceSwitch(scope: CoroutineScope, cloudDeviceID: String, channelID: Int, enable: Boolean, callback: (Int) -> Unit)
    /**
     * subId is an extra Int beside channelID. The result arrives through LoadCallback.
     */
    fun setLowPowerMode(scope: CoroutineScope, devID: String, channelID: Int, isOpen: Boolean, subId: Int, callback: LoadCallback)
    /**
     * isFirmwareIgnored takes the same (devID, channelID, firmwareVersion) triple, so the ignore
     * mark belongs to one firmware version of one channel.
     */
    fun setFirmwareIgnored(devID: String, channelID: Int, firmwareVersion: String, ignored: Boolean)
    /**
     * Builds a String from an hour and a minute.
     */
    fun getTimeString(hour: Int, minute: Int): String
    /**
     * Takes an array of product types and reports a String result through ResultListener.
     */
    fun loadChannelIds(productTypeArray: IntArray, callback: ResultListener<String>, tag: String)
    fun isFirmwareIgnored(devID: String, channelID: Int, firmwareVersion: String): Boolean
    /**
     * Reports through SwitchCallback, the same type setDoorbellSwitch uses, so reading and writing
     * the switch share one callback shape.
     */
    fun reqDoorbellSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: SwitchCallback)
    /**
     * Its typed result is a Boolean delivered through RequestCallback, a different callback family
     * from the LoadCallback methods.
     */
    fun checkCloudServiceStatus(scope: CoroutineScope, cloudDeviceID: String, channelID: Int, callback: RequestCallback<Boolean>)
    /**
     * Returns Unit and takes no callback, so the caller learns nothing about the outcome.
     * configType and configValue are both Int and easy to swap.
     */
    fun updateChannelConfig(devID: String, channelID: Int, listType: Int, configType: Int, configValue: Int)
    fun startNVRDetect(fragment: Fragment, deviceId: Long, listType: Int)
    /**
     * The callback gets a code and a list of BackendFrameStatus. getBackendFrameStatus at the end
     * of the interface gives a single Boolean instead.
     */
    fun reqBackendFrameStatus(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, callback: (Int, List<BackendFrameStatus>) -> Unit)
    fun reqDoorbellRingSetting(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: LoadCallback)
    fun startFlowCardInfo(activity: Activity, devID: String, listType: Int)
    /**
     * See getDiskStatusString: both take the same status Int.
     */
    fun getDiskStatusColor(status: Int): Int
    /**
     * Returns a non-null Pair of two Strings, while getDeviceSolarControllerStatus, with the same
     * arguments, returns a nullable Pair.
     */
    fun reqSolarControllerStatus(devID: String, channelID: Int, listType: Int): Pair<String, String>
    /**
     * The device time arrives as a Long through ResultCallback.
     */
    fun reqDeviceTime(scope: CoroutineScope, devID: String, listType: Int, callback: ResultCallback<Long>)
    /**
     * Returns its list through StorageLoadCallback, typed as an ArrayList of
     * DevStorageInfoForFileList. loadDevStorageForMsg has the same shape for message storage.
     */
    fun loadDevStorageForFileList(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: StorageLoadCallback<ArrayList<DevStorageInfoForFileList>>)
    /**
     * The asynchronous form of verifyDevicePassword: the result comes through LoadCallback instead
     * of an Int return value.
     */
    fun verifyDevicePasswordAsync(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, password: String, isAdmin: Boolean, callback: LoadCallback)
    fun isNotSupportDoorbellDet(deviceID: String, channelID: Int, listType: Int): Boolean
    /**
     * Reports through LoadCallback with no typed result, so only the error code reaches the
     * caller.
     */
    fun reqDevSelfCheck(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, callback: LoadCallback)
    /**
     * chargeType is the only argument beyond the usual device triple.
     */
    fun startBatteryDoorbellChargeHelp(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int, chargeType: Int)
    /**
     * Uses the same calibGroupMap shape as startCalibration, but reports through LoadCallback.
     */
    fun saveCalibration(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, calibGroupMap: Map<Int, Int>, loadCallback: LoadCallback)
    /**
     * The order here is oldPwd then newPwd, while batchModifyChannelPwd and modifyChannelPassword
     * take newPwd then oldPwd. All are Strings, so a swap compiles silently.
     */
    fun modifyDevicePassword(scope: CoroutineScope, devID: String, listType: Int, oldPwd: String, newPwd: String, callback: LoadCallback)
    /**
     * bundle is nullable. startDeviceSettingModifyForResult adds needInit, and
     * startDeviceSettingModifyWithoutDevice drops the deviceId and channelID.
     */
    fun startDeviceSettingModify(activity: Activity, deviceId: Long, listType: Int, settingType: Int, channelID: Int, bundle: Bundle?)
    fun startCenterControlMessageRecord(activity: Activity, mac: String)
    /**
     * Only address is required. country, province, city and district are nullable, and the lambda
     * gets just an Int code.
     */
    fun setDeviceAddress(scope: CoroutineScope, cloudDeviceID: String, address: String, country: String?, province: String?, city: String?, district: String?, callback: (Int) -> Unit)
    fun startBatteryDoorbellHomeWithTab(activity: Activity, deviceId: Long, channelID: Int, listType: Int, tabIndex: Int, fromType: Int)
    /**
     * Takes many String fields in a row (recordType, clientType, clientId, ip), so positional
     * mix-ups still compile. access is nullable.
     */
    fun bindDeviceAccount(scope: CoroutineScope, devId: String, deviceId: Long, recordType: String, clientType: String, clientId: String, ip: String, access: String?, loginRecordLogFeature: Boolean, callback: ResultCallback<String>)
    fun startSecurityTesterDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int, fromType: Int)
    /**
     * The lambda gets two Ints, a result code and a value.
     */
    fun reqWorkMode(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, Int) -> Unit)
    /**
     * See loadAudioAlgorithmConfig.
     */
    fun isAudioAlgorithmConfigLoaded(): Boolean
    /**
     * Synchronous: it returns the Int result directly. verifyDevicePasswordAsync is the callback
     * form.
     */
    fun verifyDevicePassword(devID: String, channelID: Int, listType: Int, password: String, isAdmin: Boolean): Int
    /**
     * setChannelsStatus has exactly the same parameter list, so the read and the write differ only
     * by name.
     */
    fun reqChannelsStatus(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, channelIds: IntArray, loadCallback: LoadCallback)
    /**
     * Like loadDevStorageForFileList but typed for DevStorageInfoForMsg. loadStorageInfoForMsg
     * gives the same result type without a channel.
     */
    fun loadDevStorageForMsg(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: StorageLoadCallback<ArrayList<DevStorageInfoForMsg>>)
    /**
     * The Fragment form of startDeviceSetting(activity, deviceId, listType, channelID), with the
     * same argument order.
     */
    fun startDeviceSettingFromFragment(fragment: Fragment, deviceId: Long, listType: Int, channelID: Int)
    /** Opens a channel's bound battery doorbell from a recorder's channel list, for a result (BaseNVRChannelFragment); jumpFrom is the doorbell home's jump source. */
    fun startDeviceSettingForResult(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int, parentDeviceId: Long, parentChannelId: Int, parentListType: Int, jumpFrom: Int)
    /**
     * Takes a list of file IDs and answers with a list of AudioCloudDetailBean. setRingtoneAudio
     * accepts one such bean, or null.
     */
    fun loadCloudAudioDetails(scope: CoroutineScope, fileIdList: List<String>, callback: ResultCallback<List<AudioCloudDetailBean>>)
    /**
     * The lambda gets a code, a list of SimConfigBean and a Boolean.
     */
    fun reqSimConfig(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, List<SimConfigBean>, Boolean) -> Unit)
    fun startDeviceModifyPwd(activity: Activity, deviceId: Long, listType: Int, channelID: Int)
    /**
     * Returns Unit with no callback.
     */
    fun updateChannelStatus(devID: String, channelID: Int, listType: Int, status: Int)
    fun loadStorageInfoForMsg(scope: CoroutineScope, devID: String, listType: Int, callback: StorageLoadCallback<ArrayList<DevStorageInfoForMsg>>)
    /**
     * model, hardwareVersion and firmwareVersion are each nullable, so any of them can be left out
     * with null.
     */
    fun updateDeviceInfo(devID: String, listType: Int, model: String?, hardwareVersion: String?, firmwareVersion: String?)
    /**
     * Returns a non-null ArrayList synchronously.
     */
    fun getDeviceStorageInfoList(devID: String, channelID: Int, listType: Int): ArrayList<DeviceStorageInfo>
    /**
     * The location arrives as a DoubleArray through ResultCallback.
     */
    fun reqDeviceLocation(scope: CoroutineScope, devID: String, listType: Int, callback: ResultCallback<DoubleArray>)
    /**
     * Combines battery percent, status, charging state and type into one Int.
     */
    fun getBatteryIconRes(batteryPercent: Int, batteryStatus: Int, isCharging: Boolean, batteryType: Int): Int
    /**
     * Reports a single Int through ValueCallback rather than a lambda.
     */
    fun reqSignalStrength(scope: CoroutineScope, devID: String, listType: Int, callback: ValueCallback<Int>)
    /**
     * The same two-Boolean pattern as setSwitches, but with no channel or scope, and a tag
     * instead.
     */
    fun setAlarmSwitch(devID: String, listType: Int, firstEnable: Boolean, secondEnable: Boolean, tag: String, callback: LoadCallback)
    fun isSupportDisassembleDet(deviceID: String, channelID: Int, listType: Int): Boolean
    /**
     * Despite its name, loadCallback here is a lambda taking an Int code, not a LoadCallback.
     */
    fun reqRecordStatus(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: (Int) -> Unit)
    /**
     * stopControl takes exactly the same parameters, so the start and stop pair differ only by
     * name.
     */
    fun startControl(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int) -> Unit)
    fun isSupportPackageDet(deviceID: String, channelID: Int, listType: Int): Boolean
    fun startCenterControlSendMessage(activity: Activity)
    /**
     * Returns the batch password results synchronously as a non-null ArrayList.
     */
    fun getBatchModifyPwdResult(devID: String, listType: Int): ArrayList<NVRBatchModifyPwdResultBean>
    fun startAudioAlgorithmMode(activity: Activity)
    /**
     * selectedResult lists Int selections, and isExportAll is passed beside it.
     */
    fun startTesterIPCInfoExport(activity: Activity, deviceId: Long, listType: Int, selectedResult: ArrayList<Int>, isExportAll: Boolean)
    /**
     * x and y are nullable Ints, and there is no listType parameter.
     */
    fun getCalibrationNvrValues(coroutineScope: CoroutineScope, devID: String, x: Int?, y: Int?, channelID: Int, loadCallback: ResultCallback<Int>)
    fun startModifyDevPwdByVerifyCode(activity: Activity, devID: String, channelID: Int, listType: Int)
    /**
     * Returns Unit with no callback.
     */
    fun updateDeviceIp(devID: String, listType: Int, ip: String)
    fun stopControl(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int) -> Unit)
    /**
     * audioID is a String and audioType an Int. bean may be null.
     */
    fun setRingtoneAudio(devID: String, channelID: Int, listType: Int, audioID: String, audioType: Int, bean: AudioCloudDetailBean?, callback: LoadCallback, tag: String)
    /**
     * reqImageSwitch has exactly the same parameter list and SwitchCallback type.
     */
    fun reqChannelSwitch(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: SwitchCallback)
    /**
     * See loadAudioAlgorithmConfig.
     */
    fun releaseAudioAlgorithmConfig()
    /**
     * The argument order is listType then channelID. The overload below takes channelID then
     * listType, and both are Int, so a swapped call compiles.
     */
    fun startDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int)

    /** A device's settings opened from a parent device's channel (its parent and the page it came from). */
    fun startDeviceSetting(activity: Activity, deviceId: Long, channelID: Int, listType: Int,
        parentDeviceId: Long, parentChannelId: Int, parentListType: Int, jumpFrom: Int)
    /**
     * The lambda gets a code, two Strings and a Boolean, in that order.
     */
    fun reqBatteryInfo(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, String, String, Boolean) -> Unit)
    /**
     * isNeedActivateChmRemind takes the same Long deviceId and listType but no channel.
     */
    fun isNeedFirmwareUpgradeRemind(deviceId: Long, listType: Int, channelID: Int): Boolean
    fun startOsdInfo(activity: Activity, deviceId: Long, listType: Int, channelID: Int, bundle: Bundle?)
    fun startTesterIPCDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int)
    /**
     * See isNeedFirmwareUpgradeRemind.
     */
    fun isNeedActivateChmRemind(deviceId: Long, listType: Int): Boolean
    /**
     * Takes no arguments, so it returns one list regardless of device.
     */
    fun getDevStorageInfoForMsgList(): ArrayList<DevStorageInfoForMsg>
    fun startResetDevicePwd(activity: Activity, deviceID: String, channelID: Int, listType: Int)
    /**
     * Takes no CoroutineScope but does take a tag, and reports through SwitchCallback.
     */
    fun setDoorbellSwitch(devID: String, channelID: Int, listType: Int, enable: Boolean, callback: SwitchCallback, tag: String)
    /**
     * Takes no listType, unlike most channel reads.
     */
    fun reqPetDetectionStatus(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit)
    /**
     * Updates the alias with no callback. reqModifyDeviceAlias is the form that sends a request
     * and reports a code.
     */
    fun updateDeviceAlias(devID: String, cloudDeviceID: String?, channelID: Int, listType: Int, alias: String)
    /**
     * Formats a Long size as a String.
     */
    fun getStorageSizeString(size: Long): String
    /**
     * The flag comes first and the device ID second, the reverse of most members.
     * setDeviceAuthorized and setPasswordVerified follow the same order.
     */
    fun setDeviceNeedRefresh(needRefresh: Boolean, deviceID: String)
    fun setDeviceAuthorized(authorized: Boolean, deviceID: String)
    /**
     * The lambda gets only a PreviewBatteryInfo, with no separate code.
     */
    fun reqPreviewBatteryInfo(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (PreviewBatteryInfo) -> Unit)
    fun reqDeviceOperation(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: LoadCallback)
    /**
     * code is nullable. The lambda gets only an Int.
     */
    fun reqLoadLocationInfo(scope: CoroutineScope, code: String?, callback: (Int) -> Unit)
    /**
     * Overloads formatStorage with a Long deviceId, a list of disk names, a FormatCallback and a
     * tag. The default formatStorage further down instead takes a single disk name and a
     * ProgressCallback.
     */
    fun formatStorage(deviceId: Long, listType: Int, diskNames: ArrayList<String>, loadCallback: FormatCallback, tag: String)
    /**
     * Reads the state synchronously as an Int, using the cloud ID.
     */
    fun getLowPowerModeState(cloudDeviceID: String, channelID: Int, listType: Int): Int
    fun setRecordSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, enable: Boolean, loadCallback: LoadCallback)
    /**
     * Checks a DeviceForList bean rather than an ID.
     */
    fun isDeviceSupportSetting(deviceBean: DeviceForList, listType: Int): Boolean
    /**
     * configType, configValue and extraValue are three Ints in a row.
     */
    fun setChannelImageConfig(deviceId: Long, listType: Int, channelID: Int, configType: Int, configValue: Int, extraValue: Int, loadCallback: LoadCallback)
    /**
     * channelIndex is a separate Int from channelID, and nameType adds a third, so several Int
     * positions can be confused.
     */
    fun modifyDeviceName(scope: CoroutineScope, devID: String, newName: String, channelID: Int, listType: Int, nameType: Int, channelIndex: Int, callback: LoadCallback, tag: String)
    /**
     * extraInfo is nullable.
     */
    fun updateDeviceExtraInfo(devID: String, extraInfo: String?, channelID: Int, listType: Int)
    fun startBatteryDoorbellHomeFromFragment(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int)
    /**
     * reqChannelsAbility has exactly the same parameter list and LoadCallback.
     */
    fun reqChannelsInfo(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: LoadCallback)
    /**
     * isFromAdd is the only flag beyond the device ID and list type.
     */
    fun startForcedRemoval(activity: Activity, deviceId: Long, listType: Int, isFromAdd: Boolean)
    /**
     * See startCalibration, with the same map and CalibrationCallback.
     */
    fun checkCalibration(coroutineScope: CoroutineScope, devID: String, channelID: Int, listType: Int, calibGroupMap: Map<Int, Int>, loadCallback: CalibrationCallback)
    /**
     * The lambda gets only an Int code.
     */
    fun setMotionDetect(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, checked: Boolean, callback: (Int) -> Unit)
    /**
     * Like setPrivacyMode, it takes no value to set, and a Boolean comes back with the code.
     */
    fun setOsdInfo(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit)
    /**
     * Takes no CoroutineScope but does take a tag.
     */
    fun checkDevicePwd(devID: String, channelID: Int, listType: Int, pwd: String, callback: LoadCallback, tag: String)
    fun startBatteryDoorbellPlaybackFromFragment(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int, playbackTime: Long, eventType: Int, playbackType: Int, fromType: Int)
    /**
     * Answers synchronously with an Int.
     */
    fun getLowPowerWakeUpStatus(deviceID: String, channelID: Int, listType: Int): Int
    /**
     * startBatteryStatisticsDetailsFromFragment takes the same arguments plus a Fragment.
     */
    fun startBatteryStatisticsDetails(activity: Activity, statisticsType: Int, deviceId: Long, channelID: Int, listType: Int, isSolarController: Boolean)
    /**
     * The overload at setRecordMode(scope, devID, listType, enabled, recordMode, listener) has no
     * channel, adds a Boolean and uses a StatusListener. Overload resolution relies on those
     * types.
     */
    fun setRecordMode(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, recordMode: Int, callback: LoadCallback)
    /** The recorder overview's storage calls (NVROverviewViewModel): settings pair (cloud flag, channel count), status refresh, per-day storage rates, earliest record time, record switch and mode, the space left for uploaded media in MB. */
    fun getStorageSettings(scope: CoroutineScope, devID: String, listType: Int, listener: app.device.callback.PairListener<Int>)
    /**
     * setContrast calls this with the same scope, devID, listType and listener and drops its
     * channelID, so changing this method changes setContrast too.
     */
    fun reqDeviceStatus(scope: CoroutineScope, devID: String, listType: Int, listener: StatusListener)
    /**
     * Delivers a DoubleArray through ResultListener.
     */
    fun loadStorageRatios(scope: CoroutineScope, devID: String, listType: Int, listener: ResultListener<DoubleArray>)
    /**
     * The Long result is nullable, so the listener can receive null as a successful value.
     */
    fun loadRecordStartTime(scope: CoroutineScope, devID: String, listType: Int, listener: ResultListener<Long?>)
    fun setRecordMode(scope: CoroutineScope, devID: String, listType: Int, enabled: Boolean, recordMode: Int, listener: StatusListener)
    /**
     * The lambda gets a code and a Long size.
     */
    fun loadStorageSize(scope: CoroutineScope, devID: String, listType: Int, callback: (Int, Long) -> Unit)
    /**
     * Answers synchronously with a String for a cloud ID.
     */
    fun getDeviceAddress(cloudDeviceID: String): String
    /**
     * The order is channelID then listType, while updateChannelIpConfig takes listType then
     * channelID with the same three address Strings.
     */
    fun updateNetworkConfig(deviceId: String, channelID: Int, listType: Int, ip: String, netmask: String, gateway: String)
    /**
     * mode is an Int, and the outcome comes through LoadCallback.
     */
    fun setDeviceMode(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, mode: Int, callback: LoadCallback)
    /**
     * needInit is the only addition over startDeviceSettingModify.
     */
    fun startDeviceSettingModifyForResult(activity: Activity, deviceId: Long, listType: Int, settingType: Int, channelID: Int, bundle: Bundle?, needInit: Boolean)
    /**
     * Takes no CoroutineScope but does take a tag.
     */
    fun reqRingtoneList(devID: String, channelID: Int, listType: Int, callback: LoadCallback, tag: String)
    /**
     * Reports through StatusCallback.
     */
    fun reqDoorbellStatusValue(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: StatusCallback)
    fun loadChannelStorageInfo(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: LoadCallback)
    /**
     * Keyed by the same triple as isFirmwareIgnored.
     */
    fun isFirmwareRemindShown(devID: String, channelID: Int, firmwareVersion: String): Boolean
    /**
     * recordType is an Int here, while bindDeviceAccount and uploadClientRecord take a String
     * recordType.
     */
    fun setRecordType(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, recordType: Int, loadCallback: LoadCallback)
    /**
     * Sends an IntArray of channels under a String deviceId.
     */
    fun setChannelMicList(scope: CoroutineScope, deviceId: String, channelIds: IntArray, listType: Int, callback: LoadCallback)
    /**
     * newPwd comes before oldPwd here, the reverse of modifyDevicePassword.
     */
    fun batchModifyChannelPwd(devID: String, listType: Int, channelIdArray: IntArray, newPwd: String, oldPwd: String, callback: LoadCallback)
    /**
     * Takes a tag and no CoroutineScope.
     */
    fun setChannelEnable(devID: String, channelID: Int, listType: Int, enable: Boolean, loadCallback: LoadCallback, tag: String)
    fun reqImageSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: SwitchCallback)
    /**
     * A Long deviceId with a channel, reporting through UpgradeCallback.
     */
    fun setAutoUpgrade(scope: CoroutineScope, deviceId: Long, listType: Int, channelID: Int, enable: Boolean, callback: UpgradeCallback)
    fun startBatteryStatisticsDetailsFromFragment(activity: Activity, fragment: Fragment, statisticsType: Int, deviceId: Long, channelID: Int, listType: Int, isSolarController: Boolean)
    fun reqChannelsAbility(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: LoadCallback)
    fun startDeviceMusicPlayer(activity: Activity, deviceId: Long, channelID: Int, listType: Int)
    fun startBatteryDoorbellBattery(activity: Activity, deviceId: Long, channelID: Int, listType: Int)
    /**
     * Judges a DeviceStorageInfo object directly.
     */
    fun isStorageAbnormal(sdCardInfo: DeviceStorageInfo): Boolean
    /**
     * See reqChannelsStatus for the identical signature.
     */
    fun setChannelsStatus(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, channelIds: IntArray, loadCallback: LoadCallback)
    /**
     * Returns Unit and takes no callback, only a tag.
     */
    fun reqFirmwareUpgradeInfo(deviceId: Long, listType: Int, channelID: Int, tag: String)
    /**
     * fetchFlag below forwards to this method, so the order of the StorageLoadCallback calls
     * decides what fetchFlag's ResultCallback sees.
     */
    fun reqFeatureSupport(devID: String, channelID: Int, listType: Int, callback: StorageLoadCallback<Boolean>)

    /** reqFeatureSupport for callers that take the storage feature flag through a ResultCallback (code, flag, no message). */
    fun fetchFlag(devID: String, listType: Int, channelID: Int, callback: ResultCallback<Boolean>) =
        reqFeatureSupport(devID, channelID, listType, object : StorageLoadCallback<Boolean> {
            // onLoading is dropped. fetchFlag takes (devID, listType, channelID) and passes them
            // to reqFeatureSupport in its (devID, channelID, listType) order, so fetchFlag("d", 2,
            // 5, cb) calls reqFeatureSupport("d", 5, 2, ...).
            override fun onLoading() {}
            override fun onRequest(errorCode: Int, result: Boolean) = callback.onResult(errorCode, result, null)
        })

    /**
     * Reads the device's face gallery (face_gallery) through FaceVisitorRepository.requestFaceGallery,
     * which keeps its visitor and face switches; the callback gets the code and whether the device
     * answered (the visitor switch is then FaceVisitorRepository.getVisitorModeEnabled()).
     */
    fun reqVisitorModeStatus(devID: String, channelID: Int, listType: Int, callback: ResultCallback<Boolean>) =
        FaceVisitorRepository.requestFaceGallery(devID, channelID, listType, "reqVisitorModeStatus", object : DevRequestCallback {
            // The start of the request is passed to callback.onRequest before any result.
            override fun onRequest() = callback.onRequest()
            // The flag is true only for error 0: an error of 0 gives onResult(0, true, null), and
            // an error of -1 gives onResult(-1, false, null).
            override fun onDevResponse(res: DevResponse) = callback.onResult(res.error, res.error == 0, null)
        })

    /** The storage check before capture: reqDeviceStatus (reads the storage state) for a channel; the listener gets the result code. */
    fun setContrast(scope: CoroutineScope, devID: String, listType: Int, channelID: Int, listener: StatusListener) =
        reqDeviceStatus(scope, devID, listType, listener)

    /** Reads a channel's storage list from the device; the listener hears the device's code. */
    fun reqLoadStorageInfo(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, listener: StatusListener) =
        app.devicesetting.DeviceSettingManagerImpl.reqLoadStorageInfo(scope, devID, channelID, listType, listener)
    /**
     * Returns Unit, and no callback reports the outcome.
     */
    fun updateSwitchStatus(devID: String, channelID: Int, listType: Int, enable: Boolean)

    /** Turns voice activity detection on (1) or off for a device's channel. */
    fun setDeviceVadStatus(devID: String, channelID: Int, status: Int)

    /** Loads a device's settings from the device, then reports the error code (0 on success). */
    fun loadDeviceSetting(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: LoadCallback)

    /** Stores a channel's new IP, netmask and gateway in the device's channel settings. */
    fun updateChannelIpConfig(devID: String, listType: Int, channelID: Int, ip: String, netmask: String, gateway: String)
    /**
     * The callback gets a code, a non-null CheckSecurityBulletinStatusBean and a String.
     */
    fun checkSecurityBulletinStatus(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, CheckSecurityBulletinStatusBean, String) -> Unit)
    /**
     * The order is listType then channelID. The ProgressCallback formatStorage below reorders its
     * own arguments to match.
     */
    fun formatDisk(scope: CoroutineScope, devID: String, listType: Int, channelID: Int, diskName: String, callback: FormatCallback)

    /** formatDisk for callers that follow the format through a ProgressCallback (start, then the result code). */
    fun formatStorage(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, diskName: String, callback: ProgressCallback) =
        formatDisk(scope, devID, listType, channelID, diskName, object : FormatCallback {
            // formatStorage takes (devID, channelID, listType), and formatDisk takes (devID,
            // listType, channelID). FormatCallback.onLoading is reported as callback.onRequest.
            override fun onLoading() = callback.onRequest()
            // The FormatCallback result code is passed on as callback.onFinish.
            override fun onRequest(errorCode: Int) = callback.onFinish(errorCode)
        })
    /**
     * Takes no channel.
     */
    fun isDeviceLinkageSupport(deviceID: String, listType: Int): Boolean
    /**
     * Takes a list of Long IDs and gives the whole DeviceBatchSetPwdResponse to the lambda, with
     * no separate code.
     */
    fun batchSetPassword(scope: CoroutineScope, devIDs: ArrayList<Long>, newPwd: String, veriCode: String, callback: (DeviceBatchSetPwdResponse) -> Unit)
    /**
     * The lambda gets a code and one Int value.
     */
    fun reqMultimediaUploadSpaceLeft(scope: CoroutineScope, devID: String, channelID: Int, callback: (Int, Int) -> Unit)
    /**
     * pwdStrength is an Int passed beside the two password Strings, and newPwd comes before
     * oldPwd.
     */
    fun modifyChannelPassword(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, pwdStrength: Int, newPwd: String, oldPwd: String, callback: LoadCallback)
    /**
     * Takes no device ID at all. bundle is nullable.
     */
    fun startDeviceSettingModifyWithoutDevice(activity: Activity, listType: Int, settingType: Int, bundle: Bundle?)
    /**
     * isForce is the only option, and the state comes back as an Int.
     */
    fun getCloudServiceState(cloudDevID: String, channelID: Int, listType: Int, isForce: Boolean): Int
    /**
     * Takes no arguments.
     */
    fun isSonicDeviceAdd(): Boolean
    /**
     * isDefault and usage select the list, which arrives through ResultCallback.
     */
    fun loadRingtoneAdjustList(isDefault: Boolean, usage: String, callback: ResultCallback<List<AudioRingtoneAdjustBean>>)
    /**
     * snapShotUrl is a String passed with the usual device arguments.
     */
    fun startDeviceSettingWithSnapshot(activity: Activity, deviceId: Long, listType: Int, channelID: Int, snapShotUrl: String)
    /**
     * Nullable, unlike reqSolarControllerStatus.
     */
    fun getDeviceSolarControllerStatus(devID: String, channelID: Int, listType: Int): Pair<String, String>?
    fun startDeviceSettingModifyByType(activity: Activity, deviceId: Long, listType: Int, settingType: Int, channelID: Int)
    /**
     * The lambda gets only a String, with no code.
     */
    fun reqRecordPlan(scope: CoroutineScope, deviceId: Long, listType: Int, callback: (String) -> Unit)

    /** Reads a device's information; the callback gets its IP address ("" when unknown). */
    fun reqDeviceInfo(scope: CoroutineScope, deviceId: Long, channelId: Int, callback: (String) -> Unit)

    /** Upgrades one device's firmware (batch upgrade); progress reports carry task state 113. */
    fun setRecordLimit(scope: CoroutineScope, deviceId: Long, channelId: Int, listType: Int, flag: Boolean, listener: TaskListener)

    /** Asks a sleeping battery device to wake up (the wake-up request); the device's error code. */
    fun getStorageStatus(deviceId: String, channelId: Int, type: Int): Int
    /** Robot settings: tells the device-info listeners that a device's information changed. */
    fun notifyDeviceInfoChanged(devID: String, cloudDeviceID: String?, channelID: Int, listType: Int)
    /**
     * removeFirmwareUpgradeListener takes the same deviceId, channelID and listener, and is the
     * counterpart of this method.
     */
    fun addFirmwareUpgradeListener(deviceId: Long, channelID: Int, listener: TaskListener)
    fun removeFirmwareUpgradeListener(deviceId: Long, channelID: Int, listener: TaskListener)
    /** Starts the firmware download and upgrade; progress goes to the upgrade listeners. */
    fun requestFirmwareUpgrade(deviceId: Long, listType: Int, channelID: Int, tag: String)
    /**
     * The outcome comes through StatusListener, with no CoroutineScope.
     */
    fun setWifiMapEnabled(deviceId: String, channelID: Int, listType: Int, enable: Boolean, listener: StatusListener)
    /**
     * Takes a cloud ID and listType but no channel.
     */
    fun queryCloudStatus(cloudDeviceID: String, listType: Int, listener: StatusListener)
    /** A shared device's message-push switch. */
    fun queryPushSwitch(scope: CoroutineScope, cloudDeviceID: String, channelID: Int, handler: ResponseHandler<Boolean>)
    /** An owned device's message-push state, stored on the device entry. */
    fun queryPushStatus(scope: CoroutineScope, cloudDeviceID: String, channelID: Int, listType: Int, callback: (Int) -> Unit)
    /**
     * setWifiSwitch takes the same device arguments, with the value to write added.
     */
    fun getWifiSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, Boolean) -> Unit)
    /**
     * The lambda gets only an Int code, with no value echoed back.
     */
    fun setWifiSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit)

    /**
     * Reads the channel's cloud-storage upload plan from the device (before a continuous-recording
     * plan is upgraded); the listener hears the start, then the device's error code.
     */
    fun requestUpgradeInfo(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, listener: StatusListener)

    /** Cloud reminders: the position of a message event type (e.g. 2, 4, 5, 21) in the event-type list. */
    fun getEventTypeIndex(eventType: Int): Int

    /** Cloud reminders: the shown name of the event type at that position of the event-type list. */
    fun setReady(eventTypeIndex: Int): String
    /** Asks the device for its audio settings (doorbell call screen). */
    fun devReqGetAudioSettings(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, listener: StatusListener)
    /** Sets the device's speaker volume level (doorbell call screen: 0 on answer, 1 on close, 2 on decline). */
    fun devReqSetVolume(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, volume: Int, listener: StatusListener)
    /** Reads the device's audio library list; the listener gets the error code and the raw response. */
    fun devReqGetAudioLibList(deviceId: String, channelId: Int, listType: Int, isRefresh: Boolean, listener: FinishListener, tag: String)
    /** Pages the cloud voice list (the cloud's quick-reply voices). */
    fun fetchCloudVoiceList(isRefresh: Boolean, tag: String = "0", callback: ResultCallback<List<AudioRingtoneAdjustBean>>)
    /** Tells the device to stop ringing for the current doorbell call. */
    fun devReqHangUpDoorbellRing(deviceId: String, channelId: Int, listType: Int, listener: StatusListener, tag: String)
    /** Sets the device's talk mode (1: two-way talk). */
    fun setTalkMode(deviceId: String, channelId: Int, talkMode: Int)
    /** Hands a recorder channel's password to its entry and has the device check it; the listener hears the result, under tag. */
    fun sendAlarmRequest(devID: String, listType: Int, channelID: Int, channelPwd: String, listener: StatusListener, tag: String)
    /** Marks whether the device accepted the password the app holds for it (the live and playback screens' check). */
    fun setPasswordVerified(verified: Boolean, devID: String)
    /** Reports that this phone watched the device (the device's viewing records in the cloud). */
    fun uploadClientRecord(scope: CoroutineScope, devID: String, uploadTime: Long, recordType: String, clientType: String,
                           clientId: String, ip: String, shareToken: String?, model: String, listener: ResultListener<String>)
    /** Wakes a sleeping low-power device; the listener hears the result, under tag. */
    fun requestWakeUp(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, listener: StatusListener, tag: String)
    /** Whether the device draws its detection boxes over its video. */
    fun getBackendFrameStatus(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Boolean) -> Unit)
}
