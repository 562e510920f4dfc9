/*
 * Declares the device-setting contract, a BaseApi, for loading, changing and querying settings and
 * status of devices and their channels. Most methods name a device by deviceId and listType, many
 * also take a channelId, and they report through callback objects or (Int) -> Unit lambdas, often
 * with a CoroutineScope passed by the caller. deviceId is a String in most methods but a Long in
 * some, so callers may need to convert between them. A group of getters take no arguments at all,
 * so what they return comes from state the implementation holds rather than from the call. Several
 * methods set a value that the caller supplies only through their other parameters.
 */
package app.devicesetting

import android.content.Context
import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnCodecStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnConnStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnNetworkStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnOSDStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnRecordStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnSecurityStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceClientConnectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDCapability
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoOSDInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.FirmwareStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.HardDiskDisconnectStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.HardDiskStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.HardDiskUnformatStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.IpConflictStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean
import com.jaltatia.tpdevicesettingimplmodule.bean.NetworkStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.RebootInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow
import com.jaltatia.tpdevicesettingimplmodule.manager.NVRDetectCallback
import com.jaltatia.tpdownloader.DownloadCallback
import deviceadd.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.devicesetting.RequestCallback

interface DeviceSettingApi : BaseApi {

    /**
     * cancelNvrDetect and cancelDetectCallback take only an NVRDetectCallback, so a caller that
     * wants to cancel later has to keep the same instance it passes here.
     */
    fun startNvrDetect(deviceId: String, channelId: Int, listType: Int, callback: NVRDetectCallback)

    /**
     * Covers several channels in one call through channelIds, but the signature gives a single
     * DevCallback and no per-channel result.
     */
    fun setChannelsConfig(scope: CoroutineScope, deviceId: String, listType: Int, channelIds: IntArray, callback: DevCallback)

    fun loadChannelConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    fun setSensitivity(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: (Int) -> Unit)

    /**
     * Takes no device or channel, so the label info comes from the implementation's own state. The
     * nullable return means callers must handle the case where none is held.
     */
    fun getVideoOsdLabelInfo(): VideoOSDLabelInfo?

    fun setPrivacy(scope: CoroutineScope, deviceId: String, channelId: Int, enable: Boolean, listType: Int, callback: DevCallback)

    /**
     * Like the other parameterless list getters, null is a separate outcome from an empty list,
     * and callers should check for both.
     */
    fun getChnConnStatusList(): ArrayList<ChnConnStatus>?

    fun setVideoOsdInfo(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, osdInfo: DeviceVideoOSDInfo, callback: (Int) -> Unit)

    fun loadVideoConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    /**
     * Here deviceId is a Long, not the String most methods take, and the Boolean comes back
     * directly with no callback.
     */
    fun checkFeatureSupported(deviceId: Long, channelId: Int, listType: Int, featureId: Int): Boolean

    /**
     * Returns its Int directly and needs an Android Context, so whatever work it does finishes on
     * the caller's thread before it returns.
     */
    fun queryDeviceStatus(
        context: Context,
        deviceType: Int,
        deviceId: Long,
        channelId: Int
    ): Int

    /**
     * Synchronous and nullable, so a missing DevResponse arrives as null rather than through a
     * callback.
     */
    fun requestDevResponse(deviceId: Long, enabled: Boolean, channelId: Int, listType: Int, requestType: Int): DevResponse?

    fun getVideoInfo(channelId: Int): DeviceVideoInfoBean?

    fun refreshDeviceStatus(scope: CoroutineScope, deviceId: String, listType: Int)

    /**
     * enable comes before channelId here, while setPrivacy puts enable after channelId, so
     * positional calls must follow each signature's own order.
     */
    fun setDeviceSwitch(scope: CoroutineScope, deviceId: String, enable: Boolean, channelId: Int, listType: Int, callback: DevCallback)

    fun getRecordStatus(): ChnRecordStatus?

    fun loadDeviceConfig(deviceId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String, scope: CoroutineScope)

    /**
     * Reports through RequestCallback rather than DevCallback and takes a tag as its last
     * parameter, with no scope argument.
     */
    fun loadDeviceCapability(deviceId: String, channelId: Int, listType: Int, callback: RequestCallback, tag: String)

    fun setChannelValue(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: (Int) -> Unit)

    /**
     * Same parameter list as setStringSetting, so calling one in place of the other compiles
     * without error.
     */
    fun setStringValue(deviceId: String, listType: Int, value: String, isSave: Boolean)

    fun clearDeviceSetting(deviceId: String, listType: Int)

    fun loadDeviceStatus(deviceId: String, channelId: Int, listType: Int, callback: RequestCallback, tag: String)

    /**
     * Checks the password synchronously and returns a Boolean, with no callback or scope.
     */
    fun checkPassword(deviceId: String, listType: Int, password: String): Boolean

    fun loadChannelSetting(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    fun setNetworkConfig(deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback, tag: String)

    /**
     * Reports progress or result through a DownloadCallback, and filePath is a plain String that
     * the signature does not validate.
     */
    fun downloadFirmware(deviceId: String, channelId: Int, listType: Int, filePath: String, callback: DownloadCallback)

    fun loadAlarmConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    /**
     * Has two adjacent Booleans, enable and force, so swapping them compiles; the result goes to a
     * StatusCallback.
     */
    fun setStorageConfig(deviceId: String, listType: Int, enable: Boolean, force: Boolean, callback: StatusCallback)

    fun setSoundAlarm(deviceId: String, listType: Int, callback: DevCallback, tag: String)

    /**
     * plans is an ArrayList of RecordPlanBean, and the outcome comes back only as the Int passed
     * to the lambda.
     */
    fun setRecordPlans(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        plans: ArrayList<RecordPlanBean>,
        callback: (Int) -> Unit
    )

    fun setLensMask(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback)

    fun loadDeviceInfo(scope: CoroutineScope, deviceId: String, listType: Int, callback: RequestCallback)

    fun setDeviceAlias(deviceId: String, listType: Int, alias: String)

    /**
     * Nullable, unlike getDeviceSetting and getDeviceSettingById, which promise a non-null
     * DeviceForSetting.
     */
    fun getDeviceForSetting(deviceId: String, channelId: Int, listType: Int): DeviceForSetting?

    fun getHardDiskDisconnectList(): ArrayList<HardDiskDisconnectStatus>

    /**
     * Takes the CoroutineScope last, unlike most methods here, which take it first.
     */
    fun loadDetectionConfig(deviceId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String, scope: CoroutineScope)

    fun setMotionDetect(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit)

    /**
     * Takes only channel numbers and no device id, so the channels removed are resolved against
     * the implementation's state.
     */
    fun removeChannels(channels: IntArray)

    fun loadRecordConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    fun setTimeConfig(deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback)

    fun getMultiSensorList(listType: Int): ArrayList<MultiSensorLinkageBean>

    fun cancelNvrDetect(callback: NVRDetectCallback)

    /**
     * time is a Long whose unit the signature does not state.
     */
    fun setDetectionConfig(deviceId: String, listType: Int, time: Long, callback: StatusCallback)

    fun setRemoteConfig(deviceId: String, channelId: Int, listType: Int, callback: DevCallback, tag: String)

    fun loadLensMaskConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    /**
     * value and type are adjacent Ints separated only by enable, so mixing them up still compiles.
     */
    fun setAudioConfig(deviceId: String, channelId: Int, listType: Int, value: Int, enable: Boolean, type: Int, callback: DevCallback)

    fun getHardDiskUnformatStatus(): HardDiskUnformatStatus?

    fun setCloudAccount(deviceId: String, channelId: Int, oldPassword: String, newPassword: String, loadingCallback: LoadingCallback, finishCallback: FinishCallback)

    /**
     * Parameterless and nullable like the other status-list getters.
     */
    fun getChnSecurityList(): ArrayList<ChnSecurityStatus>?

    fun setPlanConfig(deviceId: String, channelId: Int, listType: Int, plan: PlanBean, callback: ResponseHandler<Unit>)

    fun getChnOsdList(): ArrayList<ChnOSDStatus>?

    fun getVideoOsdCapability(): DeviceVideoOSDCapability?

    fun setLensMaskSchedule(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        index: Int,
        schedule: LensMaskScheduleInfoBean,
        callback: DevCallback
    )

    fun setWhiteLight(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, level: Int, callback: DevCallback)

    /**
     * Nullable, while getHardDiskDisconnectList returns a non-null ArrayList.
     */
    fun getHardDiskList(): ArrayList<HardDiskStatus>?

    fun getClientConnections(deviceId: String, listType: Int): ArrayList<DeviceClientConnectionBean>?

    fun getFirmwareStatus(): FirmwareStatus?

    fun getVideoOsdInfoList(): ArrayList<DeviceVideoOSDInfo>?

    fun checkUpgrade(deviceId: Long, channelId: Int, callback: WeatherForecastCallback)

    fun setSdCardConfig(deviceId: String, channelId: Int, listType: Int, callback: StatusCallback)

    fun setSnapshot(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback)

    fun setPtzConfig(deviceId: String, listType: Int, enable: Boolean, callback: DevCallback, tag: String)

    /**
     * Has exactly the same parameters as setLensMaskSchedule, so only the method name separates
     * the two calls.
     */
    fun setLensMaskTimeRange(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        index: Int,
        schedule: LensMaskScheduleInfoBean,
        callback: DevCallback
    )

    fun loadNetworkConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    /**
     * Takes no scope and returns a Job, so that Job is the caller's only handle to cancel or await
     * the work.
     */
    fun setRecordEnabled(deviceId: Long, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback): Job

    fun setDeviceName(deviceId: String, channelId: Int, listType: Int, name: String, enable: Boolean, callback: DevCallback)

    fun loadStorageConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    /**
     * userName, oldPassword and newPassword are three adjacent Strings, so a swapped order
     * compiles and is sent as given.
     */
    fun setPasswordConfig(
        deviceId: String,
        channelId: Int,
        listType: Int,
        userName: String,
        oldPassword: String,
        newPassword: String,
        callback: DevCallback,
        tag: String
    )

    /**
     * A default value on an interface method applies to every implementation, and overrides may
     * not declare a different one, so callers that omit force pass false.
     */
    fun devReqUpgrade(deviceId: Long, channelId: Int, listType: Int, version: String, force: Boolean = false)

    /**
     * Takes no arguments, so the answer reflects state inside the implementation at the moment of
     * the call.
     */
    fun isNvrChannelAdding(): Boolean

    fun setAlarmChannels(scope: CoroutineScope, deviceId: String, listType: Int, channelIds: IntArray, callback: DevCallback)

    /**
     * mode is nullable, so callers may pass null instead of a mode value.
     */
    fun setImageFlip(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        mode: Int?,
        callback: (Int) -> Unit
    )

    fun setTalkConfig(deviceId: String, listType: Int, callback: LoadingCallback)

    fun setMotionRegion(deviceId: String, listType: Int, callback: RequestCallback, tag: String)

    fun getDeviceId(): String

    /**
     * Identifies the device by a Long id alone, with no listType.
     */
    fun removeDevice(deviceId: Long)

    fun setOverlay(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback)

    /**
     * Returns a non-null DeviceForSetting, so the implementation has to produce a value even for
     * an unknown id.
     */
    fun getChannelSettingById(deviceId: Long, channelId: Int, listType: Int): DeviceForSetting

    fun setAlarmEnabled(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit)

    /**
     * May return null, which is a separate outcome from an empty list of DeviceForList.
     */
    fun getDeviceListForChannels(device: DeviceForSetting, listType: Int): List<DeviceForList>?

    fun requestVerifyCode(callback: ResponseHandler<String>, deviceId: String)

    fun getDeviceSettingById(deviceId: Long, listType: Int): DeviceForSetting

    fun setHostname(deviceId: String, listType: Int, callback: RequestCallback, tag: String)

    /**
     * deviceId and value are adjacent Strings, and method is a free String, so the compiler cannot
     * catch a mix-up among them.
     */
    fun setDeviceInfo(deviceId: String, value: String, channelId: Int, listType: Int, method: String)

    /**
     * Puts the Boolean before deviceId, the reverse of most setters here.
     */
    fun setLoginFlag(enabled: Boolean, deviceId: String)

    fun getCurrentDeviceSetting(): DeviceForSetting?

    fun getStringValue(deviceId: String, listType: Int): String?

    fun loadTalkConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: LoadingCallback)

    /**
     * Takes the same callback type as cancelNvrDetect, so a caller has to choose the right one of
     * two methods with identical parameters.
     */
    fun cancelDetectCallback(callback: NVRDetectCallback)

    fun getIntValue(deviceId: String, channelId: Int, listType: Int): Int

    /**
     * startTime and endTime are plain Strings, so their format and order are not checked by the
     * signature.
     */
    fun setRecordSchedule(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        type: Int,
        startTime: String,
        endTime: String,
        callback: DevCallback
    )

    fun getStringSetting(deviceId: String, listType: Int): String?

    fun getNetworkStatusList(): ArrayList<ChnNetworkStatus>?

    fun setUpnpConfig(deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback, tag: String)

    fun requestDeviceInfo(deviceId: Long, listType: Int, callback: DevCallback)

    /**
     * deviceId and extraData are adjacent Strings, and type and value are adjacent Ints, so swaps
     * in either pair compile.
     */
    fun setCameraParams(
        scope: CoroutineScope,
        deviceId: String,
        extraData: String,
        channelId: Int,
        listType: Int,
        type: Int,
        value: Int,
        callback: DevCallback,
        tag: String
    )

    fun setTransferTask(deviceId: Long, channelId: Int, listType: Int, callback: DevCallback)

    /**
     * isChecked and isChecked1 are adjacent Booleans, and passengerFlow may be null.
     */
    fun setPassengerFlow(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        isChecked: Boolean,
        isChecked1: Boolean,
        passengerFlow: PassengerFlow?,
        callback: (Int) -> Unit
    )

    fun getDeviceSetting(deviceId: String, listType: Int): DeviceForSetting

    /**
     * Puts listType before deviceId, and reports through ResultCallback<Int> instead of
     * DevCallback.
     */
    fun setPortStream(scope: CoroutineScope, listType: Int, deviceId: String, callback: ResultCallback<Int>)

    /**
     * Takes three Booleans in a row: enable, isLiveEnabled and isForeground, which the compiler
     * cannot tell apart.
     */
    fun setPassengerFlowEnabled(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listType: Int,
        enable: Boolean,
        isLiveEnabled: Boolean,
        isForeground: Boolean,
        callback: (Int) -> Unit
    )

    /**
     * Takes two callbacks, a DevCallback and a LoadDevSettingCallback, so a caller has to provide
     * both.
     */
    fun loadDeviceSettings(
        deviceId: String,
        channelId: Int,
        listType: Int,
        callback: DevCallback,
        loadCallback: LoadDevSettingCallback,
        tag: String
    )

    /**
     * Takes channels as a List<Int>, while the other multi-channel methods take an IntArray, and
     * reports through LoadingCallback2.
     */
    fun setChannelsList(scope: CoroutineScope, deviceId: String, channelIds: List<Int>, listType: Int, callback: LoadingCallback2)

    fun loadDeviceAbility(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: RequestCallback)

    fun checkUserName(deviceId: String, listType: Int, userName: String): Boolean

    fun setVideoInfo(
        scope: CoroutineScope,
        deviceId: String,
        listType: Int,
        channelIds: IntArray,
        videoInfo: DeviceVideoInfoBean,
        streamType: Int,
        callback: DevCallback
    )

    /**
     * value is a String placed before listType, and completion goes to a FinishCallback.
     */
    fun setAccountConfig(scope: CoroutineScope, deviceId: String, channelId: Int, value: String, listType: Int, callback: FinishCallback)

    fun loadSdCardStatus(deviceId: String, listType: Int, callback: StatusCallback)

    fun setStringSetting(deviceId: String, listType: Int, value: String, isSave: Boolean)

    fun getVideoOsdInfo(): DeviceVideoOSDInfo?

    fun loadAudioConfig(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    fun loadHardDiskStatus(deviceId: String, listType: Int, callback: StatusCallback)

    /**
     * Selects by an Int capabilityType alone, with no device or channel, and may return null.
     */
    fun getVideoCapability(capabilityType: Int): DeviceVideoCapabilityBean?

    fun setLocalNetwork(deviceId: String, listType: Int, enable: Boolean, force: Boolean, callback: DevCallback, tag: String)

    /**
     * channelIds comes before listType here, while setAlarmChannels puts it after.
     */
    fun setRecordChannels(scope: CoroutineScope, deviceId: String, channelIds: IntArray, listType: Int, recordType: Int, callback: DevCallback)

    fun setBackupConfig(deviceId: String, channelId: Int, listType: Int, callback: DevCallback)

    fun setStreamSetting(deviceId: String, enable: Boolean, channelId: Int, listType: Int, callback: DevCallback)

    fun getCodecStatusList(): ArrayList<ChnCodecStatus>?

    fun setUserPassword(
        deviceId: String,
        listType: Int,
        localUserName: String,
        oldPassword: String,
        newPassword: String,
        extraInfo: String,
        enable: Boolean,
        callback: DevCallback,
        tag: String
    )

    fun requestChannelInfo(deviceId: Long, listType: Int, callback: DevCallback)

    /**
     * Passes reboot details as a RebootInfoBean and reports the outcome through DevCallback.
     */
    fun rebootDevice(deviceId: String, rebootInfo: RebootInfoBean, channelId: Int, listType: Int, callback: DevCallback)

    /**
     * Like queryDeviceStatus, it returns an Int synchronously and needs a Context.
     */
    fun getDeviceState(context: Context, deviceId: Long, listType: Int): Int

    fun getNetworkStatus(): NetworkStatus?

    fun setOsdLabels(
        scope: CoroutineScope,
        deviceId: String,
        channelIds: IntArray,
        listType: Int,
        oldInfo: VideoOSDLabelInfo,
        newInfo: VideoOSDLabelInfo,
        callback: DevCallback
    )

    fun setDeviceNetwork(deviceId: Long, channelId: Int, listType: Int, callback: DevCallback, tag: String)

    fun setAudioCodec(deviceId: String, channelId: Int, listType: Int, enable: Boolean, callback: DevCallback, tag: String)

    /**
     * Parameterless and nullable, so the conflict status comes from the implementation's stored
     * state.
     */
    fun getIpConflictStatus(): IpConflictStatus?

    fun setCoverConfig(
        scope: CoroutineScope,
        deviceId: String,
        channelIds: IntArray,
        listType: Int,
        value: String,
        enable: Boolean,
        callback: DevCallback
    )

    fun resetDevice(deviceId: String, listType: Int, callback: DevCallback)

    /**
     * Same parameter order as setAlarmChannels, with a single DevCallback for all channels in the
     * array.
     */
    fun setDetectionChannels(scope: CoroutineScope, deviceId: String, listType: Int, channelIds: IntArray, callback: DevCallback)
}
