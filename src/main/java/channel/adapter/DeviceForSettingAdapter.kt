package channel.adapter

import app.utils.convertEventType
import app.utils.isWifiStrengthDetailSupported
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.SolarControllerCapability
import com.jaltatia.tplibcomm.bean.BatteryCapability
import com.jaltatia.tplibcomm.bean.ChannelForCover
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import com.jaltatia.tplibcomm.bean.DevicePTZCapability
import com.jaltatia.tpshareexportmodule.ShareService

/**
 * Presents a DeviceBean as a DeviceForSetting, and most members forward directly to device. Some
 * capability checks use getEffectiveDevice() or scan selfDevice's channels instead. cloudIdMode
 * decides which identifier getCloudDeviceID returns and whether share checks run.
 */
class DeviceForSettingAdapter(val device: DeviceBean, val selfDevice: DeviceBean, val cloudIdMode: Int) : DeviceForSetting {
    /**
     * Resolved through ARouter on first use and cached afterwards. Until a share check actually
     * runs, no lookup happens. The cast throws if the route does not resolve to a ShareService.
     */
    private val shareServiceLazy = lazy { ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService }

    // Strict multi-sensor IPCs take their capabilities from the self device
    fun getEffectiveDevice() = if (device.isMultiSensorStrictIPC) selfDevice else device
    fun getShareService() = shareServiceLazy.value

    override fun getAlias(): String = device.alias

    override fun getAp2gChannelList(): IntArray {
        return device.ap2gChannelList
    }

    override fun getAp5gChannelList(): IntArray {
        return device.ap5gChannelList
    }

    override fun getBackTimeRange(): IntArray {
        return device.backTimeRange
    }

    override fun getBatteryCapability(): BatteryCapability {
        return device.batteryCapability
    }

    override fun batteryDoorbellWeakRepeaterNeedUpgrade(): Boolean {
        return device.batteryDoorbellWeakRepeaterNeedUpgrade()
    }

    override fun getBatteryDoorbellWeakRepeaterFirmwareVersion(): String {
        return device.batteryDoorbellWeakRepeaterFirmwareVersion
    }

    override fun getCalibGroupFirstChannel(): Int {
        // Returns the first key in the map's iteration order, or -1 when the calibration group map
        // is empty.
        return getCalibGroupMap().keys.firstOrNull() ?: -1
    }

    override fun getCalibGroupMap(): MutableMap<Int, Int> {
        return device.calibGroupMap
    }

    override fun getChannel(index: Int): ChannelForCover {
        // Wraps the bean found by index, where getChannelBeanByID below looks channels up by ID. A
        // new adapter is created on each call.
        return ChannelForSettingAdapter(device.getChannelBeanByIndex(index))
    }

    override fun getChannelBeanByID(index: Int): ChannelForSetting? {
        // Returns null when no channel has this ID. A new adapter is created on each call.
        return device.getChannelBeanByID(index)?.let { ChannelForSettingAdapter(it) }
    }

    override fun getChannelBeanById(index: Int): ChannelForCover? {
        // Same lookup as getChannelBeanByID, exposed with the ChannelForCover return type.
        return device.getChannelBeanByID(index)?.let { ChannelForSettingAdapter(it) }
    }

    override fun getChannelID(): Int {
        return device.channelID
    }

    override fun getChannelIdList(): List<Int> {
        // Built from a fresh getChannelList() each call, so IDs follow channelList order. An empty
        // list means the device has no channels.
        return getChannelList().map { it.getChannelID() }
    }

    override fun getChannelList(): ArrayList<ChannelForSetting> {
        // Builds a new list of new adapters on every call. Adding to or removing from the result
        // does not change device.channelList.
        return device.channelList.mapTo(ArrayList()) { ChannelForSettingAdapter(it) }
    }

    override fun getChannelTabStringList(): ArrayList<String> {
        return DeviceUtils.getChannelNames(device)
    }

    override fun getChildCount(): Int {
        return device.childCount
    }

    override fun getCloudDeviceID(): String {
        // Mode 0 uses the cloud device ID, and every other mode uses the MAC address as the cloud
        // identifier.
        return if (cloudIdMode == 0) device.cloudDeviceID else device.mac
    }

    override fun getCloudRecordPlanType(): Int {
        // Plan type 1 is reported to callers as 4, and every other value passes through unchanged.
        // For example, 1 becomes 4, 2 stays 2 and 0 stays 0.
        return if (device.cloudRecordPlanType == 1) 4 else device.cloudRecordPlanType
    }

    override fun getCloudRecordUploadMaxNum(): Int {
        return device.cloudContinuousRecordUploadMaxNum
    }

    override fun getCoverUri(): String {
        return device.coverUri
    }

    override fun getDefaultQuality(): Int {
        return device.defaultQuality
    }

    override fun getDevID(): String {
        return device.devID
    }

    override fun getDeviceAlarmMode(): Int {
        return device.deviceAlarmMode
    }

    override fun getDeviceAlarmStatus(): Boolean {
        return device.deviceAlarmStatus
    }

    override fun getDeviceAlarmVoiceType(): Int {
        return device.deviceAlarmVoiceType
    }

    override fun getDeviceID(): Long {
        return device.deviceID
    }

    override fun getDeviceNewVersion(): String {
        return device.deviceNewVersion
    }

    override fun getDeviceShare(): Int {
        return device.deviceShare
    }

    override fun getDeviceUserIcon(): String {
        return device.userIcon
    }

    override fun getDeviceUuid(): String {
        return device.deviceUuid
    }

    override fun getDoorbellUserDefRingtoneMaxTextNum(): Int {
        return device.doorbellUserDefRingtoneMaxTextNum
    }

    override fun getDoorbellUserDefRingtoneMaxTime(): Int {
        return device.doorbellUserDefRingtoneMaxTime
    }

    override fun getExtraLongStorageTypeList(): IntArray {
        return device.extraLongStorageTypeList
    }

    override fun getFaceComparisonAlarmSource(): Int {
        return device.faceComparisonAlarmSource
    }

    override fun getFactoryDeviceModel(): String {
        return device.factoryDeviceModel
    }

    override fun getFamilyFaceMaxNum(): Int {
        return device.faceGalleryMaxFamilyFaceNum
    }

    override fun getFirmwareVersion(): String {
        return device.firmwareVersion
    }

    override fun getFirstSupportGreeterChannel(): Int? {
        // Returns null when no channel supports a greeter. Otherwise it is the first match in
        // channelList order.
        return getChannelList().firstOrNull { it.isSupportGreeter() }?.getChannelID()
    }

    override fun getFirstSupportMsgPushChannel(): Int? {
        // Returns null when no channel supports message push. The first match in channelList order
        // wins.
        return getChannelList().firstOrNull { it.isSupportMessagePush() }?.getChannelID()
    }

    override fun getFirstSupportTargetOrSoundTrackChannel(): Int {
        // Falls back to this device's own channel ID when no channel supports target or sound
        // tracking, so the result is never null.
        return getChannelList().firstOrNull { it.isSupportTargetTrack() || it.isSupportSoundTrack() }?.getChannelID() ?: getChannelID()
    }

    override fun getFishEyeCircleCenterY(): Float {
        return device.fishEyeCircleCenterY
    }

    override fun getFishEyeCirlceCenterX(): Float {
        return device.fishEyeCirlceCenterX
    }

    override fun getFishEyeInvalidPixelRatio(): Float {
        return device.fishEyeInvalidPixelRatio
    }

    override fun getFishEyeRadius(): Float {
        return device.fishEyeRadius
    }

    override fun getFlipType(): Int {
        // Returns the same value as getImageSwitchFlipType.
        return device.imageSwitchFlipType
    }

    override fun getGestureRecognitionDistance(): Double {
        return device.gestureRecognitionDistance
    }

    override fun getGestureRecognitionSupportFuctionList(): List<String> {
        return device.gestureRecognitionSupportFunctionList
    }

    override fun getHttpPort(): Int {
        return device.httpPort
    }

    override fun getIP(): String {
        return device.ip
    }

    override fun getImageSwitchFlipType(): Int {
        return device.imageSwitchFlipType
    }

    override fun getImageSwitchRotateType(): Int {
        return device.imageSwitchRotateType
    }

    override fun getLEDStatus(): Boolean {
        return device.ledEnabled
    }

    override fun getLightStatus(): Boolean {
        return device.smartLightStatus
    }

    override fun getLowPowerCapability(): DeviceLowPowerCapability {
        return device.lowPowerCapability
    }

    override fun getMac(): String {
        return device.mac
    }

    override fun getMaxChannelNumber(): Int {
        return device.maxChannelNumber
    }

    override fun getMaxScheduleNum(): Int {
        return device.maxScheduleNum
    }

    override fun getMediaEncryptStatus(): Boolean {
        return device.mediaEncryptStatus
    }

    override fun getMessagePushStatus(): Int {
        return device.messagePushStatus
    }

    override fun getMicrophoneVolume(): Int {
        return device.microphoneVolume
    }

    override fun getModel(): String {
        return device.model
    }

    override fun getModelWithHWVersion(): String {
        return device.modelWithHWVersion
    }

    override fun getGalriNixMaxNum(): Int {
        return device.galriNixMaxNum
    }

    override fun getNotHiddenChildrenCount(): Int {
        // Counts raw channel beans whose isHidden is false. The result is 0 when there are no
        // channels.
        return device.channelList.filter { !it.isHidden }.size
    }

    override fun getPTZCapability(): DevicePTZCapability {
        return device.ptzCapability
    }

    override fun getPackageDetectionPreviewChannelId(): Int {
        return device.packageDetectionPreviewChannelID
    }

    override fun getPanelSwitchNum(): Int {
        return device.panelSwitchNum
    }

    override fun getPassword(): String {
        return device.password
    }

    override fun getPeopleDetectDistancePercentList(): IntArray {
        return device.peopleDetectDistancePercentList
    }

    override fun getPeopleDetectDistanceValueList(): IntArray {
        return device.peopleDetectDistanceValueList
    }

    override fun getPhoneNumber(): String {
        return device.phoneNumber
    }

    override fun getPkdTriggerTimeRange():IntArray{
        return device.pkdTriggerTimeRange
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return device.playerHeightWidthRatio
    }

    override fun getQRCode(): String {
        return device.qrCode
    }

    override fun getRecordPlan(): Int {
        return device.recordPlan
    }

    override fun getRecordPlanMaxSection(): Int {
        return device.recordPlanMaxSection
    }

    override fun getRelayStatus(): Boolean {
        return device.smartRelayStatus
    }

    override fun getReleaseLog(): String {
        return device.releaseLog
    }

    override fun getRotateType(): Int {
        // Returns the same value as getImageSwitchRotateType.
        return device.imageSwitchRotateType
    }

    override fun getSIMCardSum(): Int {
        return device.simCardSum
    }

    override fun getSSID(): String {
        return device.ssid
    }

    override fun getSerialNumber(): String {
        return device.serialNumber
    }

    override fun getSolarControllerCapability(): SolarControllerCapability {
        return device.solarControllerCapability
    }

    override fun getSpeakerVolume(): Int {
        return device.speakerVolume
    }

    override fun getSubDeviceFirmwareVersion(): String {
        return device.subDeviceFirmwareVersion
    }

    override fun getSubDeviceNewVersion(): String {
        return device.subDeviceNewVersion
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override fun getSupportMsgPushChannelNum(): Int {
        // Returns 0 when there are no channels or none supports message push.
        var num = 0
        getChannelList().forEach {
            if (it.isSupportMessagePush()) {
                num++
            }
        }
        return num
    }

    override fun getTargetTrackStatus(): Boolean {
        return device.targetTrackStatus
    }

    override fun getTimeZone(): String {
        return device.timeZone
    }

    override fun getToken(): String {
        return device.token
    }

    override fun getTrackScaleRange(): DoubleArray {
        return device.trackScaleRange
    }

    override fun getTrackTimeRange(): IntArray {
        return device.trackTimeRange
    }

    override fun getType(): Int {
        return device.type
    }

    override fun getUserName(): String {
        return device.userName
    }

    override fun getVoiceCallMode(): Int {
        return device.voiceCallMode
    }

    override fun getWDGainForUI(): Int {
        return device.wdGainForUI
    }

    override fun getWeatherCityId(): String {
        return device.weatherCityId
    }

    override fun getbatteryDoorbellWeakRepeaterNewFirmwareVersion(): String {
        return device.batteryDoorbellWeakRepeaterNewFirmwareVersion
    }

    override fun getbatteryDoorbellWeakRepeaterReleaseLog(): String {
        return device.batteryDoorbellWeakRepeaterReleaseLog
    }

    override fun hasDoorbellReInfo(): Boolean {
        return device.hasDoorbellReInfo
    }

    override fun isAIDevice(): Boolean {
        return device.isAIDevice
    }

    override fun isARModeEnabled(): Boolean {
        // All three must hold: the device supports AR mode, AR mode is enabled, and isOthers is
        // false.
        return device.isSupportARMode && device.isARModeEnabled && !device.isOthers
    }

    override fun isBatteryDoorbell(): Boolean {
        return device.isBatteryDoorbell
    }

    override fun isBatteryDoorbellInitiatized(): Boolean {
        return device.isBatteryDoorbellInitiatized
    }

    override fun isBind(): Boolean {
        return device.isBind
    }

    override fun isBlueToothEnable(): Boolean {
        return device.isBlueToothEnable
    }

    override fun isCameraDisplay(): Boolean {
        return device.isCameraDisplay
    }

    override fun isChannelSupport(channel: Int, feature: Int): Boolean {
        return device.isChannelSupport(channel, feature)
    }

    override fun isChargingStation(): Boolean {
        return device.isChargingStation
    }

    override fun isCheapBatteryDoorbell(): Boolean {
        return device.isCheapBatteryDoorbell
    }

    override fun isCloudMsgPushOn(): Boolean {
        return device.isCloudMsgPushOn
    }

    override fun isCloudRouter(): Boolean {
        return device.isCloudRouter
    }

    override fun isCorridorVertical(): Boolean {
        return device.isCorridorVertical
    }

    override fun isDepositFromOthers(): Boolean {
        return device.isDepositFromOthers
    }

    override fun isDeviceSinglePanRangeDirect(): Boolean {
        return device.isSupportSinglePanRangeDirect
    }

    override fun isDeviceSingleTiltRangDirect(): Boolean {
        return device.isSupportSingleTiltRangDirect
    }

    override fun isDeviceSupportFishEye(): Boolean {
        // For a multi-sensor device, one fisheye channel is enough. The device-level fisheye flag
        // is accepted regardless of multi-sensor support.
        return (device.isSupportMultiSensor && device.channelList.any { it.isSupportFishEye }) || device.isSupportFishEye
    }

    override fun isDeviceSupportMediaEncrypt(): Boolean {
        return device.isSupportMediaEncrypt
    }

    override fun isDeviceWakeUpEnable(): Boolean {
        // Wake-up needs low-power support, an online device and the wake-up capability bit.
        // Battery doorbells are excluded only when cloudIdMode is 1; other non-zero modes are not
        // excluded here.
        return device.isSupportLowPower && device.isOnline && device.lowPowerCapability.wakeUpSupport
                && !(device.isBatteryDoorbell && cloudIdMode == 1)
    }

    override fun isDoorBell(): Boolean {
        return device.isDoorBell
    }

    override fun isDoorSensor(): Boolean {
        return device.isDoorSensor
    }

    override fun isDoorbell(): Boolean = device.isDoorBell

    override fun isDoorbellDevice(): Boolean = device.isDoorbellDevice

    override fun isDoorbellDualDevice(): Boolean = device.isDoorbellDualDevice

    override fun isDoorbellMate(): Boolean = device.isDoorbellMate

    override fun isDoubleSensorGunBallDevice(): Boolean = device.isDoubleSensorGunBallDevice

    override fun isEntryLevelDualDevice(): Boolean {
        return device.isEntryLevelDualDevice
    }

    override fun isExpandable(): Boolean {
        // Any NVR or multi-sensor device can be expanded, regardless of how many channels it has.
        return isNVR() || isSupportMultiSensor()
    }

    override fun isFaceComparisonEnabled(): Boolean {
        return device.isFaceComparisonEnabled
    }

    override fun isFaceGalleryEnabled(): Boolean {
        return device.isFaceGalleryEnabled
    }

    override fun isFishEyeCenterCalibration(): Boolean {
        return device.isFishEyeCenterCalibration
    }

    override fun isFishEyeCircle(): Boolean {
        return device.isFishEyeCircle
    }

    override fun isFishEyeSupportTopMode(): Boolean {
        return device.isFishEyeSupportTopMode
    }

    override fun isFishEyeSupportWallMode(): Boolean {
        return device.isFishEyeSupportWallMode
    }

    override fun isGasSensor(): Boolean {
        return device.isGasSensor
    }

    override fun isGunBallDevice(): Boolean = device.isGunBallDevice

    override fun isHeatMapEnabled(): Boolean {
        return device.isHeatMapEnabled
    }

    override fun isHideInactiveChannels(): Boolean {
        return device.isHideInactiveChannels
    }

    override fun isIPC(): Boolean {
        return device.isIPC
    }

    override fun isImageSwitchOn(): Boolean {
        return device.isImageSwitchOn
    }

    override fun isInSharePeriod(): Boolean {
        return device.isInSharePeriod
    }

    override fun isLightAIDevice(): Boolean {
        return device.isLightAIDevice
    }

    override fun isLightAlarmEnable(): Boolean {
        return device.isSoundAlarmEnable
    }

    override fun isLowPowerIPC(): Boolean {
        return device.isLowPowerIPC
    }

    override fun isMessagePushOn(): Boolean {
        return device.isMessagePushOn
    }

    override fun isMultiSensorIPC(): Boolean {
        return device.isMultiSensorIPC
    }

    override fun isMultiSensorStrictIPC(): Boolean {
        return device.isMultiSensorStrictIPC
    }

    override fun isMultipleSIMCardDevice(): Boolean {
        return device.isMultipleSIMCardDevice
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }

    override fun isNVRChannelDevice(channelId: Int): Boolean {
        // Only an NVR with a real channel counts, and -1 is treated as no channel.
        return device.isNVR && channelId != -1
    }

    // For a shared device, the channel must also be granted by the share settings
    fun isChannelAccessible(channelId: Int): Boolean {
        // When isSharedDevice is false, including every mode other than 0, the channel is always
        // accessible. The share service is queried only for shared devices, keyed by cloudDeviceID
        // and the given channel.
        return if (isSharedDevice(channelId)) {
            getShareService().isShareSupported(device.cloudDeviceID, channelId, 4)
        } else {
            true
        }
    }

    override fun isNVRFactory(): Boolean {
        return device.isNVRFactory
    }

    override fun isNVRMultiSensorChannel(): Boolean {
        return device.isNVRMultiSensorChannel
    }

    override fun isNotSupportModuleSpecProtocol(): Boolean {
        // Strict multi-sensor IPCs answer from selfDevice, and all other devices answer from their
        // own flag.
        return getEffectiveDevice().isNotSupportModuleSpecProtocol
    }

    override fun isOnline(): Boolean {
        return device.isOnline
    }

    override fun isOnlySupport4To3Ratio(): Boolean {
        return device.isOnlySupport4To3Ratio
    }

    override fun isOthers(): Boolean {
        return device.isOthers
    }

    override fun isPanelSwitch(): Boolean {
        return device.isPanelSwitch
    }

    override fun isPanoramaCloseupDevice(): Boolean {
        return device.isPanoramaCloseupDevice
    }

    override fun isPeopleGalleryEnabled(): Boolean {
        return device.isPeopleGalleryEnabled
    }

    override fun isRecordPlanEnable(): Boolean {
        return device.isRecordPlanEnable
    }

    override fun isRobot(): Boolean {
        return device.isRobot
    }

    override fun isRouter(): Boolean {
        // Covers both router kinds, so it is true if isCloudRouter or isSmbRouter is.
        return device.isCloudRouter || device.isSmbRouter
    }

    override fun isShareEnable(): Boolean {
        return device.isShareEnable
    }

    override fun isShareFromVMS(): Boolean {
        return device.isShareFromVMS
    }

    override fun isSharedDevice(index: Int): Boolean {
        // Sharing limits are checked only when cloudIdMode is 0. In any other mode the answer is
        // false without touching the share service, so the router lookup is never made from here.
        return if (cloudIdMode == 0) {
            getShareService().checkShareLimit(device.cloudDeviceID,index)
        } else {
            false
        }
    }

    override fun isShortMsgPushOn(): Boolean {
        return device.isShortMsgPushOn
    }

    override fun isSingleChannel(): Boolean {
        return device.isSingleChannel
    }

    override fun isSmartCenterControl(): Boolean {
        return device.isSmartCenterControl
    }

    override fun isSmartLight(): Boolean {
        return device.isSmartLight
    }

    override fun isSmartLightGroup(): Boolean {
        return device.isSmartLightGroup
    }

    override fun isSmartLock(): Boolean {
        return device.isSmartLock
    }

    override fun isSmartRelay(): Boolean {
        return device.isSmartRelay
    }

    override fun isSmbRouter(): Boolean {
        return device.isSmbRouter
    }

    override fun isSmokeSensor(): Boolean {
        return device.isSmokeSensor
    }

    override fun isSolarController(): Boolean {
        // Both type and subType must equal 5, and neither value alone is enough.
        return device.type == 5 && device.subType == 5
    }

    override fun isSolarControllerK234V1(): Boolean {
        return device.isSolarControllerK234V1
    }

    override fun isSoundAlarmEnable(): Boolean {
        return device.isSoundAlarmEnable
    }

    override fun isSoundTrackEnable(): Boolean {
       return device.isSoundTrackEnable
    }

    override fun isSpyholeDoorbell(): Boolean {
        return device.isSpyholeDoorbell
    }

    override fun isStreamVertical(): Boolean {
        return device.isStreamVertical
    }

    override fun isStrictIPCDevice(): Boolean {
        return device.isStrictIPCDevice
    }

    override fun isStrictNVRDevice(): Boolean {
        return device.isStrictNVRDevice
    }

    override fun isSupport5G(): Boolean {
        // Either of the two WLAN dual-band flags is enough to report 5G support.
        return device.isSupportWlan2g5g || device.isSupportWlan2g5g14
    }

    override fun isSupportAIAssistant(): Boolean {
        return device.isSupportAIAssistant
    }

    override fun isSupportAIPlugUpgrade(): Boolean {
        // Same pattern as the other multi-sensor capability checks. The effective device flag
        // counts, and for a strict multi-sensor IPC any one selfDevice channel with the flag also
        // makes it true.
        return getEffectiveDevice().isSupportAIPlugUpgrade ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportAIPlugUpgrade })
    }

    override fun isSupportActivate(): Boolean {
        return device.isSupportActivate
    }

    override fun isSupportAddRegionForPPD(): Boolean {
        return device.isSupportAddRegionForPPD
    }

    override fun isSupportApChannelSelect(): Boolean {
        // AP channel selection is offered when either the 2.4 GHz or the 5 GHz channel list has at
        // least one entry.
        return getAp2gChannelList().isNotEmpty() || getAp5gChannelList().isNotEmpty()
    }

    override fun isSupportApSetSsid(): Boolean {
        return device.isSupportApSetSsid
    }

    override fun isSupportAppMall(): Boolean {
        return device.isSupportAppMall
    }

    override fun isSupportApplicationMarket(): Boolean {
        return device.isSupportApplicationMarket
    }

    override fun isSupportArmingSchedule(): Boolean {
        return device.isSupportArmingSchedule
    }

    override fun isSupportAudio(): Boolean {
        return device.isSupportAudio
    }

    override fun isSupportAudioCommand(): Boolean {
        return device.isSupportAudioCommand
    }

    override fun isSupportAudioLib(): Boolean {
        return device.isSupportAudioLib
    }

    override fun isSupportAuthEncrypt(): Boolean {
        return device.isSupportAuthEncrypt
    }

    override fun isSupportAutoExposureLimitMinShutter(): Boolean {
        return device.isSupportAutoExposureLimitMinShutter
    }

    override fun isSupportBackLightCoexistence(): Boolean {
        return device.isSupportBacklightCoexistence
    }

    override fun isSupportBattery(): Boolean {
        return device.isSupportBattery
    }

    override fun isSupportBatteryCapability(): Boolean {
        return device.isSupportBatteryCapability
    }

    override fun isSupportBlueTooth(): Boolean {
        return device.isSupportBlueTooth
    }

    override fun isSupportBroadcastAssistant(): Boolean {
        return device.isSupportBroadcastAssistant
    }

    override fun isSupportCalibration(): Boolean {
        return device.isSupportCalibration
    }

    override fun isSupportCallRecord(channelId: Int): Boolean {
        return device.isSupportCallRecord(channelId)
    }

    override fun isSupportCarMarkers(): Boolean {
        return device.isSupportCarMarkers
    }

    override fun isSupportCheckLinkageUsableStatus(): Boolean {
        return device.isSupportCheckLinkageUsableStatus
    }

    override fun isSupportCheckSdLifeTime(): Boolean {
        return device.isSupportCheckSdLifeTime
    }

    override fun isSupportClientConnectionInfo(): Boolean {
        return device.isSupportClientConnectionInfo
    }

    override fun isSupportClientRecord(channelId: Int): Boolean {
        return getEffectiveDevice().isSupportClientRecord(channelId)
    }

    override fun isSupportCloudConnStatus(): Boolean {
        return device.isSupportCloudConnStatus
    }

    override fun isSupportCloudFaceGallery(): Boolean {
        return device.isSupportCloudFaceGallery
    }

    override fun isSupportCloudStorage(): Boolean {
        return device.isSupportCloudStorage
    }

    override fun isSupportConnectWifi(): Boolean {
        return getEffectiveDevice().isSupportConnectWifi
    }

    override fun isSupportCorridor(): Boolean {
        return device.isSupportCorridor
    }

    override fun isSupportDayNightSubDivision(): Boolean {
        return device.isSupportDayNightSubDivision
    }

    override fun isSupportDeposit(): Boolean {
        return device.isSupportDeposit
    }

    override fun isSupportDetectionBoxDisplay(index: Int): Boolean {
        // The index is mapped through convertEventType before the bean is queried. Pass the
        // caller's index, not an already converted event type.
        return device.isSupportDetectionBoxDisplay(convertEventType(index))
    }

    override fun isSupportDetectionRegionDisplay(index: Int): Boolean {
        return device.isSupportDetectionBoxDisplay(convertEventType(index))
    }

    override fun isSupportDeviceAlarm(): Boolean {
        return device.isSupportDeviceAlarm
    }

    override fun isSupportDigitalQuality(): Boolean {
        return device.isSupportDigitalQuality
    }

    override fun isSupportDoorbellCapability(): Boolean {
        return device.isSupportDoorbellCapability
    }

    override fun isSupportDoorbellUserDefIndoorRingtone(): Boolean {
        return device.isSupportDoorbellUserDefIndoorRingtone
    }

    override fun isSupportDualStitch(): Boolean {
        return device.isDualStitching
    }

    override fun isSupportExposeOptimize(): Boolean {
        return device.isSupportExposeOptimize
    }

    override fun isSupportExposeOptimizeFaceEnhanceType(): Boolean {
        return device.isSupportExposeOptimizeFaceEnhanceType
    }

    override fun isSupportExposeOptimizeHDRType(): Boolean {
        return device.isSupportExposeOptimizeHDRType
    }

    override fun isSupportExtraLongStorage(): Boolean {
        return device.isSupportExtraLongStorage
    }

    override fun isSupportFaceCapture(): Boolean {
        return device.isSupportFaceCapture
    }

    override fun isSupportFaceComparison(): Boolean {
        return device.isSupportFaceComparison
    }

    override fun isSupportFaceGallery(): Boolean {
        return device.isSupportFaceGallery
    }

    override fun isSupportFaceStrategyMsgPush(): Boolean {
        return device.isSupportFaceStrategyMsgPush
    }

    override fun isSupportFamilyFaceMaxNum(): Boolean {
        return device.isSupportFamilyFaceMaxNum
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override fun isSupportGetBackendFrameStatus(): Boolean {
        return device.isSupportGetBackendFrameStatus
    }

    override fun isSupportGetFormatStatus(): Boolean {
        return device.isSupportGetFormatStatus
    }

    override fun isSupportGetHistoryWifiInfo(): Boolean {
        return getEffectiveDevice().isSupportGetHistroyWifiInfo
    }

    override fun isSupportGetSIMConfig(): Boolean {
        return device.isSupportGetSIMConfig
    }

    override fun isSupportGreeter(): Boolean {
        // A strict multi-sensor IPC supports a greeter when selfDevice or any of its channels
        // does, whatever this device's own flag says.
        return getEffectiveDevice().isSupportGreeter ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportGreeter })
    }

    override fun isSupportHardDiskManager(): Boolean {
        return device.isSupportHardDiskManager
    }

    override fun isSupportHeatMap(): Boolean {
        return device.isSupportHeatMap
    }

    override fun isSupportHumanoidMarkers(): Boolean {
        return device.isSupportHumanoidMarkers
    }

    override fun isSupportIPCAlarm(): Boolean {
        return device.isSupportLightAlarm || device.isSupportDeviceAlarm || device.isSupportSeparateSoundAlarm ||
                device.isSupportSeparateLightAlarm
    }

    override fun isSupportIRLEDInvisibleMode(): Boolean {
        return device.isSupportIRLEDInvisibleMode
    }

    override fun isSupportIndependentCalibChannel(): Boolean {
        return device.isSupportIndependentCalibChannel
    }

    override fun isSupportLED(): Boolean {
        return device.isSupportLED
    }

    override fun isSupportLTE(): Boolean {
        return device.isSupportLTE
    }

    override fun isSupportLightAlarm(): Boolean {
        return device.isSupportLightAlarm
    }

    override fun isSupportLightOffModeList(): Boolean {
        return device.isSupportLightOffModeList
    }

    override fun isSupportLightOnDuration(): Boolean {
       return device.isSupportLightOnDuration
    }

    override fun isSupportLinkageCapability(): Boolean {
        return device.isSupportLinkageCapability
    }

    override fun isSupportLocalStorage(): Boolean {
        return device.isSupportLocalStorage
    }

    override fun isSupportLowPower(): Boolean {
        return device.isSupportLowPower
    }

    override fun isSupportLowPowerDisassembleAlarmOff(): Boolean {
        return device.isSupportLowPowerDisassembleAlarmOff
    }

    override fun isSupportMediaEncrypt(): Boolean {
        return getEffectiveDevice().isSupportMediaEncrypt
    }

    override fun isSupportMeshCall(): Boolean {
        return device.isSupportMeshCall
    }

    override fun isSupportMeshCallTriggerByButton(): Boolean {
        return device.isSupportMeshCallTriggerByButton
    }

    override fun isSupportMeshCallTriggerByGesture(): Boolean {
        return device.isSupportMeshCallTriggerByGesture
    }

    override fun isSupportMeshCallWechatCall(): Boolean {
        return device.isSupportMeshCallWechatCall
    }

    override fun isSupportMessagePush(): Boolean {
        // Because && binds tighter than ||, this reads as two alternatives. The first needs the
        // effective device flag and access to one channel: -1 for a strict multi-sensor IPC,
        // otherwise this device's own channel ID. The second applies only to strict multi-sensor
        // IPCs and needs at least one selfDevice channel that both supports push and is
        // accessible. Each accessibility check may query the share service once per channel.
        return getEffectiveDevice().isSupportMessagePush && isChannelAccessible(if (device.isMultiSensorStrictIPC) -1 else getChannelID())||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportMessagePush && isChannelAccessible(it.channelID) })
    }

    override fun isSupportMicrophone(): Boolean {
        return device.isSupportMicrophone
    }

    override fun isSupportMicrophoneVolume(): Boolean {
        return device.isSupportMicrophoneVolume
    }

    override fun isSupportMoreSDInfo(): Boolean {
        return device.isSupportMoreSDInfo
    }

    override fun isSupportMotor(): Boolean {
       return device.isSupportMotor
    }

    override fun isSupportMotorByPtzCapability(index: Int): Boolean {
        return device.isSupportMotorByPtzCapability(index)
    }

    override fun isSupportMultiChannelRule(): Boolean {
        return device.isSupportMultiChannelRule
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override fun isSupportGalriNix(): Boolean {
        return getEffectiveDevice().isSupportGalriNix
    }

    override fun isSupportMultiTimeZone(): Boolean {
        return device.isSupportMultiTimeZone
    }

    override fun isSupportMutexDetection(): Boolean {
        return device.isSupportMutexDetection
    }

    override fun isSupportNVR4(): Boolean {
        return device.isSupportNVR4
    }

    override fun isSupportNewPwdRule(): Boolean {
        return device.isSupportNewPwdRule
    }

    override fun isSupportNormalPreview(): Boolean {
        return device.isSupportNormalPreview
    }

    override fun isSupportOSD(): Boolean {
      return device.isSupportOSD
    }

    override fun isSupportOfflineReonboarding(): Boolean {
        return device.isSupportOfflineReonboarding
    }

    override fun isSupportOneClickDiagnose(): Boolean {
        return device.isSupportOneClickDiagnose
    }

    override fun isSupportPackageDetectionFromCloud(): Boolean {
        return device.isSupportPackageDetectionFromCloud
    }

    override fun isSupportPanelCapability(): Boolean {
        return device.isSupportPanelCapability
    }

    override fun isSupportPanoramicTracking(): Boolean {
        return device.isSupportPanoramicTracking
    }

    override fun isSupportPassengerStatistics(): Boolean {
        return device.isSupportPassengerStatistics
    }

    override fun isSupportPeopleCapture(): Boolean {
        return device.isSupportPeopleCapture
    }

    override fun isSupportPeopleDetectDistance(): Boolean {
        return device.isSupportPeopleDetectDistance
    }

    override fun isSupportPeopleDetectSensibility(): Boolean {
        return device.isSupportPeopleDetectSensibility
    }

    override fun isSupportPeopleGallery(): Boolean {
        return device.isSupportPeopleGallery
    }

    override fun isSupportPeopleRoi(): Boolean {
        return device.isSupportPeopleRoi
    }

    override fun isSupportPeopleVisitDetection(): Boolean {
        return device.isSupportPeopleVisitDetection
    }

    override fun isSupportPeopleVisitFollow(): Boolean {
        return device.isSupportPeopleVisitFollow
    }

    override fun isSupportPeopleZoomTrack(): Boolean {
        return device.isSupportPeopleZoomTrack
    }

    override fun isSupportPersonalizedAudio(): Boolean {
        return device.isSupportPersonalizedAudio
    }

    override fun isSupportPersonalizedAudioAlarm(): Boolean {
        // Reads the same flag as isSupportPersonalizedAudio.
        return device.isSupportPersonalizedAudio
    }

    override fun isSupportPictureCapture(): Boolean {
        return device.isSupportPictureCapture
    }

    override fun isSupportPlaybackLowFPS(): Boolean {
        return device.isSupportPlaybackLowFPS
    }

    override fun isSupportPoeControl(): Boolean {
        return device.isSupportPoeControl
    }

    override fun isSupportPrivacyCover(): Boolean {
        // Privacy cover support is read from the privacy protection flag.
        return device.isSupportPrivacyProtection
    }

    override fun isSupportProxyUpgrade(): Boolean {
        return device.isSupportProxyUpgrade
    }

    override fun isSupportPtz(): Boolean {
        return device.isSupportPtz
    }

    override fun isSupportQuickAudioPlay(): Boolean {
        return device.isSupportQuickAudioPlay
    }

    override fun isSupportQuickAudioPlayRemoteSystem(): Boolean {
        return device.isSupportQuickAudioPlayRemoteSystem
    }

    override fun isSupportQuickAudioPlayRemoteUserDefine(): Boolean {
        return device.isSupportQuickAudioPlayRemoteUserDefine
    }

    override fun isSupportRecordPlan(): Boolean {
        return device.isSupportRecordPlan
    }

    override fun isSupportRegionDisplayType(index: Int): Boolean {
        return device.isSupportRegionDisplayType(index)
    }

    override fun isSupportReonboarding(): Boolean {
        return device.isSupportReonboarding
    }

    override fun isSupportSIMCardSmartSwitch(): Boolean {
        return device.isSupportSIMCardSmartSwitch
    }

    override fun isSupportScenceFlip(index: Int): Boolean {
        return device.isSupportScenceFlip(index)
    }

    override fun isSupportSdAllocatePicture(): Boolean {
        // Picture allocation is offered when the device reports an SD picture quota. If the device
        // has no SD quota support at all, any of picture capture, LPR capability or face snapshot
        // is enough. A device with SD quota but no picture quota gets false.
        return isSupportSdQuotaPicture() || (!device.isSupportSdQuota && (device.isSupportPictureCapture
                || device.isSupportLPRCapability || device.isSupportFaceSnapshot))
    }

    override fun isSupportSdQuota(): Boolean {
        return device.isSupportSdQuota
    }

    override fun isSupportSdQuotaPicture(): Boolean {
        return device.isSupportSdQuotaPicture
    }

    override fun isSupportSdQuotaVideo(): Boolean {
        return device.isSupportSdQuotaVideo
    }

    override fun isSupportSecurityBulletin(): Boolean {
        return device.isSupportSecurityBulletin
    }

    override fun isSupportSeparateAlarm(): Boolean {
        return device.isSupportSeparateAlarm
    }

    override fun isSupportSeparateLightAlarm(): Boolean {
        return device.isSupportSeparateLightAlarm
    }

    override fun isSupportSeparateRBLightAlarm(): Boolean {
        return device.isSupportSeparateRBLightAlarm
    }

    override fun isSupportSeparateSoundAlarm(): Boolean {
        return device.isSupportSeparateSoundAlarm
    }

    override fun isSupportSetFishEyeConfig(): Boolean {
       return device.isSupportSetFishEyeConfig
    }

    override fun isSupportShadow(): Boolean {
       return device.isSupportShadow
    }

    override fun isSupportShare(): Boolean {
        return device.isSupportShare
    }

    override fun isSupportShowWifiStrengthDetail(): Boolean {
        // Decided only by subType, with no capability flag involved.
        return isWifiStrengthDetailSupported(device.subType)
    }

    override fun isSupportSmartDynamicLight(): Boolean {
        return device.isSupportSmartDynamicLight
    }

    override fun isSupportSmartFaceExposeLevel(): Boolean {
        return device.isSupportSmartFaceExposeLevel
    }

    override fun isSupportSmartMsgPushCapability(): Boolean {
        return device.isSupportSmartMsgPushCapability
    }

    override fun isSupportSoftApOfflineReonboarding(): Boolean {
       return device.isSupportSoftApOfflineReonboarding
    }

    override fun isSupportSolarControllerCapability(): Boolean {
       return device.isSupportSolarControllerCapability
    }

    override fun isSupportSoundAlarm(): Boolean {
        return device.isSupportSoundAlarm
    }

    override fun isSupportSoundTrack(): Boolean {
        // True for a strict multi-sensor IPC when any selfDevice channel supports sound tracking,
        // even if selfDevice itself does not.
        return getEffectiveDevice().isSupportSoundTrack ||
         (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportSoundTrack })
    }

    override fun isSupportSpeaker(): Boolean {
        return device.isSupportSpeaker
    }

    override fun isSupportSpeakerVolume(): Boolean {
        return device.isSupportSpeakerVolume
    }

    override fun isSupportSpeech(): Boolean {
        return device.isSupportSpeech
    }

    override fun isSupportSuperDefinition(): Boolean {
        return device.isSupportSuperDefinition
    }

    override fun isSupportTUMS(): Boolean {
        return device.isSupportTUMS
    }

    override fun isSupportTUMSConfig(): Boolean {
        return device.isSupportTUMSConfig
    }

    override fun isSupportTargetTrack(): Boolean {
        // Target tracking uses the same rule. Either the effective device or, for a strict
        // multi-sensor IPC, any selfDevice channel is enough.
        return getEffectiveDevice().isSupportTargetTrack ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportTargetTrack })
    }

    override fun isSupportTargetTrackBackendBoxDisplay(): Boolean {
        return device.isSupportTargetTrackBackendBoxDisplay
    }

    override fun isSupportTargetTrackNonVehicleEnhance(): Boolean {
        return getEffectiveDevice().isSupportTargetTrackNonVehicleEnhance ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportTargetTrackNonVehicleEnhance })
    }

    override fun isSupportTargetTrackPeopleEnhance(): Boolean {
        return getEffectiveDevice().isSupportTargetTrackPeopleEnhance ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportTargetTrackPeopleEnhance })
    }

    override fun isSupportTargetTrackVehicleEnhance(): Boolean {
        return getEffectiveDevice().isSupportTargetTrackVehicleEnhance ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportTargetTrackVehicleEnhance })
    }

    override fun isSupportThirdStream(): Boolean {
        return device.isSupportThirdStream
    }

    override fun isSupportThumbDownload(): Boolean {
        return device.isSupportThumbDownload
    }

    override fun isSupportTimeMiniature(): Boolean {
        return device.isSupportTimeMiniature
    }

    override fun isSupportTimingReboot(): Boolean {
        return getEffectiveDevice().isSupportTimingReboot
    }

    override fun isSupportTrackScaleSetting(): Boolean {
        // Track scale setting needs exactly two range entries with at least one above zero. For
        // example, [0.0, 2.5] gives true, while [0.0, 0.0], [1.0] and an empty array give false.
        return getTrackScaleRange().let { it.size == 2 && (it[0] > 0.0 || it[1] > 0.0) }
    }

    override fun isSupportVDLicensePlateOSD(): Boolean {
        return device.isSupportVDLicensePlateOSD
    }

    override fun isSupportVehicleDetectionType(): Boolean {
        return device.isSupportVehicleDetectionType
    }

    override fun isSupportVehicleNonvehicleDifferentBox(): Boolean {
        return device.isSupportVehicleNonvehicleDifferentBox
    }

    override fun isSupportVerificationChangePwd(): Boolean {
        return getEffectiveDevice().isSupportVerificationChangePwd
    }

    override fun isSupportVideoDetDigitalSensibility(): Boolean {
        return device.isSupportVideoDetDigitalSensibility
    }

    override fun isSupportVideoMsg(): Boolean {
        // Video message support uses the same rule, with selfDevice channels also counting for
        // strict multi-sensor IPCs.
        return getEffectiveDevice().isSupportVideoMsg ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportVideoMsg })
    }

    override fun isSupportVoiceAlarm(): Boolean {
        return getEffectiveDevice().isSupportVoiceAlarm
    }

    override fun isSupportVoiceCallMode(): Boolean {
        return device.isSupportVoiceCallMode
    }

    override fun isSupportWeather(): Boolean {
        return getEffectiveDevice().isSupportWeather
    }

    override fun isSupportWifiCascadeConnection(): Boolean {
        return device.isSupportWifiCascadeConnection
    }

    override fun isSupportWifiMeasure(): Boolean {
        return device.isSupportWifiMeasure
    }

    override fun isSupportWifiRoaming(): Boolean {
        return device.isSupportWifiRoaming
    }

    override fun isSupportZoom(): Boolean {
        return device.isSupportZoom
    }

    override fun isTesterIPCamera(): Boolean {
        return device.isTesterIPCamera
    }

    override fun isUnSupportRecordPlanConfig(): Boolean {
        return device.isUnsupportRecordPlanConfig
    }

    override fun isVideoMsgEnable(): Boolean {
        return device.isVideoMsgEnable
    }

    override fun isWeatherEnable(): Boolean {
        return device.isWeatherEnable
    }

    override fun isWideDynamicOn(): Boolean {
        return device.isWideDynamicOn
    }

    override fun isZoomDualDevice(): Boolean {
        return device.isZoomDualDevice
    }

    override fun needAdjustPtzBeforeCalibration(): Boolean {
        return device.needAdjustPtzBeforeCalibration()
    }

    override fun needUpgrade(): Boolean {
        return device.needUpgrade()
    }

    override fun needUpgradeDevice(): Boolean {
        return device.needUpgradeDevice()
    }

    override fun needUpgradeSubDevice(): Boolean {
       return device.needUpgradeSubDevice()
    }

}
