/*
 * Wraps one stored device record, a channel ID and a list type as the DeviceInfo2 view that the
 * playback side reads. Most members forward a single device flag. The rest combine device data
 * with this channel's bean, which is looked up by ID on every read, or with answers from the
 * share, deposit and device-info services that are resolved lazily through ARouter. A channel ID
 * of -1 stands for no particular channel: it widens channel lists to the whole device and is
 * raised to 0 before most share queries. Apart from the three service handles nothing is cached,
 * so each getter reflects the device state at the time of the call.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import com.jaltatia.tplibcomm.bean.DevicePTZCapability
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tpshareexportmodule.ShareService
import app.utils.CommonHelper
import deviceutils.DeviceTypeUtils
import me.DeviceInfo2
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.Pair
import kotlin.lazy

/**
 * listType is compared with 0 throughout. Only that value lets the share checks, the
 * network-speaker result and the camera-display channel checks return true, and it is also passed
 * on to call-record, PTZ-status and channel-item lookups.
 */
class DeviceChannelCapability(
    private val device: DeviceBean,
    private val channelId: Int,
    override val listType: Int
) : DeviceInfo2 {

    /**
     * Resolved through ARouter on first access and then kept for the lifetime of the wrapper. If
     * navigation yields null, the non-null cast throws at that first access, not at construction.
     */
    val shareService: ShareService by lazy {
        ARouter.getInstance().build("/Share/ShareService")
            .navigation() as ShareService
    }

    /**
     * Only isOfflineStorage and isSupportSmartPlayback query this service, so a wrapper that never
     * reads those never resolves the route.
     */
    val deviceInfoService: DeviceInfoServiceForPlay by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay
    }

    /**
     * Used only for devices deposited from others: for deposit limits in the speaker and speech
     * checks, and for the deposit record in isTemperatureSupported.
     */
    val depositService: DepositService by lazy {
        ARouter.getInstance().build("/Deposit/DepositService")
            .navigation() as DepositService
    }

    /* ---------------------------------------------------------
     * DeviceInfo 接口实现
     * --------------------------------------------------------- */

    override val devID: String get() {
        return device.devID
    }

    override val cloudDeviceID: String get() {
        return device.cloudDeviceID
    }

    override val type: Int get() {
        return device.type
    }

    override val subType: Int get() {
        return device.subType
    }

    override val deviceModel: String get() {
        return device.model
    }

    override val deviceAlias: String get() {
        return device.alias
    }

    /**
     * Channel-aware: asks the device whether this wrapper's channel is online. isSleeping,
     * isDeviceWakeUpEnable and isNeedWakeUp read the device-wide flag instead.
     */
    override val isOnline: Boolean get() {
        return device.isOnline(channelId)
    }

    override val isSupportShare: Boolean get() {
        return device.isSupportShare
    }

    override val isSupportCloudFaceGallery: Boolean get() {
        return device.isSupportCloudFaceGallery
    }

    override val isSupportVerificationChangePwd: Boolean get() {
        return device.isSupportVerificationChangePwd
    }

    override val isSupportMessagePush: Boolean get() {
        return device.isSupportMessagePush
    }

    /**
     * Uses the channel ID argument, not the wrapper's own, and yields -1 when that channel has no
     * bean.
     */
    override fun getDeviceIdUnderChannel(channelId: Int): Long {
        return device.getChannelBeanByID(channelId)?.deviceIdUnderChannel ?: -1L
    }

    override val isUnsupportLinkagePlayback: Boolean get() {
        return device.isUnsupportLinkagePlayback
    }

    override val displayMode: Int get() {
        return device.sensorRotateType
    }

    override val channelID: Int get() {
        return channelId
    }

    override val imageSwitchRotateType: Int get() {
        return device.imageSwitchRotateType
    }

    override val isSupportQuickAudioPlayRemoteSystem: Boolean get() {
        return device.isSupportQuickAudioPlayRemoteSystem
    }

    override val isCheapBatteryDoorbell: Boolean get() {
        return device.isCheapBatteryDoorbell
    }

    override val isSupportFaceCapture: Boolean get() {
        return device.isSupportFaceCapture
    }

    override val IP: String get() {
        return device.ip
    }

    override val mac: String get() {
        return device.mac
    }

    override val fishEyeCirlceCenterX: Float get() {
        return device.fishEyeCirlceCenterX
    }

    override val fishEyeCircleCenterY: Float get() {
        return device.fishEyeCircleCenterY
    }

    override val fishEyeRadius: Float get() {
        return device.fishEyeRadius
    }

    override val isSupportPeopleGallery: Boolean get() {
        return device.isSupportPeopleGallery
    }

    override val isSupportPeopleCapture: Boolean get() {
        return device.isSupportPeopleCapture
    }

    override val isBatteryDoorbell: Boolean get() {
        return device.isBatteryDoorbell
    }

    override val isSupportLowPower: Boolean get() {
        return device.isSupportLowPower
    }

    /**
     * Exposed again as isJoinedGroup, and isGuardEnabled returns its negation.
     */
    fun isSpecialPlayerDisplayRatio(): Boolean {
        return device.isSpecialPlayerDisplayRatio
    }

    override val fishEyeInvalidPixelRatio: Float get() {
        return device.fishEyeInvalidPixelRatio
    }

    override val isSupportQuickAudioPlay: Boolean get() {
        return device.isSupportQuickAudioPlay
    }

    override val isFishEyeCircle: Boolean get() {
        return device.isFishEyeCircle
    }

    override val defaultQuality: Int get() {
        return device.defaultQuality
    }

    override val isSupportDoorbellCapability: Boolean get() {
        return device.isSupportDoorbellCapability
    }

    override val isFishEyeCenterCalibration: Boolean get() {
        return device.isFishEyeCenterCalibration
    }

    override val microphoneVolume: Int get() {
        return device.microphoneVolume
    }

    override val isStreamVertical: Boolean get() {
        return device.isStreamVertical
    }

    /**
     * For device type 1 the subtype comes from the device bound on this wrapper's channel, or is
     * -1 when the bean is missing; every other type reports the device's own subtype.
     * isDoorbellDevice classifies this value, so a type-1 device with a missing channel is
     * classified from -1.
     */
    override val deviceSubType: Int get() {
        val res = if (device.type == 1) {
            device.getChannelBeanByID(channelId)?.channelBindedDevSubType ?: -1
        } else {
            device.subType
        }
        return res
    }

    override val password: String get() {
        return device.password
    }

    override fun getChannelTabStringList(): ArrayList<String> {
        return device.getChannelNames()
    }

    /**
     * Narrows the device flag in stages. First, share permission 8 is checked when this list
     * shares the channel. Then the deposit limit for code 8 is checked when the device is
     * deposited from others and supports multi-trans. Last, listType must be 0. Example: a
     * supporting device on listType 0 that is neither shared nor deposited returns true; on
     * listType 1 it returns false, and the share service is not asked because
     * isShareDeviceAndChannel short-circuits.
     */
    override val isSupportNetworkSpeaker: Boolean get() {
        var exportSpeaker = device.isSupportNetworkSpeaker
        // Each stage runs only while the result is still true, so a device without the base flag
        // never reaches either service.
        if (exportSpeaker && isShareDeviceAndChannel()) {
            exportSpeaker = shareService.isShareSupported(
                device.cloudDeviceID,
                this.channelId,
                8
            )
        }

        if (exportSpeaker && isDepositFromOthers() && device.isSupportMultiTrans) {
            exportSpeaker = depositService.checkDepositLimit(
                device.cloudDeviceID,
                8
            )
        }
        return exportSpeaker && listType == 0
    }

    override val isOthers: Boolean get() {
        return device.isOthers
    }

    override val deviceID: Long get() {
        return device.deviceID
    }

    override val isBlueToothEnable: Boolean get() {
        return device.isBlueToothEnable
    }

    override val isSupportMultiTrans: Boolean get() {
        return device.isSupportMultiTrans
    }

    override val isSupportSuperDefinition: Boolean get() {
        return device.isSupportSuperDefinition
    }

    override val isSupportThirdStream: Boolean get() {
        return device.isSupportThirdStream
    }

    override val isStitching: Boolean get() {
        return device.isStitching
    }

    override val isSupportFishEye: Boolean get() {
        return device.isSupportFishEye
    }

    override val screenDisplayRatioStr: String get() {
        return device.screenDisplayRatioStr
    }

    override val isSupportRemotePlay: Boolean get() {
        return device.isSupportRemotePlay
    }

    /**
     * Exposed again as isEnablePush.
     */
    fun isStream3to4Ratio(): Boolean {
        return device.isStream3to4Ratio
    }

    override val isStrictNVRDevice: Boolean get() {
        return device.isStrictNVRDevice
    }

    override val isSupportShadow: Boolean get() {
        return device.isSupportShadow
    }

    override val isAIDevice: Boolean get() {
        return device.isAIDevice
    }

    /**
     * This is "" when the channel bean does not exist.
     */
    override val uid: String get() {
        return device.getChannelBeanByID(channelId)?.mac ?: ""
    }

    /**
     * Only VMS shares are checked, against share permission 32 on the channel raised to at least
     * 0; every other device is granted audio permission.
     */
    override val isDeviceHasAudioPermission: Boolean get() {
        return if (device.isShareFromVMS) {
            shareService.isShareSupported(
                device.cloudDeviceID,
                this.channelId.coerceAtLeast(0),
                32
            )
        } else true
    }

    override val isSupportCorridor: Boolean get() {
        return device.isSupportCorridor
    }

    override val isSmartLock: Boolean get() {
        return device.isSmartLock
    }

    /**
     * Gates the deposit branches of the speaker, speech, playback and reboot checks; also exposed
     * as isZoneEnable.
     */
    fun isDepositFromOthers(): Boolean {
        return device.isDepositFromOthers
    }

    override val isSupportMultiSensor: Boolean get() {
        return device.isSupportMultiSensor
    }

    /**
     * Reported only when the device supports flipping for the given channel and this wrapper is
     * not a shared channel on listType 0.
     */
    override fun isSupportScenceFlip(channelId: Int): Boolean {
        return device.isSupportScenceFlip(channelId) && !isShareDeviceAndChannel()
    }

    /**
     * Forwards both arguments unchanged; getSensorIdForChannel passes its isMainChannel flag here
     * as forCloudReq.
     */
    fun getRequestParamChannelID(channelID: Int, forCloudReq: Boolean): Int? {
        return device.getRequestParamChannelID(channelID, forCloudReq)
    }

    /**
     * An IPC without multiple sensors always shows the device alias. Multi-sensor IPCs and all
     * other kinds prefer this channel's alias and fall back to the device alias when the bean is
     * missing.
     */
    override val deviceName: String get() {
        val name = if (device.isIPC && !isSupportMultiSensor) {
            device.alias
        } else {
            (device.getChannelBeanByID(channelId)?.alias ?: device.alias)
        }
        return name
    }

    override val isSupportCloudConnStatus: Boolean get() {
        return device.isSupportCloudConnStatus
    }

    override val speakerVolume: Int get() {
        return device.speakerVolume
    }

    /**
     * Sends the wrapper's own channel together with the queried value to the device; the argument
     * is not looked up as a channel bean here. isSupportAudio calls this with 9.
     */
    fun hasChannel(channelId: Int): Boolean {
        return device.isChannelSupport(this.channelId, channelId)
    }

    override val isSupportRecordPlan: Boolean get() {
        return device.isSupportRecordPlan
    }

    override val isSupportQuickAudioPlayRemoteUserDefine: Boolean get() {
        return device.isSupportQuickAudioPlayRemoteUserDefine
    }

    override val playerHeightWidthRatio: Float get() {
        return device.playerHeightWidthRatio
    }

    override val isSupportPanoramicTracking: Boolean get() {
        return device.isSupportPanoramicTracking
    }

    /**
     * NVRs return the wrapper's channel ID directly. Multi-sensor devices with channels return the
     * fisheye channel for panorama close-up devices, or the dual-stitching channel for gun-ball
     * devices, where isGunBallDevice also consults this channel's capabilities. They return 0 when
     * no channel matches or neither kind applies, and every other device returns 0. playerMode
     * exposes this value.
     */
    fun getHardwareVersion(): Int {
        if (device.isNVR) return channelId
        return if (device.isSupportMultiSensor && device.channelListSize != 0) {
            return if (device.isPanoramaCloseupDevice) {
                device.channelList.find { it.isSupportFishEye }?.channelID ?: 0
            } else if (isGunBallDevice) {
                return device.channelList.find { it.isDualStitching }?.channelID ?: 0
            } else 0
        } else 0
    }

    override val isDualStitchingDevice: Boolean get() {
        return device.isDualStitching
    }

    /**
     * Requires the exact same class and compares only deviceID and type. Channel ID and list type
     * are ignored, so wrappers for two channels of one device compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || DeviceChannelCapability::class.java != other.javaClass) return false
        val item = other as? DeviceChannelCapability
        return item != null && deviceID == item.deviceID && type == item.type
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }

    override val isPtzSupported: Boolean get() {
        return device.isSupportPassengerStatistics
    }

    /**
     * Needs a microphone or the device's answer for value 9 on this channel. Either way, the VMS
     * share permission from isDeviceHasAudioPermission must also hold.
     */
    override val isSupportAudio: Boolean get() {
        return (isSupportMicrophone() || hasChannel(9))
                && isDeviceHasAudioPermission
    }

    override fun isNightVisionEnabled(): Boolean {
        return device.isSupportCloudStorage
    }

    /**
     * Reads the device-wide online flag, so a low-power device counts as sleeping whenever the
     * whole device is offline, whatever its channel reports.
     */
    override val isSleeping: Boolean get() = device.isSupportLowPower && !device.isOnline

    /**
     * Device playback support is further gated by isTemperatureSupported, which applies the share
     * and deposit rules.
     */
    override val isActive: Boolean get() {
        return device.isSupportPlayback && isTemperatureSupported
    }

    /**
     * False when this wrapper's channel has no bean; exposed again as isEncrypt.
     */
    fun isChannelActive(): Boolean {
        return device.getChannelBeanByID(channelId)?.isActive ?: false
    }

    /**
     * Starts permissive. For a shared channel the share status must carry bit 0x2: status 0x12
     * passes and 0x10 fails. Otherwise, for a device deposited from others, the deposit record's
     * playback flag decides, and a missing record still yields true. The share branch takes
     * precedence, so a shared channel never consults the deposit record.
     */
    override val isTemperatureSupported: Boolean get() {
        var ret = true
        if (isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            ret = (shareStatus and 0x2) == 0x2
        } else if (isDepositFromOthers()) {
            val depositBean = depositService.findDeposit(device.cloudDeviceID)
            ret = depositBean?.isSupportPlayback ?: true
        }
        return ret
    }

    /**
     * Starts from device speech support. Shared channels then need bit 0x8 in the share status
     * (0x18 keeps true, 0x10 clears it), and deposited multi-trans devices must also pass deposit
     * limit 8.
     */
    override val isDualLens: Boolean get() {
        var exportSpeaker = device.isSupportSpeech
        if (exportSpeaker && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            exportSpeaker = (shareStatus and 0x8) > 0
        }

        if (exportSpeaker && isDepositFromOthers() && device.isSupportMultiTrans) {
            exportSpeaker = depositService.checkDepositLimit(
                device.cloudDeviceID,
                8
            )
        }
        return exportSpeaker
    }

    /**
     * Same shape as isDeviceReady, isHdEnabled and isSupportZoomSwitchMultiple: a device flag,
     * narrowed for shared channels by bit 0x10 of the share status, with no deposit check.
     * Example: status 0x12 keeps true and 0x02 clears it.
     */
    override val isCloudConnected: Boolean get() {
        var ret = device.isSupportPtz
        if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            ret = (shareStatus and 0x10) > 0
        }
        return ret
    }

    /**
     * Motor support, narrowed by share bit 0x10 as in isCloudConnected; exposed again as
     * isBindedCloudAccount.
     */
    fun isDeviceReady(): Boolean {
        var ret = device.isSupportMotor
        if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            ret = (shareStatus and 0x10) > 0
        }
        return ret
    }

    override val isMotionSupported: Boolean get() {
        return device.isSupportBacklashCalib
    }

    override val isHdEnabled: Boolean get() {
        var ret = device.isSupportZoom
        if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            ret = (shareStatus and 0x10) > 0
        }
        return ret
    }

    fun isSupportZoomSwitchMultiple(): Boolean {
        var ret = device.isSupportZoomSwitchMultiple
        if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            ret = (shareStatus and 0x10) > 0
        }
        return ret
    }

    /**
     * An NVR channel on a device that needs re-calibration returns false before the device is
     * asked. Otherwise the device's per-channel answer is narrowed by share bit 0x10; exposed as
     * isRefreshFlag.
     */
    fun isSupportMotorByPtzCapability(): Boolean {
        if (isNVRChannel() && isSupportNeedReCalibrate()) return false
        val ret = device.isSupportMotorByPtzCapability(channelId)
        return if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            (shareStatus and 0x10) > 0
        } else ret
    }

    /**
     * A missing channel bean yields false, as in the two channel-flag helpers that follow.
     */
    override val isJoyStickSupported: Boolean get() {
        return device.getChannelBeanByID(channelId)?.isRemoteOnlineOnly ?: false
    }

    fun isDevRemoteAddedOnly(): Boolean {
        return device.getChannelBeanByID(channelId)?.isDevRemoteAddedOnly ?: false
    }

    fun isSupportPanoramaStitchCloseUp(): Boolean {
        return device.getChannelBeanByID(channelId)?.isSupportPanoramaStitchCloseUp ?: false
    }

    override val isMultiStreamSupported: Boolean get() {
        return device.isSupportMultiSensor && device.isSupportLinkageDownloadVideo
    }

    fun isUpgradeAvailable(): Boolean {
        return device.isSupportCalibration
    }

    /**
     * True only for a shared channel whose share info, fetched for the channel raised to at least
     * 0, reports advancedPermission 1. Null share info yields false.
     */
    fun isOutdoorUnit(): Boolean {
        return isShareDeviceAndChannel() && shareService.getShareInfoForPlay(
            device.cloudDeviceID,
            channelId.coerceAtLeast(0),
            false
        )?.advancedPermission == 1
    }

    fun isCallRecordSupported(): Boolean {
        return device.isSupportCallRecord(listType)
    }

    /**
     * Only an NVR that is not in camera display and not shared on this list asks the device-info
     * service. The query always uses channel -1 and this wrapper's list type, whatever the
     * wrapper's channel is.
     */
    override val isOfflineStorage: Boolean get() {
        return if (device.isNVR && !device.isCameraDisplay && !isShareDeviceAndChannel()) {
            deviceInfoService.getPtzMoveStatus(device.devID, -1, listType).isDualLens
        } else false
    }

    /**
     * Unlike isChannelActive, this looks up the channel passed in; exposed as
     * getContainSensorChannel.
     */
    fun isNightVisionOnChannel(channelId: Int): Boolean {
        return device.getChannelBeanByID(channelId)?.isActive ?: false
    }

    override val isSupportSpeakerVolume: Boolean get() {
        return device.isSupportSpeakerVolume
    }

    override val isSupportBatteryCapability: Boolean get() {
        return device.isSupportBatteryCapability
    }

    override val isSupportGetSIMConfig: Boolean get() {
        return device.isSupportGetSIMConfig
    }

    override val isSupportGetHistoryWifiInfo: Boolean get() {
        return device.isSupportGetHistroyWifiInfo
    }

    /**
     * The gate for every share-dependent check in this class. Any listType other than 0 returns
     * false without calling the share service. For 0, the service decides using the raw channel
     * ID, including -1, whereas the status and info queries raise it to 0. Nothing is cached, so
     * each caller triggers a fresh query.
     */
    fun isShareDeviceAndChannel(): Boolean {
        return listType == 0 && shareService.checkShareLimit(
            device.cloudDeviceID,
            channelId
        )
    }

    override fun getPresetCount(): Int {
        return device.voiceCallMode
    }

    /**
     * The elvis operator binds tighter than &&, so this reads as the channel's flag (false when
     * the bean is missing) and listType 0. channelCount evaluates it for the wrapper's own
     * channel.
     */
    fun isZoomSupportedOnChannel(channelId: Int): Boolean {
        val channelBean = device.getChannelBeanByID(channelId)
        return channelBean?.isBatteryDoorbellInCameraDisplay ?: false
                && listType == 0
    }

    override val isSupportMicrophoneVolume: Boolean get() {
        return device.isSupportMicrophoneVolume
    }

    override val isSupportUniversalEventType: Boolean get() {
        return device.isSupportUniversalEventType
    }

    fun isSupportSearchVideoUniversalEventType(): Boolean {
        return device.isSupportSearchVideoUniversalEventType
    }

    fun getVendorName(): String {
        return device.getChannelBeanByID(channelId)?.alias ?: ""
    }

    override val isTalkbackSupported: Boolean get() {
        return device.isSupportLensMaskSchedule && !isShareDeviceAndChannel()
    }

    override val isAccessEnabled: Boolean get() {
        return device.isSupportSingleStream
    }

    /**
     * Only IPCs can return true. The device-level flag is enough; otherwise some listed channel's
     * bean must carry it. An empty array with the device flag off gives false.
     * hasChannelPermission and isTriggerOnChannels follow the same shape with other flags.
     */
    fun hasEncoderForChannels(channelIds: IntArray): Boolean {
        if (device.isIPC) {
            val channelSupportEncoder =
                device.isSupportPlaybackAOV || channelIds.any {
                    device.getChannelBeanByID(it)?.isSupportPlaybackAOV ?: false
                }
            return channelSupportEncoder
        }
        return false
    }

    /**
     * Parsed as (channel flag, or false when the bean is missing) && listType 0, like
     * isZoomSupportedOnChannel.
     */
    fun hasVideoOnChannel(channelID: Int): Boolean {
        val channelBean = device.getChannelBeanByID(channelID)
        return channelBean?.isSpecialChannelInCameraDisplay ?: false
                && listType == 0
    }

    override val isCalibrated: Boolean get() {
        return device.isSupportPlaybackThumbPieces
    }

    override val isAutoAdjustEnabled: Boolean get() {
        return device.isSupportManualCalibrate
    }

    override fun needAdjustPtzBeforeCalibration(): Boolean {
        return device.needAdjustPtzBeforeCalibration()
    }

    override val isPowerOn: Boolean get() {
        return device.isUnsupportRealTimePreview
    }

    override val isIntercomEnabled: Boolean get() {
        return device.lowPowerCapability.wakeUpSupport
    }

    override val encoderType: Int get() {
        return device.lowPowerCapability.wakeUpTime
    }

    override val calibGroupMap: Map<Int, Int> get() {
        return device.calibGroupMap
    }

    /**
     * Takes the first key in the map's iteration order, or -1 when the map is empty.
     */
    override val calibGroupFirstChannel: Int get() {
        return calibGroupMap.keys.firstOrNull() ?: -1
    }

    fun getKeyType(): Int {
        return device.maxMediaServerPlaybackChn
    }

    override val isSupportCheckLinkageUsableStatus: Boolean get() {
        return device.isSupportCheckLinkageUsableStatus
    }

    fun isKeepAliveEnabled(): Boolean {
        return device.isSupportThumbnailDownloadFlowControl
    }

    override val isShareDeviceSupportSyncPreview: Boolean get() {
        return device.isShareDeviceSupportSyncPreview()
    }

    fun getMotionDetectLevel(): Int {
        return device.channelListSize
    }

    override val isSupportLTE: Boolean get() {
        return device.isSupportLTE
    }

    override val isNVR: Boolean get() {
        return device.isNVR
    }

    /**
     * Treats -1 as the whole NVR rather than one of its channels.
     */
    fun isNVRChannel(): Boolean {
        return device.isNVR && channelId != -1
    }

    override val isOnlySupport4To3Ratio: Boolean get() {
        return device.isOnlySupport4To3Ratio
    }

    override val isJpegSnapshotSupported: Boolean get() {
        return device.isSupportMeshCallReject
    }

    override val isZoomDualDevice: Boolean get() {
        return device.isZoomDualDevice
    }

    override val isNVRFactory: Boolean get() {
        return device.isNVRFactory
    }

    fun isSupportDownloadVideo(): Boolean {
        return device.isSupportDownloadVideo
    }

    fun getChannelName(channelId: Int): String {
        return device.getChannelBeanByID(channelId)?.name ?: ""
    }

    /**
     * Wraps the channel bean in a ChannelListItem with this list type to compute the ratio. A
     * missing bean gives 0.5625, which is 9/16.
     */
    override fun getGainValue(channelId: Int): Float {
        val channelItem = device.getChannelBeanByID(channelId)
            ?.let { ChannelListItem(it, listType) }
        return channelItem?.getChannelDevicePlayerHeightWidthRatio() ?: 0.5625f
    }

    fun isYoungMode(): Boolean {
        return device.isStream9to16Ratio
    }

    override val isGpsSupported: Boolean get() {
        return device.isSupportPrivacyProtection
    }

    override val isYawEnabled: Boolean get() {
        return device.isSupportManualAlarm
    }

    override val isARModeEnabled: Boolean get() {
        return device.isARModeEnabled
    }

    fun getBrandName(): String {
        return device.hwVersion
    }

    fun hasChannelPermission(channelIds: IntArray): Boolean {
        if (device.isIPC) {
            val channelPermission = device.isSupportPlaybackVD || channelIds.any {
                device.getChannelBeanByID(it)?.isSupportPlaybackVD ?: false
            }
            return channelPermission
        }
        return false
    }

    fun isLedEnabled(): Boolean {
        return device.isSupportPreset
    }

    fun isSupportPark(): Boolean {
        return device.isSupportPark
    }

    fun isSupportMultiPointTour(): Boolean {
        return device.isSupportMultiPointTour
    }

    fun isSupportTimeLapse(): Boolean {
        return device.isSupportTimeLapse
    }

    override val channelIdList: List<Int> get() {
        return device.channelList.map { it.channelID }
    }

    override val isSpyholeDoorbell: Boolean get() {
        return device.isSpyholeDoorbell
    }

    override fun getChannelSensorIDList(channelId: Int): IntArray? {
        return device.getChannelSensorIDList(channelId)
    }

    fun isBoundToCloud(): Boolean {
        return device.isSupportPathTour
    }

    override val isDoorBell: Boolean get() {
        return device.isDoorBell
    }

    override val isNVRMultiSensorChannel: Boolean get() {
        return device.isNVRMultiSensorChannel
    }

    override val isShareFromOthers: Boolean get() {
        return device.isShareFromOthers
    }

    fun isTriggerOnChannels(channelIds: IntArray): Boolean {
        if (device.isIPC) {
            val channelTrigger =
                device.isSupportPlaybackLowFPS || channelIds.any {
                    device.getChannelBeanByID(it)?.isSupportPlaybackLowFPS ?: false
                }
            return channelTrigger
        }
        return false
    }

    /**
     * Non-NVR doorbell dual devices with a concrete channel ask the device-info service (queried
     * on channel -1) for its hard-decode flag, and use the device PPD flag when the channel is -1.
     * Single-sensor non-NVRs use the device PPD flag. Multi-sensor non-NVRs accept that flag or
     * any listed channel's PPD flag. NVRs need universal event types plus a listed channel with
     * human detection, so an empty array gives false.
     */
    fun isSupportSmartPlayback(channelIds: IntArray): Boolean {
        if (!device.isNVR) {
            if (device.isDoorbellDualDevice) {
                return if (channelId != -1) {
                    deviceInfoService.getPtzMoveStatus(device.devID, -1, listType).isSupportDeviceMjpegVideoHardDecode
                } else isGroupCalibrated()
            }
            if (!device.isSupportMultiSensor) return isGroupCalibrated()
            return isGroupCalibrated() || channelIds.any {
                device.getChannelBeanByID(it)?.isSupportPlaybackPPD ?: false
            }
        }
        // NVR 需按通道判断事件列表是否支持人形检测
        return device.isSupportUniversalEventType && channelIds.any {
            device.getChannelBeanByID(it)?.isEventListSupportHumanDetect ?: false
        }
    }

    override val isShareFromVMS: Boolean get() {
        return device.isShareFromVMS
    }

    override val isCameraDisplay: Boolean get() {
        return device.isCameraDisplay
    }

    override val isSupportFaceGallery: Boolean get() {
        return device.isSupportFaceGallery
    }

    fun isGroupCalibrated(): Boolean {
        return device.isSupportPlaybackPPD
    }

    fun getEncryptKey(): String {
        return device.firmwareVersion
    }

    override val isSupportGetBackendFrameStatus: Boolean get() {
        return device.isSupportGetBackendFrameStatus
    }

    fun isIndoorUnit(): Boolean {
        return device.isSupportMeshCallHangup
    }

    /**
     * A shared channel reads videoShareUnitId from the share info for the channel raised to at
     * least 0. Missing info, a missing unit ID or an unshared channel all yield an empty string.
     */
    fun getSerialNumber(): String {
        val ret = if (isShareDeviceAndChannel()) {
            shareService.getShareInfoForPlay(
                device.cloudDeviceID,
                channelId.coerceAtLeast(0),
                false
            )?.videoShareUnitId ?: ""
        } else {
            ""
        }
        return ret
    }

    override val isZeroConfigSupported: Boolean get() {
        return device.isSupportHeatMap
    }

    override val isSupportIndependentCalibChannel: Boolean get() {
        return device.isSupportIndependentCalibChannel
    }

    fun isSupportMusicPlay(): Boolean {
        return device.isSupportMusicPlay
    }

    override val isDoorbellDevice: Boolean get() {
        return DeviceTypeUtils.isDoorbellDevice(deviceSubType)
    }

    /**
     * Returns 5 for battery doorbells, doorbell mates, or a channel that passes
     * isZoomSupportedOnChannel (which needs listType 0), and 0 for everything else.
     */
    override val channelCount: Int get() {
        val isNeedFourScreen =
            isBatteryDoorbell || device.isDoorbellMate ||
                    isZoomSupportedOnChannel(channelId)
        return if (isNeedFourScreen) 5 else 0
    }

    /**
     * Requires an NVR multi-sensor channel whose bean advertises NVR multi-sensor capability. Each
     * group entry is reduced by one before lookup, and the group must then hold exactly two IDs.
     * The result is true when either partner bean exists with sensorType 0. Example: group [1, 2]
     * looks up channels 0 and 1.
     */
    fun isNvrSensorPaired(): Boolean {
        if(!device.isNVRMultiSensorChannel) return false
        val channelBean = device.getChannelBeanByID(channelId)
        if (channelBean == null || !channelBean.isSupportNVRChannelMultiSensorCapability) return false
        val pairChannelIds = channelBean.nvrChannelMultiSensorCapability.channelGroup.map {
            it - 1
        }
        if (pairChannelIds.isEmpty() || pairChannelIds.size != 2) return false

        return pairChannelIds.any {
            val pairChannelBean = device.getChannelBeanByID(it)
            when {
                pairChannelBean == null -> false

                pairChannelBean.nvrChannelMultiSensorCapability?.sensorType == 0 ->{
                    true
                }
                else -> false
            }
        }
    }

    fun getWidthOfChannel(channelId: Int): Int{
        return device.getRequestSendChannelID(channelId)
    }

    /**
     * Yields -1 when the channel has no bean.
     */
    fun getHeightOfChannel(channelId: Int): Int{
        return device.getChannelBeanByID(channelId)?.sensorType ?: -1
    }

    /**
     * Null for single-sensor devices or a device with no channels. For panorama close-up devices,
     * fisheye channels go to slot 1 and all others to slot 0. For gun-ball devices, sensorType 1
     * goes to slot 0 and the rest to slot 1. When several channels match a slot the last one wins,
     * and a slot nothing matched stays 0 from array initialisation.
     */
    override val doubleSensorChannelID: IntArray? get() {
        if (!device.isSupportMultiSensor || device.channelListSize == 0) return null
        val channelIds = IntArray(2)
        if (device.isPanoramaCloseupDevice) {
            for (bean in device.channelList) {
                if (bean.isSupportFishEye) channelIds[1] = bean.channelID
                else channelIds[0] = bean.channelID
            }
        } else if (device.isGunBallDevice) {
            for (bean in device.channelList) {
                if (bean.sensorType == 1) channelIds[0] = bean.channelID
                else channelIds[1] = bean.channelID
            }
        } else {
            // Other devices take the first two channels in list order; if either is missing the
            // whole result is null.
            channelIds[1] = device.channelList.getOrNull(1)?.channelID ?: return null
            channelIds[0] = device.channelList.getOrNull(0)?.channelID ?: return null
        }
        return channelIds
    }

    /**
     * Kotlin's && binds tighter than ||, so this returns null when the device is neither
     * multi-sensor nor a doorbell mate, or when it has no channels.
     */
    fun getResolutionPair(): Pair<IntArray, IntArray>? {
        if (!device.isSupportMultiSensor && !device.isDoorbellMate ||
            device.channelListSize == 0
        ) return null
        // Doorbell mates need a concrete channel whose sensor ID list has exactly two entries,
        // which are split into one-element arrays. Channel -1, a missing list or any other size
        // gives null.
        if (device.isDoorbellMate){
            if(channelId == -1){
                return null
            }else{
                val sensorIds = getChannelSensorIDList(channelId)
                return if(sensorIds == null || sensorIds.size != 2){
                    null
                }else{
                    Pair(intArrayOf(sensorIds[0]), intArrayOf(sensorIds[1]))
                }
            }
        }

        // Devices shared from others count channels by the shared actual channel number, others by
        // the local list size; exactly two marks a dual-channel device.
        val isDualChannel =
            if (device.isShareFromOthers) device.shareDeviceActualChannelNum == 2
            else device.channelListSize == 2

        // NVRs defer to getNvrSensorChannelPair. Dual-channel devices split doubleSensorChannelID
        // into one-element arrays. Otherwise every channel is sorted, sensorType 1 into the first
        // array and everything else into the second. Example: channels 0 (type 1), 1 (type 2) and
        // 2 (type 2) give ([0], [1, 2]).
        return if (device.isNVR) {
            getNvrSensorChannelPair()
        } else if (isDualChannel) {
            val channelIds = doubleSensorChannelID ?: return null
            if (channelIds.size != 2) return null
            Pair(intArrayOf(channelIds[0]), intArrayOf(channelIds[1]))
        }else {
            val wideList = mutableListOf<Int>()
            val teleList = mutableListOf<Int>()
            (device.channelList).forEach {
                if (it.sensorType == 1) wideList.add(it.channelID)
                else teleList.add(it.channelID)
            }
            Pair(wideList.toIntArray(), teleList.toIntArray())
        }
    }

    /**
     * Null unless the device has NVR multi-sensor channels and this channel has a bean. With the
     * capability, group entries reduced by one form the partner list.
     */
    fun getNvrSensorChannelPair(): Pair<IntArray, IntArray>? {
        if(!device.isNVRMultiSensorChannel) return null
        val channelBean = device.getChannelBeanByID(channelId)
            ?: return null
        if(channelBean.isSupportNVRChannelMultiSensorCapability){
            val wideList = mutableListOf<Int>()
            val teleList = mutableListOf<Int>()
            val pairChannels = channelBean.nvrChannelMultiSensorCapability.channelGroup.map { it - 1 }

            if(pairChannels.size == 2){
                // Picks the group member that is not this channel. If this channel is absent from
                // the group, pairChannels[0] is taken.
                val wideChannel = if(channelId == pairChannels[0]) pairChannels[1] else pairChannels[0]
                val wideChannelBean = device.getChannelBeanByID(wideChannel)
                // sensorType 0 always ends up in the second array. Example: channel 3 with group
                // [4, 5] gives pairs [3, 4] and partner 4; if channel 3 has type 0 the result is
                // ([4], [3]). If instead partner 4 has type 0, the result is ([3], [4]).
                if (channelBean.nvrChannelMultiSensorCapability.sensorType == 0) {
                    wideList.add(wideChannel)
                    teleList.add(channelId)
                } else {
                    val sensorType = wideChannelBean?.nvrChannelMultiSensorCapability?.sensorType == 0
                    if(sensorType){
                        wideList.add(channelId)
                        teleList.add(wideChannel)
                    }else if(channelBean.nvrChannelMultiSensorCapability.isGunBallDevice()){
                        if (channelBean.nvrChannelMultiSensorCapability.sensorType == 1) {
                            wideList.add(channelId)
                            teleList.add(wideChannel)
                        } else {
                            wideList.add(wideChannel)
                            teleList.add(channelId)
                        }
                    }else{
                        wideList.add(pairChannels[0])
                        teleList.add(pairChannels[1])
                    }
                }
            }else{
                // Groups of any other size sort every partner that has a bean: sensorType 1 first,
                // everything else second. An empty group gives two empty arrays.
                pairChannels.forEach {
                    val pairChannel = device.getChannelBeanByID(it)
                    if (pairChannel != null) {
                        if (pairChannel.nvrChannelMultiSensorCapability.sensorType == 1) wideList.add(pairChannel.channelID)
                        else teleList.add(pairChannel.channelID)
                    }
                }
            }
            return Pair(wideList.toIntArray(), teleList.toIntArray())
        }else {
            // Without the capability, the stitch IDs from getFlipChannelIds are used. These are
            // null unless the device is an NVR and this channel supports panorama stitch close-up.
            val sensorIds = getFlipChannelIds() ?: return null
            if(sensorIds.size != 2) return null
            return Pair(intArrayOf(sensorIds[0]), intArrayOf(sensorIds[1]))
        }
    }

    /**
     * Requires the device to be online, the opposite of isNeedWakeUp, which requires it to be
     * offline.
     */
    override val isDeviceWakeUpEnable: Boolean get() {
        return device.isSupportLowPower && device.isOnline && device.lowPowerCapability.wakeUpSupport
    }

    override val isUsbConnected: Boolean get() {
        return device.isDoorbellDualDevice
    }

    override val isDoorbellDualDevice: Boolean get() {
        return device.isDoorbellDualDevice
    }

    override fun getPTZCapability():DevicePTZCapability{
        return device.ptzCapability
    }

    /**
     * True for gun-ball devices, for channels supporting panorama stitch close-up, and for
     * channels whose NVR multi-sensor capability reports gun ball. A missing bean or capability
     * yields false.
     */
    override val isGunBallDevice: Boolean get() {
        if(device.isGunBallDevice || isSupportPanoramaStitchCloseUp()) return true
        val channelBean = device.getChannelBeanByID(channelId)
        return channelBean?.nvrChannelMultiSensorCapability?.isGunBallDevice() ?: false
    }

    override val isQuickSetupDone: Boolean get() {
        return device.isSupportPlaybackScale
    }

    override val isDoorbellMate: Boolean get() {
        return device.isDoorbellMate
    }

    override val isBatteryPowered: Boolean get() {
        return device.isNeedSensorRotate
    }

    fun isScanTourSupported(): Boolean {
        return device.isSupportScanTour
    }

    override fun getLowPowerCapability(): DeviceLowPowerCapability {
        return device.lowPowerCapability
    }

    /**
     * Hidden for shared channels on listType 0, like isTalkbackSupported.
     */
    override val isNewFirmware: Boolean get() {
        return device.isSupportLensMask && !isShareDeviceAndChannel()
    }

    override val isSupportClientConnectionInfo: Boolean get() {
        return device.isSupportClientConnectionInfo
    }

    /**
     * Only NVRs with channel speech start true. The result is then narrowed by share permission 8
     * and deposit limit 8 as in isSupportNetworkSpeaker, but without the final listType test.
     */
    fun isRebootRequired(): Boolean {
        var exportSpeaker = device.isNVR && device.isSupportChannelSpeech
        if (exportSpeaker && isShareDeviceAndChannel()) {
            exportSpeaker = shareService.isShareSupported(
                device.cloudDeviceID,
                this.channelId,
                8
            )
        }

        if (exportSpeaker && isDepositFromOthers() && device.isSupportMultiTrans) {
            exportSpeaker = depositService.checkDepositLimit(
                device.cloudDeviceID,
                8
            )
        }
        return exportSpeaker
    }

    /**
     * Both stitch IDs are reduced by one, sub channel first. The result is null unless this is an
     * NVR channel supporting panorama stitch close-up with a bean present.
     */
    override fun getFlipChannelIds(): IntArray? {
        return if (device.isNVR && isSupportPanoramaStitchCloseUp()) {
            val channelBean = device.getChannelBeanByID(channelId) ?: return null
            intArrayOf(
                channelBean.stitchSubChannelID - 1,
                channelBean.stitchMainChannelID - 1
            )
        } else null
    }

    override val isSupportConnectWifi: Boolean get() {
        return device.isSupportConnectWifi
    }

    override val imageSwitchFlipType: Int get() {
        return device.imageSwitchFlipType
    }

    /**
     * True if any one holds: an IPC multi-sensor device with a dual-stitching or fisheye channel,
     * a multi-sensor gun-ball device, or an NVR channel supporting panorama stitch close-up.
     */
    override val isOnvifEnabled: Boolean get() {
        val isStitchingCalibration = device.isIPC
                && device.isSupportMultiSensor
                && device.channelList.find { it.isDualStitching || it.isSupportFishEye } != null

        val isGunBallDevice = device.isMultiSensorGunBallDevice

        val isNVRFactoryDevice = device.isNVR && isSupportPanoramaStitchCloseUp()

        return isStitchingCalibration || isGunBallDevice || isNVRFactoryDevice
    }

    /**
     * Also true for NVR channels paired as isNvrSensorPaired describes.
     */
    override val isPanoramaCloseupDevice: Boolean get() {
        return device.isPanoramaCloseupDevice || isNvrSensorPaired()
    }

    override val isRobot: Boolean get() {
        return device.isRobot
    }

    override val isMultiSensorStrictIPC: Boolean get() {
        return device.isMultiSensorStrictIPC
    }

    override val isGuardEnabled: Boolean get() {
        return !device.isSpecialPlayerDisplayRatio
    }

    override val isBackupSupported: Boolean get() {
        return device.isSupportSetCloudSpeed
    }

    override val isSupportMeshCall: Boolean get() {
        return device.isSupportMeshCall
    }

    override val isDoubleSensorGunBallDevice: Boolean get() {
        return device.isDoubleSensorGunBallDevice
    }

    override val isSupportDeposit: Boolean get() {
        return device.isSupportDeposit
    }

    /**
     * Concatenates the first array and then the second; null when getResolutionPair finds no
     * pairing.
     */
    override fun getSensorIds(): IntArray? {
        return getResolutionPair()?.let {
            it.first + it.second
        }
    }

    override val isLowPowerIPC: Boolean get() {
        return device.isLowPowerIPC
    }

    override val isDeviceSinglePanRangeDirect: Boolean get() {
        return device.isSupportSinglePanRangeDirect
    }

    override val isDeviceSingleTiltRangDirect: Boolean get() {
        return device.isSupportSingleTiltRangDirect
    }

    fun getRotationAngle(): Int {
        return device.cloudSpeed
    }

    override val isDeviceSupportVAD: Boolean get() {
        return device.isSupportVoiceCallMode
    }

    override val isStrictIPCDevice: Boolean get() {
        return device.isStrictIPCDevice
    }

    override val isDualStitching: Boolean get() {
        return device.isDualStitching
    }

    fun isARModeLoggedIn(): Boolean {
        return device.isSupportARMode && !device.isOthers
    }

    override val isImageSwitchOn: Boolean get() {
        return device.isImageSwitchOn
    }

    fun isSupportMicrophone(): Boolean {
        return device.isSupportMicrophone
    }

    override val isSupportBlueTooth: Boolean get() {
        return device.isSupportBlueTooth
    }

    override val isWatermarkEnabled: Boolean get() {
        return device.isSupportSIMCardSmartSwitch
    }

    fun getDeviceLevel(): Int {
        return device.simCardSum
    }

    override val isXvrMode: Boolean get() {
        return device.isBatteryDoorbell || device.isSmartLock
    }

    fun isMobileAccess(): Boolean {
        return device.isMobileAccess
    }

    fun isSupportNeedReCalibrate(): Boolean {
        return device.isSupportNeedReCalibrate
    }

    fun isSupportFishEyeOrDualStitching(): Boolean {
        return (device.isSupportFishEye || device.isDualStitching) && !device.isBatteryDoorbell
    }

    fun isOthersDevice(): Boolean {
        return device.isOthers
    }

    fun isSupportDoorBellHangup(): Boolean {
        return device.isSupportDoorBellHangup
    }

    fun isSupportDynamicZoomMultiple(): Boolean {
        return device.isSupportDynamicZoomMultiple
    }

    /**
     * Only devices shared from others are checked, against share permission 16 on the channel
     * passed in, which is not raised to 0. Devices not shared from others always return true.
     */
    fun hasControlPermission(channelId: Int): Boolean {
        return if (device.isShareFromOthers) {
            shareService.isShareSupported(
                device.cloudDeviceID,
                channelId,
                16
            )
        } else true
    }

    override val isCorridorVertical: Boolean get() {
        return device.isCorridorVertical
    }

    override val isIPC: Boolean get() {
        return device.isIPC
    }

    override val isDeviceSupportTimeMiniature: Boolean get() {
        return device.isSupportTimeMiniature
    }

    override val isDeviceSupportMediaEncrypt: Boolean get() {
        return device.isSupportMediaEncrypt
    }

    /*
     * Members of DeviceInfo2 that this class holds under other names (the two classes name them
     * differently): each is read from the device where the name says what it is, or
     * from the member above of the same form and place (by callers' use where they show it).
     */
    override val isZoomSupportedOnChannel: Boolean get() = device.isSupportZoom
    /**
     * Delegates to getHardwareVersion, so NVRs report their channel ID here.
     */
    override val playerMode: Int get() = getHardwareVersion()
    override val isMultiSensorChannel: Boolean get() = device.isSupportMultiSensor && channelId != -1
    /**
     * A concrete channel yields just itself; -1 yields every channel ID in device list order.
     */
    override fun getChannelIds(): IntArray = if (channelId != -1) intArrayOf(channelId) else device.channelList.map { it.channelID }.toIntArray()
    /**
     * Never null: without a pairing, callers get two empty arrays.
     */
    override fun getChannelSensorIdPair(): Pair<IntArray, IntArray> = getResolutionPair() ?: Pair(IntArray(0), IntArray(0))
    override fun getSensorIdForChannel(channelId: Int, isMainChannel: Boolean): Int? = getRequestParamChannelID(channelId, isMainChannel)
    override val imageLevel: Int get() = getPresetCount()
    override val isJoinedGroup: Boolean get() = isSpecialPlayerDisplayRatio()
    override val isEnablePush: Boolean get() = isStream3to4Ratio()
    override fun getRemoteType(channelId: Int): Int = getWidthOfChannel(channelId)
    override fun getSupportFlip(channelId: Int): Int = getHeightOfChannel(channelId)
    override fun getUuid(): String = device.deviceUuid
    override val isLowPowerDevice: Boolean get() = device.isSupportLowPower
    override fun getPowerOnTime(): Int = getKeyType()
    override val isZoneEnable: Boolean get() = isDepositFromOthers()
    override val isEncrypt: Boolean get() = isChannelActive()
    override val keyStr: String get() = getVendorName()
    override val isSupportMediaEncrypt: Boolean get() = device.isSupportMediaEncrypt
    override fun getChannelAlias(channelId: Int): String = getChannelName(channelId)
    override fun getContainChannel(channelId: Int): Boolean = hasChannel(channelId)
    override fun getContainSensorChannel(channelId: Int): Boolean = isNightVisionOnChannel(channelId)
    /**
     * Reads the passed channel's own online flag; a missing bean yields false.
     */
    override fun isChannelOnline(channelId: Int): Boolean = device.getChannelBeanByID(channelId)?.isOnline ?: false
    override fun isChannelSupportAudio(channelId: Int): Boolean = isZoomSupportedOnChannel(channelId)
    override fun getEnable(channelId: Int): Boolean = hasVideoOnChannel(channelId)
    override val isBindedCloudAccount: Boolean get() = isDeviceReady()
    override val isRefreshFlag: Boolean get() = isSupportMotorByPtzCapability()
    override val sn: String get() = getSerialNumber()
    override val firmwareVersion: String get() = device.firmwareVersion
    override val streamType: Int get() = getRotationAngle()
    override val sensorCount: Int get() = getMotionDetectLevel()
    override val ptzType: Int get() = getDeviceLevel()
    override val isMainStream: Boolean get() = isDevRemoteAddedOnly()
    override val isNetworkOnline: Boolean get() = isSupportPanoramaStitchCloseUp()
    override val isRemoteAccessible: Boolean get() = isSupportDoorBellHangup()
    /**
     * These four array checks forward to the IPC and playback helpers above, so they inherit the
     * IPC-only and any-channel rules.
     */
    override fun isAllChannelsOnline(channelIds: IntArray): Boolean = hasEncoderForChannels(channelIds)
    override fun isAnyChannelOnline(channelIds: IntArray): Boolean = hasChannelPermission(channelIds)
    override fun containsAllChannels(channelIds: IntArray): Boolean = isTriggerOnChannels(channelIds)
    override fun containsAnyChannel(channelIds: IntArray): Boolean = isSupportSmartPlayback(channelIds)
    override val isWhiteLightSupported: Boolean get() = isUpgradeAvailable()
    override val isJumpToPresetSupported: Boolean get() = isLedEnabled()
    override val isInfraredSupported: Boolean get() = isSupportPark()
    override val isLocalPlaybackSupported: Boolean get() = isOutdoorUnit()
    override val isSdCardPresent: Boolean get() = isCallRecordSupported()
    override val isWifiSupported: Boolean get() = isShareDeviceAndChannel()
    override val isFirmwareUpgradable: Boolean get() = isSupportSearchVideoUniversalEventType()
    override val isOtaSupported: Boolean get() = isKeepAliveEnabled()
    override val isFisheyeEnabled: Boolean get() = isSupportFishEyeOrDualStitching()
    override val isFocusSupported: Boolean get() = isNVRChannel()
    override val isJoyStickEnabled: Boolean get() = isSupportDownloadVideo()
    override val isQrCodeSupported: Boolean get() = isYoungMode()
    override val isLightSensorOn: Boolean get() = isSupportMultiPointTour()
    override val isRecordSupported: Boolean get() = isSupportTimeLapse()
    override val isSupportNetSetting: Boolean get() = isBoundToCloud()
    override val isSupportDeviceMjpegVideoHardDecode: Boolean get() = isGroupCalibrated()
    override val isVideoQualityAdjustable: Boolean get() = isIndoorUnit()
    override val isSupportSDCardFormatOperation: Boolean get() = isSupportMusicPlay()
    override val isSupportSDCardOperation: Boolean get() = isScanTourSupported()
    override val isSupportDeviceRiskyStatus: Boolean get() = isRebootRequired()
    override val isAlarmLightSettingEnable: Boolean get() = isARModeLoggedIn()
    override val isSupportIntrusionSensitivityAdjust: Boolean get() = isSupportMicrophone()
    override val isOpenNightVisionSupport: Boolean get() = isMobileAccess()
    override val isSupportCloudStorage: Boolean get() = device.isSupportCloudStorage

    override fun isSharedDevice(): Boolean = device.isShareFromOthers
    /**
     * Counts only shares from others that do not come from VMS.
     */
    override fun isFriendShared(): Boolean = device.isShareFromOthers && !device.isShareFromVMS
    override fun getRecordMode(): Int = 0
    override fun getWakeUpTimeout(): Int = device.lowPowerCapability.wakeUpTime
    /**
     * True only for a low-power device that supports wake-up and is offline as a whole.
     */
    override fun isNeedWakeUp(): Boolean = device.isSupportLowPower && device.lowPowerCapability.wakeUpSupport && !device.isOnline
    override fun isRestrictedType(): Boolean = device.isShareFromOthers && !device.isShareEnable
    override fun isRestrictedMode(): Boolean = !device.isInSharePeriod
    override fun hasLocalStorage(): Boolean = device.isSupportLocalStorage
    override fun hasRemoteStorage(): Boolean = device.isSupportCloudStorage
    override fun getPairedDeviceID(): String? = null
    override fun isSupportModifyPassword(): Boolean = !device.isShareFromOthers && device.isSupportVerificationChangePwd
    override fun isMultiChannel(): Boolean = device.isSupportMultiSensor
    /**
     * Position of this channel among getSensorChannels. Not found (-1) and a null list both give
     * 0. Example: sensor channels [2, 3] with channel 3 give 1, and channel -1 gives 0.
     */
    override fun getSensorIndex(): Int = getSensorChannels()?.indexOf(channelId)?.coerceAtLeast(0) ?: 0
    /**
     * Null for single-sensor devices; otherwise every channel ID in list order.
     */
    override fun getSensorChannels(): IntArray? = if (device.isSupportMultiSensor) device.channelList.map { it.channelID }.toIntArray() else null
    /**
     * The first listed channel, or the wrapper's own channel when the list is empty.
     */
    override fun getMainChannelID(): Int = device.channelList.firstOrNull()?.channelID ?: channelId
    /**
     * Reads the install style from the device-info storage context for this device and channel,
     * using the account ID from the service locator, on every call.
     */
    override fun getDeviceMode(): Int = com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext.getInstallStyle(
        com.jaltatia.tplibcomm.app.BaseApplication.BASEINSTANCE, device.deviceID, channelId,
        app.motor.ServiceLocator.accountService.getAccountId())
    override fun isCaptureUnsupported(): Boolean = device.isShareFromOthers && !device.isShareEnable
    override fun isKeepRatio(): Boolean = isOnlySupport4To3Ratio
    override fun getLanDeviceType(): Boolean = device.isSupportLensMask
    override fun isCalibrationReady(): Boolean = isGroupCalibrated()
}
