package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import com.jaltatia.tplibcomm.bean.DevicePTZCapability
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tpshareexportmodule.ShareService
import app.utils.CommonHelper
import me.DeviceInfo2
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.Pair
import kotlin.lazy

class DeviceChannelCapability(
    private val device: DeviceBean,
    private val channelId: Int,
    private val listType: Int
) : DeviceInfo2 {

    /**
     * Each service is resolved through the router on first use and then reused. A null or
     * differently typed result throws on the cast.
     */
    val shareService: ShareService by lazy {
        ARouter.getInstance().build("/Share/ShareService")
            .navigation() as ShareService
    }

    val deviceInfoService: DeviceInfoServiceForPlay by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay
    }

    val depositService: DepositService by lazy {
        ARouter.getInstance().build("/Deposit/DepositService")
            .navigation() as DepositService
    }

    /* ---------------------------------------------------------
     * DeviceInfo 接口实现
     * --------------------------------------------------------- */

    override fun getDevID(): String {
        return device.devID
    }

    override fun getCloudDeviceID(): String {
        return device.cloudDeviceID
    }

    override fun getType(): Int {
        return device.type
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override fun getDeviceModel(): String {
        return device.model
    }

    override fun getDeviceAlias(): String {
        return device.alias
    }

    override fun isOnline(): Boolean {
        return device.isOnline(channelId)
    }

    override fun isSupportShare(): Boolean {
        return device.isSupportShare
    }

    override fun isSupportCloudFaceGallery(): Boolean {
        return device.isSupportCloudFaceGallery
    }

    override fun isSupportVerificationChangePwd(): Boolean {
        return device.isSupportVerificationChangePwd
    }

    override fun isSupportMessagePush(): Boolean {
        return device.isSupportMessagePush
    }

    override fun getDeviceIdUnderChannel(channelId: Int): Long {
        // This is -1 when the channel bean does not exist.
        return device.getChannelBeanByID(channelId)?.deviceIdUnderChannel ?: -1L
    }

    override fun isUnsupportLinkagePlayback(): Boolean {
        return device.isUnsupportLinkagePlayback
    }

    override fun getDisplayMode(): Int {
        return device.sensorRotateType
    }

    override fun getChannelID(): Int {
        return channelId
    }

    override fun getListType(): Int {
        return listType
    }

    override fun getImageSwitchRotateType(): Int {
        return device.imageSwitchRotateType
    }

    override fun isSupportQuickAudioPlayRemoteSystem(): Boolean {
        return device.isSupportQuickAudioPlayRemoteSystem
    }

    override fun isCheapBatteryDoorbell(): Boolean {
        return device.isCheapBatteryDoorbell
    }

    override fun isSupportFaceCapture(): Boolean {
        return device.isSupportFaceCapture
    }

    override fun getIP(): String {
        return device.ip
    }

    override fun getMac(): String {
        return device.mac
    }

    override fun getFishEyeCirlceCenterX(): Float {
        return device.fishEyeCirlceCenterX
    }

    override fun getFishEyeCircleCenterY(): Float {
        return device.fishEyeCircleCenterY
    }

    override fun getFishEyeRadius(): Float {
        return device.fishEyeRadius
    }

    override fun isSupportPeopleGallery(): Boolean {
        return device.isSupportPeopleGallery
    }

    override fun isSupportPeopleCapture(): Boolean {
        return device.isSupportPeopleCapture
    }

    override fun isBatteryDoorbell(): Boolean {
        return device.isBatteryDoorbell
    }

    override fun isSupportLowPower(): Boolean {
        return device.isSupportLowPower
    }

    override fun isSpecialPlayerDisplayRatio(): Boolean {
        return device.isSpecialPlayerDisplayRatio
    }

    override fun getFishEyeInvalidPixelRatio(): Float {
        return device.fishEyeInvalidPixelRatio
    }

    override fun isSupportQuickAudioPlay(): Boolean {
        return device.isSupportQuickAudioPlay
    }

    override fun isFishEyeCircle(): Boolean {
        return device.isFishEyeCircle
    }

    override fun getDefaultQuality(): Int {
        return device.defaultQuality
    }

    override fun isSupportDoorbellCapability(): Boolean {
        return device.isSupportDoorbellCapability
    }

    override fun isFishEyeCenterCalibration(): Boolean {
        return device.isFishEyeCenterCalibration
    }

    override fun getMicrophoneVolume(): Int {
        return device.microphoneVolume
    }

    override fun isStreamVertical(): Boolean {
        return device.isStreamVertical
    }

    /**
     * For type 1, the subtype comes from the channel's bound device. It is -1 when the channel
     * bean is missing.
     */
    override fun getDeviceSubType(): Int {
        val res = if (device.type == 1) {
            device.getChannelBeanByID(channelId)?.channelBindedDevSubType ?: -1
        } else {
            device.subType
        }
        return res
    }

    override fun getPassword(): String {
        return device.password
    }

    override fun getChannelTabStringList(): ArrayList<String> {
        return DeviceUtils.getChannelNames(device)
    }

    /**
     * Both the share limit and the deposit limit can only turn a true device flag false. The
     * deposit check applies only when the device supports multi-trans. The result is also limited
     * to listType 0.
     */
    override fun isSupportNetworkSpeaker(): Boolean {
        var exportSpeaker = device.isSupportNetworkSpeaker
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

    override fun isOthers(): Boolean {
        return device.isOthers
    }

    override fun getDeviceID(): Long {
        return device.deviceID
    }

    override fun isBlueToothEnable(): Boolean {
        return device.isBlueToothEnable
    }

    override fun isSupportMultiTrans(): Boolean {
        return device.isSupportMultiTrans
    }

    override fun isSupportSuperDefinition(): Boolean {
        return device.isSupportSuperDefinition
    }

    override fun isSupportThirdStream(): Boolean {
        return device.isSupportThirdStream
    }

    override fun isStitching(): Boolean {
        return device.isStitching
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override fun getScreenDisplayRatioStr(): String {
        return device.screenDisplayRatioStr
    }

    override fun isSupportRemotePlay(): Boolean {
        return device.isSupportRemotePlay
    }

    override fun isStream3to4Ratio(): Boolean {
        return device.isStream3to4Ratio
    }

    override fun isStrictNVRDevice(): Boolean {
        return device.isStrictNVRDevice
    }

    override fun isSupportShadow(): Boolean {
        return device.isSupportShadow
    }

    override fun isAIDevice(): Boolean {
        return device.isAIDevice
    }

    /**
     * This is null when the channel bean does not exist.
     */
    override fun getUid(): String? {
        return device.getChannelBeanByID(channelId)?.mac
    }

    /**
     * Only devices shared from VMS are restricted, and they are checked against share permission
     * 32. A channelId of -1 is sent as 0.
     */
    override fun isDeviceHasAudioPermission(): Boolean {
        return if (device.isShareFromVMS) {
            shareService.isShareSupported(
                device.cloudDeviceID,
                this.channelId.coerceAtLeast(0),
                32
            )
        } else true
    }

    override fun isSupportCorridor(): Boolean {
        return device.isSupportCorridor
    }

    override fun isSmartLock(): Boolean {
        return device.isSmartLock
    }

    override fun isDepositFromOthers(): Boolean {
        return device.isDepositFromOthers
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override fun isSupportScenceFlip(channelId: Int): Boolean {
        return device.isSupportScenceFlip(channelId) && !isShareDeviceAndChannel()
    }

    override fun getRequestParamChannelID(channelID: Int, forCloudReq: Boolean): Int? {
        return device.getRequestParamChannelID(channelID, forCloudReq)
    }

    /**
     * A single-sensor IPC always shows the device alias. Other devices prefer the channel alias
     * and fall back to the device alias.
     */
    override fun getDeviceName(): String? {
        val name = if (device.isIPC && !isSupportMultiSensor()) {
            device.alias
        } else {
            (device.getChannelBeanByID(channelId)?.alias ?: device.alias)
        }
        return name
    }

    override fun isSupportCloudConnStatus(): Boolean {
        return device.isSupportCloudConnStatus
    }

    override fun getSpeakerVolume(): Int {
        return device.speakerVolume
    }

    override fun hasChannel(channelId: Int): Boolean {
        // Both the wrapper's own channel and the queried channel are passed to the device.
        return device.isChannelSupport(this.channelId, channelId)
    }

    override fun isSupportRecordPlan(): Boolean {
        return device.isSupportRecordPlan
    }

    override fun isSupportQuickAudioPlayRemoteUserDefine(): Boolean {
        return device.isSupportQuickAudioPlayRemoteUserDefine
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return device.playerHeightWidthRatio
    }

    override fun isSupportPanoramicTracking(): Boolean {
        return device.isSupportPanoramicTracking
    }

    /**
     * On an NVR the channel ID itself is returned. On a multi-sensor device, the fish-eye channel
     * (panorama close-up) or the dual-stitching channel (gun-ball) is returned. Every other case,
     * including no matching channel, yields 0.
     */
    override fun getHardwareVersion(): Int {
        if (device.isNVR) return channelId
        return if (device.isSupportMultiSensor && device.channelListSize != 0) {
            return if (device.isPanoramaCloseupDevice) {
                device.channelList.find { it.isSupportFishEye }?.channelID ?: 0
            } else if (isGunBallDevice()) {
                return device.channelList.find { it.isDualStitching }?.channelID ?: 0
            } else 0
        } else 0
    }

    override fun isDualStitchingDevice(): Boolean {
        return device.isDualStitching
    }

    /**
     * Equality compares only device ID and type. Wrappers for different channels or list types of
     * the same device compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || DeviceChannelCapability::class.java != other.javaClass) return false
        val item = other as? DeviceChannelCapability
        return item != null && getDeviceID() == item.getDeviceID() && getType() == item.getType()
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }

    override fun isPtzSupported(): Boolean {
        return device.isSupportPassengerStatistics
    }

    /**
     * A microphone alone is not enough. Audio also needs the permission check, which can be false
     * only for VMS shares.
     */
    override fun isSupportAudio(): Boolean {
        return (isSupportMicrophone() || hasChannel(9))
                && isDeviceHasAudioPermission()
    }

    override fun isNightVisionEnabled(): Boolean {
        return device.isSupportCloudStorage
    }

    override fun isActive(): Boolean {
        return device.isSupportPlayback && isTemperatureSupported()
    }

    override fun isChannelActive(): Boolean {
        return device.getChannelBeanByID(channelId)?.isActive ?: false
    }

    /**
     * The share status is consulted first, and the deposit record only for channels that are not
     * shared. The share check requires bit 0x2. A deposited device without a deposit record
     * defaults to true.
     */
    override fun isTemperatureSupported(): Boolean {
        var ret = true
        if (isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            // For example, status 0x3 passes and status 0x1 does not.
            ret = (shareStatus and 0x2) == 0x2
        } else if (isDepositFromOthers()) {
            val depositBean = depositService.findDeposit(device.cloudDeviceID)
            ret = depositBean?.isSupportPlayback ?: true
        }
        return ret
    }

    /**
     * The share gate here tests bit 0x8 of the share status directly, unlike
     * isSupportNetworkSpeaker, which asks isShareSupported. The deposit gate is the same as there.
     */
    override fun isDualLens(): Boolean {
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
     * For a shared channel, bit 0x10 of the share status must also be set. Unshared channels keep
     * the device flag.
     */
    override fun isCloudConnected(): Boolean {
        var ret = device.isSupportPtz
        if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            ret = (shareStatus and 0x10) > 0
        }
        return ret
    }

    override fun isDeviceReady(): Boolean {
        var ret = device.isSupportMotor
        if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            ret = (shareStatus and 0x10) > 0
        }
        return ret
    }

    override fun isMotionSupported(): Boolean {
        return device.isSupportBacklashCalib
    }

    override fun isHdEnabled(): Boolean {
        var ret = device.isSupportZoom
        if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            ret = (shareStatus and 0x10) > 0
        }
        return ret
    }

    override fun isSupportZoomSwitchMultiple(): Boolean {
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
     * An NVR channel that needs recalibration is rejected before its PTZ capability is read.
     */
    override fun isSupportMotorByPtzCapability(): Boolean {
        if (isNVRChannel() && isSupportNeedReCalibrate()) return false
        val ret = device.isSupportMotorByPtzCapability(channelId)
        return if (ret && isShareDeviceAndChannel()) {
            val channelID = channelId.coerceAtLeast(0)
            val shareStatus =
                shareService.getShareStatus(device.cloudDeviceID, channelID, false)
            (shareStatus and 0x10) > 0
        } else ret
    }

    override fun isJoyStickSupported(): Boolean {
        return device.getChannelBeanByID(channelId)?.isRemoteOnlineOnly ?: false
    }

    override fun isDevRemoteAddedOnly(): Boolean {
        return device.getChannelBeanByID(channelId)?.isDevRemoteAddedOnly ?: false
    }

    override fun isSupportPanoramaStitchCloseUp(): Boolean {
        return device.getChannelBeanByID(channelId)?.isSupportPanoramaStitchCloseUp ?: false
    }

    override fun isMultiStreamSupported(): Boolean {
        return device.isSupportMultiSensor && device.isSupportLinkageDownloadVideo
    }

    override fun isUpgradeAvailable(): Boolean {
        return device.isSupportCalibration
    }

    /**
     * The && short-circuits, so share info is fetched only for a shared channel. The result
     * requires advancedPermission exactly 1.
     */
    override fun isOutdoorUnit(): Boolean {
        return isShareDeviceAndChannel() && shareService.getShareInfoForPlay(
            device.cloudDeviceID,
            channelId.coerceAtLeast(0),
            false
        ).advancedPermission == 1
    }

    override fun isCallRecordSupported(): Boolean {
        return device.isSupportCallRecord(listType)
    }

    /**
     * This applies only to NVRs that are not in camera display and not shared. The play service is
     * asked with channel -1 for the device-wide status.
     */
    override fun isOfflineStorage(): Boolean {
        return if (device.isNVR && !device.isCameraDisplay && !isShareDeviceAndChannel()) {
            deviceInfoService.getPtzMoveStatus(device.devID, -1, listType).isDualLens()
        } else false
    }

    override fun isNightVisionOnChannel(channelId: Int): Boolean {
        return device.getChannelBeanByID(channelId)?.isActive ?: false
    }

    override fun isSupportSpeakerVolume(): Boolean {
        return device.isSupportSpeakerVolume
    }

    override fun isSupportBatteryCapability(): Boolean {
        return device.isSupportBatteryCapability
    }

    override fun isSupportGetSIMConfig(): Boolean {
        return device.isSupportGetSIMConfig
    }

    override fun isSupportGetHistoryWifiInfo(): Boolean {
        return device.isSupportGetHistroyWifiInfo
    }

    /**
     * Only listType 0 can count as shared. For every other list type all share gates below are
     * skipped, and the share service is never resolved by this check.
     */
    override fun isShareDeviceAndChannel(): Boolean {
        return listType == 0 && shareService.checkShareLimit(
            device.cloudDeviceID,
            channelId
        )
    }

    override fun getPresetCount(): Int {
        return device.voiceCallMode
    }

    override fun isZoomSupportedOnChannel(channelId: Int): Boolean {
        val channelBean = device.getChannelBeanByID(channelId)
        // The elvis operator binds tighter than &&. A missing channel bean therefore gives false,
        // and a present one must also have listType 0.
        return channelBean?.isBatteryDoorbellInCameraDisplay ?: false
                && listType == 0
    }

    override fun isSupportMicrophoneVolume(): Boolean {
        return device.isSupportMicrophoneVolume
    }

    override fun isSupportUniversalEventType(): Boolean {
        return device.isSupportUniversalEventType
    }

    override fun isSupportSearchVideoUniversalEventType(): Boolean {
        return device.isSupportSearchVideoUniversalEventType
    }

    override fun getVendorName(): String {
        return device.getChannelBeanByID(channelId)?.alias ?: ""
    }

    override fun isTalkbackSupported(): Boolean {
        return device.isSupportLensMaskSchedule && !isShareDeviceAndChannel()
    }

    override fun isAccessEnabled(): Boolean {
        return device.isSupportSingleStream
    }

    /**
     * This is false for any device that is not an IPC. For an IPC, the device-level flag wins.
     * Otherwise any listed channel's flag is enough, and an empty array falls back to the device
     * flag.
     */
    override fun hasEncoderForChannels(channelIds: IntArray): Boolean {
        if (device.isIPC) {
            val channelSupportEncoder =
                device.isSupportPlaybackAOV || channelIds.any {
                    device.getChannelBeanByID(it)?.isSupportPlaybackAOV ?: false
                }
            return channelSupportEncoder
        }
        return false
    }

    override fun hasVideoOnChannel(channelID: Int): Boolean {
        val channelBean = device.getChannelBeanByID(channelID)
        // As above, a missing channel bean gives false, and the listType 0 requirement applies to
        // the channel flag as a whole.
        return channelBean?.isSpecialChannelInCameraDisplay ?: false
                && listType == 0
    }

    override fun isCalibrated(): Boolean {
        return device.isSupportPlaybackThumbPieces
    }

    override fun isAutoAdjustEnabled(): Boolean {
        return device.isSupportManualCalibrate
    }

    override fun needAdjustPtzBeforeCalibration(): Boolean {
        return device.needAdjustPtzBeforeCalibration()
    }

    override fun isPowerOn(): Boolean {
        return device.isUnsupportRealTimePreview
    }

    override fun isIntercomEnabled(): Boolean {
        return device.lowPowerCapability.wakeUpSupport
    }

    override fun getEncoderType(): Int {
        return device.lowPowerCapability.wakeUpTime
    }

    override fun getCalibGroupMap(): Map<Int, Int> {
        return device.calibGroupMap
    }

    /**
     * This takes the first key in the map's iteration order. It is -1 when the map is empty.
     */
    override fun getCalibGroupFirstChannel(): Int {
        return getCalibGroupMap().keys.firstOrNull() ?: -1
    }

    override fun getKeyType(): Int {
        return device.maxMediaServerPlaybackChn
    }

    override fun isSupportCheckLinkageUsableStatus(): Boolean {
        return device.isSupportCheckLinkageUsableStatus
    }

    override fun isKeepAliveEnabled(): Boolean {
        return device.isSupportThumbnailDownloadFlowControl
    }

    override fun isShareDeviceSupportSyncPreview(): Boolean {
        return device.isShareDeviceSupportSyncPreview()
    }

    override fun getMotionDetectLevel(): Int {
        return device.channelListSize
    }

    override fun isSupportLTE(): Boolean {
        return device.isSupportLTE
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }

    /**
     * On an NVR, channelId -1 means the wrapper is not bound to a channel.
     */
    override fun isNVRChannel(): Boolean {
        return device.isNVR && channelId != -1
    }

    override fun isOnlySupport4To3Ratio(): Boolean {
        return device.isOnlySupport4To3Ratio
    }

    override fun isJpegSnapshotSupported(): Boolean {
        return device.isSupportMeshCallReject
    }

    override fun isZoomDualDevice(): Boolean {
        return device.isZoomDualDevice
    }

    override fun isNVRFactory(): Boolean {
        return device.isNVRFactory
    }

    override fun isSupportDownloadVideo(): Boolean {
        return device.isSupportDownloadVideo
    }

    override fun getChannelName(channelId: Int): String {
        return device.getChannelBeanByID(channelId)?.name ?: ""
    }

    /**
     * When the channel bean is missing, the value falls back to 0.5625, which is 9/16. For
     * example, that is a 1080-high, 1920-wide frame.
     */
    override fun getGainValue(channelId: Int): Float {
        val channelItem = device.getChannelBeanByID(channelId)
            ?.let { ChannelListItem(it, listType) }
        return channelItem?.channelDevicePlayerHeightWidthRatio ?: 0.5625f
    }

    override fun isYoungMode(): Boolean {
        return device.isStream9to16Ratio
    }

    override fun isGpsSupported(): Boolean {
        return device.isSupportPrivacyProtection
    }

    override fun isYawEnabled(): Boolean {
        return device.isSupportManualAlarm
    }

    override fun isARModeEnabled(): Boolean {
        return device.isARModeEnabled
    }

    override fun getBrandName(): String {
        return device.hwVersion
    }

    /**
     * This follows the same rule as hasEncoderForChannels: only IPCs, with the device flag or any
     * listed channel.
     */
    override fun hasChannelPermission(channelIds: IntArray): Boolean {
        if (device.isIPC) {
            val channelPermission = device.isSupportPlaybackVD || channelIds.any {
                device.getChannelBeanByID(it)?.isSupportPlaybackVD ?: false
            }
            return channelPermission
        }
        return false
    }

    override fun isLedEnabled(): Boolean {
        return device.isSupportPreset
    }

    override fun isSupportPark(): Boolean {
        return device.isSupportPark
    }

    override fun isSupportMultiPointTour(): Boolean {
        return device.isSupportMultiPointTour
    }

    override fun isSupportTimeLapse(): Boolean {
        return device.isSupportTimeLapse
    }

    override fun getChannelIdList(): List<Int> {
        return device.channelList.map { it.channelID }
    }

    override fun isSpyholeDoorbell(): Boolean {
        return device.isSpyholeDoorbell
    }

    override fun getChannelSensorIDList(channelId: Int): IntArray? {
        return device.getChannelSensorIDList(channelId)
    }

    override fun isBoundToCloud(): Boolean {
        return device.isSupportPathTour
    }

    override fun isDoorBell(): Boolean {
        return device.isDoorBell
    }

    override fun isNVRMultiSensorChannel(): Boolean {
        return device.isNVRMultiSensorChannel
    }

    override fun isShareFromOthers(): Boolean {
        return device.isShareFromOthers
    }

    /**
     * This follows the same rule as hasEncoderForChannels: only IPCs, with the device flag or any
     * listed channel.
     */
    override fun isTriggerOnChannels(channelIds: IntArray): Boolean {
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
     * The outcome depends on the device kind. On a dual doorbell, a specific channel asks the play
     * service for the device-level (-1) status. A single-sensor device uses the device flag alone.
     * A multi-sensor device also accepts any listed channel. On an NVR, universal event types plus
     * at least one listed channel with human detection are required. An empty channelIds array
     * gives false wherever any() decides.
     */
    override fun isSupportSmartPlayback(channelIds: IntArray): Boolean {
        if (!device.isNVR) {
            if (device.isDoorbellDualDevice) {
                return if (channelId != -1) {
                    deviceInfoService.getPtzMoveStatus(device.devID, -1, listType).isGroupCalibrated()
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

    override fun isShareFromVMS(): Boolean {
        return device.isShareFromVMS
    }

    override fun isCameraDisplay(): Boolean {
        return device.isCameraDisplay
    }

    override fun isSupportFaceGallery(): Boolean {
        return device.isSupportFaceGallery
    }

    override fun isGroupCalibrated(): Boolean {
        return device.isSupportPlaybackPPD
    }

    override fun getEncryptKey(): String {
        return device.firmwareVersion
    }

    override fun isSupportGetBackendFrameStatus(): Boolean {
        return device.isSupportGetBackendFrameStatus
    }

    override fun isIndoorUnit(): Boolean {
        return device.isSupportMeshCallHangup
    }

    /**
     * This is empty whenever the channel is not shared. Otherwise it holds the share unit ID,
     * looked up with channel -1 clamped to 0.
     */
    override fun getSerialNumber(): String {
        val ret = if (isShareDeviceAndChannel()) {
            shareService.getShareInfoForPlay(
                device.cloudDeviceID,
                channelId.coerceAtLeast(0),
                false
            ).videoShareUnitId
        } else {
            ""
        }
        return ret
    }

    override fun isZeroConfigSupported(): Boolean {
        return device.isSupportHeatMap
    }

    override fun isSupportIndependentCalibChannel(): Boolean {
        return device.isSupportIndependentCalibChannel
    }

    override fun isSupportMusicPlay(): Boolean {
        return device.isSupportMusicPlay
    }

    override fun isDoorbellDevice(): Boolean {
        return CommonHelper.isNeedSetDeviceDefaultScaleForDoorbell(getDeviceSubType())
    }

    /**
     * Any one of the three conditions is enough to return 5. Otherwise the result is 0.
     */
    override fun getChannelCount(): Int {
        val isNeedFourScreen =
            isBatteryDoorbell() || device.isDoorbellMate ||
                    isZoomSupportedOnChannel(channelId)
        return if (isNeedFourScreen) 5 else 0
    }

    /**
     * This is true only when the channel's multi-sensor group has exactly two members and at least
     * one member's bean reports sensorType 0. Group entries are 1-based and shifted to 0-based
     * before lookup.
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

    override fun getWidthOfChannel(channelId: Int): Int{
        return device.getRequestSendChannelID(channelId)
    }

    override fun getHeightOfChannel(channelId: Int): Int{
        return device.getChannelBeanByID(channelId)?.sensorType ?: -1
    }

    /**
     * Slot 0 and slot 1 start at 0. If more than two channels exist, later channels overwrite
     * earlier ones in the same slot. If no channel matches a branch, its slot stays 0.
     */
    override fun getDoubleSensorChannelID(): IntArray? {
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
            // Outside the two special layouts, the first two list entries are used in list order.
            // The method returns null if fewer than two channels exist.
            channelIds[1] = device.channelList.getOrNull(1)?.channelID ?: return null
            channelIds[0] = device.channelList.getOrNull(0)?.channelID ?: return null
        }
        return channelIds
    }

    /**
     * This returns null when the device is neither multi-sensor nor a doorbell mate, or when its
     * channel list is empty. The && binds tighter than ||, so an empty channel list alone is
     * enough to return null.
     */
    override fun getResolutionPair(): Pair<IntArray, IntArray>? {
        if (!device.isSupportMultiSensor && !device.isDoorbellMate ||
            device.channelListSize == 0
        ) return null
        // A doorbell mate needs a concrete channel (not -1) that reports exactly two sensor IDs.
        // Each array of the pair then holds one of them.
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

        // A device shared from others is judged by its actual channel count, not by the length of
        // the local channel list.
        val isDualChannel =
            if (device.isShareFromOthers) device.shareDeviceActualChannelNum == 2
            else device.channelListSize == 2

        return if (device.isNVR) {
            getNvrSensorChannelPair()
        } else if (isDualChannel) {
            val channelIds = getDoubleSensorChannelID() ?: return null
            if (channelIds.size != 2) return null
            Pair(intArrayOf(channelIds[0]), intArrayOf(channelIds[1]))
        }else {
            // When the device has more than two channels, or fewer, sensorType 1 channels go into
            // the first array and the rest into the second.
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
     * When the current channel has a multi-sensor group, this returns a pair of channel ID arrays
     * (first, second). When it has no group, the pair falls back to the stitch IDs from
     * getFlipChannelIds. It returns null when the channel bean is missing or the NVR is not a
     * multi-sensor-channel NVR.
     */
    fun getNvrSensorChannelPair(): Pair<IntArray, IntArray>? {
        if(!device.isNVRMultiSensorChannel) return null
        val channelBean = device.getChannelBeanByID(channelId)
            ?: return null
        if(channelBean.isSupportNVRChannelMultiSensorCapability){
            val wideList = mutableListOf<Int>()
            val teleList = mutableListOf<Int>()
            // channelGroup is 1-based, so one is subtracted to match channel IDs. For example,
            // channelGroup [3, 4] becomes [2, 3].
            val pairChannels = channelBean.nvrChannelMultiSensorCapability.channelGroup.map { it - 1 }

            if(pairChannels.size == 2){
                // The partner is whichever group member is not the current channel. With group [2,
                // 3] and channelId 3, the partner is 2. If channelId is not in the group, the
                // partner is the group's first entry.
                val wideChannel = if(channelId == pairChannels[0]) pairChannels[1] else pairChannels[0]
                val wideChannelBean = device.getChannelBeanByID(wideChannel)
                // Slot order is decided in this sequence: the current channel with sensorType 0
                // goes into the second slot; otherwise a partner with sensorType 0 puts the
                // current channel first; otherwise gun-ball puts the sensorType 1 channel first;
                // otherwise the group order is kept.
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
                // For groups that are not exactly two, sensorType 1 channels go into the first
                // array and all others into the second. Channels without a bean are skipped, so
                // either array may come back empty.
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
            val sensorIds = getFlipChannelIds() ?: return null
            if(sensorIds.size != 2) return null
            return Pair(intArrayOf(sensorIds[0]), intArrayOf(sensorIds[1]))
        }
    }

    /**
     * This uses the device-level online state, not the per-channel one used by isOnline.
     */
    override fun isDeviceWakeUpEnable(): Boolean {
        return device.isSupportLowPower && device.isOnline && device.lowPowerCapability.wakeUpSupport
    }

    override fun isUsbConnected(): Boolean {
        return device.isDoorbellDualDevice
    }

    override fun isDoorbellDualDevice(): Boolean {
        return device.isDoorbellDualDevice
    }

    override fun getPTZCapability():DevicePTZCapability{
        return device.ptzCapability
    }

    /**
     * Any one of three sources makes this true: the device flag, a channel with panorama stitch
     * close-up, or the NVR channel's multi-sensor capability. A missing channel bean leaves only
     * the first two.
     */
    override fun isGunBallDevice(): Boolean {
        if(device.isGunBallDevice || isSupportPanoramaStitchCloseUp()) return true
        val channelBean = device.getChannelBeanByID(channelId)
        return channelBean?.nvrChannelMultiSensorCapability?.isGunBallDevice() ?: false
    }

    override fun isQuickSetupDone(): Boolean {
        return device.isSupportPlaybackScale
    }

    override fun isDoorbellMate(): Boolean {
        return device.isDoorbellMate
    }

    override fun isBatteryPowered(): Boolean {
        return device.isNeedSensorRotate
    }

    override fun isScanTourSupported(): Boolean {
        return device.isSupportScanTour
    }

    override fun getLowPowerCapability(): DeviceLowPowerCapability {
        return device.lowPowerCapability
    }

    override fun isNewFirmware(): Boolean {
        return device.isSupportLensMask && !isShareDeviceAndChannel()
    }

    override fun isSupportClientConnectionInfo(): Boolean {
        return device.isSupportClientConnectionInfo
    }

    /**
     * This is only possible on an NVR with channel speech. Share and deposit limits can then only
     * narrow the result, as in isSupportNetworkSpeaker.
     */
    override fun isRebootRequired(): Boolean {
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
     * The stitch IDs are 1-based and shifted down by one. The result is ordered sub channel first,
     * then main. For example, sub 2 and main 1 give [1, 0].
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

    override fun isSupportConnectWifi(): Boolean {
        return device.isSupportConnectWifi
    }

    override fun getImageSwitchFlipType(): Int {
        return device.imageSwitchFlipType
    }

    /**
     * This is true for any of three cases: a multi-sensor IPC with a stitching or fish-eye
     * channel, a multi-sensor gun-ball device, or an NVR channel with panorama stitch close-up.
     */
    override fun isOnvifEnabled(): Boolean {
        val isStitchingCalibration = device.isIPC
                && device.isSupportMultiSensor
                && device.channelList.find { it.isDualStitching || it.isSupportFishEye } != null

        val isGunBallDevice = device.isMultiSensorGunBallDevice

        val isNVRFactoryDevice = device.isNVR && isSupportPanoramaStitchCloseUp()

        return isStitchingCalibration || isGunBallDevice || isNVRFactoryDevice
    }

    /**
     * This also covers NVR channels whose sensor group is paired, as defined in isNvrSensorPaired.
     */
    override fun isPanoramaCloseupDevice(): Boolean {
        return device.isPanoramaCloseupDevice || isNvrSensorPaired()
    }

    override fun isRobot(): Boolean {
        return device.isRobot
    }

    override fun isMultiSensorStrictIPC(): Boolean {
        return device.isMultiSensorStrictIPC
    }

    override fun isGuardEnabled(): Boolean {
        return !device.isSpecialPlayerDisplayRatio
    }

    override fun isBackupSupported(): Boolean {
        return device.isSupportSetCloudSpeed
    }

    override fun isSupportMeshCall(): Boolean {
        return device.isSupportMeshCall
    }

    override fun isDoubleSensorGunBallDevice(): Boolean {
        return device.isDoubleSensorGunBallDevice
    }

    override fun isSupportDeposit(): Boolean {
        return device.isSupportDeposit
    }

    /**
     * The first array's IDs come first, then the second's. The result is null whenever
     * getResolutionPair is null.
     */
    override fun getSensorIds(): IntArray? {
        return getResolutionPair()?.let {
            it.first + it.second
        }
    }

    override fun isLowPowerIPC(): Boolean {
        return device.isLowPowerIPC
    }

    override fun isDeviceSinglePanRangeDirect(): Boolean {
        return device.isSupportSinglePanRangeDirect
    }

    override fun isDeviceSingleTiltRangDirect(): Boolean {
        return device.isSupportSingleTiltRangDirect
    }

    override fun getRotationAngle(): Int {
        return device.cloudSpeed
    }

    override fun isDeviceSupportVAD(): Boolean {
        return device.isSupportVoiceCallMode
    }

    override fun isStrictIPCDevice(): Boolean {
        return device.isStrictIPCDevice
    }

    override fun isDualStitching(): Boolean {
        return device.isDualStitching
    }

    override fun isARModeLoggedIn(): Boolean {
        return device.isSupportARMode && !device.isOthers
    }

    override fun isImageSwitchOn(): Boolean {
        return device.isImageSwitchOn
    }

    override fun isSupportMicrophone(): Boolean {
        return device.isSupportMicrophone
    }

    override fun isSupportBlueTooth(): Boolean {
        return device.isSupportBlueTooth
    }

    override fun isWatermarkEnabled(): Boolean {
        return device.isSupportSIMCardSmartSwitch
    }

    override fun getDeviceLevel(): Int {
        return device.simCardSum
    }

    override fun isXvrMode(): Boolean {
        return device.isBatteryDoorbell || device.isSmartLock
    }

    override fun isMobileAccess(): Boolean {
        return device.isMobileAccess
    }

    override fun isSupportNeedReCalibrate(): Boolean {
        return device.isSupportNeedReCalibrate
    }

    override fun isSupportFishEyeOrDualStitching(): Boolean {
        return (device.isSupportFishEye || device.isDualStitching) && !device.isBatteryDoorbell
    }

    override fun isOthersDevice(): Boolean {
        return device.isOthers
    }

    override fun isSupportDoorBellHangup(): Boolean {
        return device.isSupportDoorBellHangup
    }

    override fun isSupportDynamicZoomMultiple(): Boolean {
        return device.isSupportDynamicZoomMultiple
    }

    /**
     * Only devices shared from others are restricted. Unlike the other share checks, the caller's
     * channelId is passed unchanged here rather than clamped to 0.
     */
    override fun hasControlPermission(channelId: Int): Boolean {
        return if (device.isShareFromOthers) {
            shareService.isShareSupported(
                device.cloudDeviceID,
                channelId,
                16
            )
        } else true
    }

    override fun isCorridorVertical(): Boolean {
        return device.isCorridorVertical
    }

    override fun isIPC(): Boolean {
        return device.isIPC
    }

    override fun isDeviceSupportTimeMiniature(): Boolean {
        return device.isSupportTimeMiniature
    }

    override fun isDeviceSupportMediaEncrypt(): Boolean {
        return device.isSupportMediaEncrypt
    }
}
