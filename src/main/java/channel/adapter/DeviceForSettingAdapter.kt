/*
 * Exposes a stored device record to the settings module through the DeviceForSetting interface.
 * Nearly every query reads the wrapped device, and a few combine several of its flags into one
 * answer. Channels are handed out as new ChannelForSettingAdapter wrappers built on each access,
 * and the channel-derived getters (ID list, first supporting channel, push count) rebuild that
 * list every time they run. For strict multi-sensor IPCs a second record, selfDevice, supplies
 * selected capabilities, either directly or by scanning its channels. The cloudIdMode value
 * decides which cloud ID is reported, whether share limits are checked, and wake-up for battery
 * doorbells; share checks go through a ShareService that ARouter resolves lazily on first use.
 */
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
 * Holds no mutable state of its own. device is the record being answered for, selfDevice is
 * consulted only when device is a strict multi-sensor IPC, and cloudIdMode is compared against 0
 * and 1 in a few getters. Every getter reads through to the records at call time, so a change to
 * either record shows up on the next call without rebuilding the adapter.
 */
class DeviceForSettingAdapter(val device: DeviceBean, val selfDevice: DeviceBean, val cloudIdMode: Int) : DeviceForSetting {
    /**
     * lazy in its default synchronized mode resolves the ShareService route at most once per
     * adapter, and only when a share check first needs it. The cast throws if navigation returns
     * null or another type. A lazy whose initializer throws is not marked initialized, so the next
     * access tries the route again.
     */
    private val shareServiceLazy = lazy { ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService }

    // Strict multi-sensor IPCs take their capabilities from the self device
    fun getEffectiveDevice() = if (device.isMultiSensorStrictIPC) selfDevice else device
    /**
     * Both isSharedDevice and isChannelAccessible reach the share service through here, so they
     * use the one instance cached by shareServiceLazy.
     */
    fun getShareService() = shareServiceLazy.value

    override fun getAlias(): String = device.alias

    /**
     * isSupportApChannelSelect reads this array and the 5G one through these getters, so what they
     * return decides whether AP channel selection is offered.
     */
    override val ap2gChannelList: IntArray get() {
        return device.ap2gChannelList
    }

    override val ap5gChannelList: IntArray get() {
        return device.ap5gChannelList
    }

    override val backTimeRange: IntArray get() {
        return device.backTimeRange
    }

    override val batteryCapability: BatteryCapability get() {
        return device.batteryCapability
    }

    override fun batteryDoorbellWeakRepeaterNeedUpgrade(): Boolean {
        return device.batteryDoorbellWeakRepeaterNeedUpgrade()
    }

    override val batteryDoorbellWeakRepeaterFirmwareVersion: String get() {
        return device.batteryDoorbellWeakRepeaterFirmwareVersion
    }

    /**
     * Takes the first key in the copy's iteration order, which toMutableMap keeps from the source
     * map, and returns -1 when the map is empty. For example, {} gives -1 and {3=1, 1=3} gives 3.
     */
    override val calibGroupFirstChannel: Int get() {
        return calibGroupMap.keys.firstOrNull() ?: -1
    }

    /**
     * Builds a new mutable map on every call, so callers may add or remove entries without
     * changing device.calibGroupMap.
     */
    override val calibGroupMap: MutableMap<Int, Int> get() {
        return device.calibGroupMap.toMutableMap()
    }

    /**
     * Looks a channel up by its position in the device's channel list, whereas the two methods
     * below look it up by channel ID.
     */
    override fun getChannel(index: Int): ChannelForCover {
        return ChannelForSettingAdapter(device.getChannelBeanByIndex(index))
    }

    /**
     * Both ID lookups run the same device query and wrap the hit. They differ only in declared
     * return type, and each returns null when the device finds no channel with that ID.
     */
    override fun getChannelBeanByID(index: Int): ChannelForSetting? {
        return device.getChannelBeanByID(index)?.let { ChannelForSettingAdapter(it) }
    }

    override fun getChannelBeanById(index: Int): ChannelForCover? {
        return device.getChannelBeanByID(index)?.let { ChannelForSettingAdapter(it) }
    }

    /**
     * This device-level channel ID is the fallback for firstSupportTargetOrSoundTrackChannel. It
     * is also the channel that isSupportMessagePush checks for devices that are not strict
     * multi-sensor IPCs.
     */
    override fun getChannelID(): Int {
        return device.channelID
    }

    /**
     * Goes through channelList, so each call wraps every channel again just to read its ID. Order
     * follows the device's channel list.
     */
    override val channelIdList: List<Int> get() {
        return channelList.map { it.getChannelID() }
    }

    /**
     * Each access returns a new ArrayList of new adapters. Adding or removing entries does not
     * change device.channelList, and elements from two calls are never the same objects.
     */
    override val channelList: ArrayList<ChannelForSetting> get() {
        return device.channelList.mapTo(ArrayList()) { ChannelForSettingAdapter(it) }
    }

    override val channelTabStringList: ArrayList<String> get() {
        return device.getChannelNames()
    }

    override fun getChildCount(): Int {
        return device.childCount
    }

    /**
     * cloudIdMode 0 reports the stored cloud device ID; any other mode, for example 1, reports
     * device.mac instead.
     */
    override fun getCloudDeviceID(): String {
        return if (cloudIdMode == 0) device.cloudDeviceID else device.mac
    }

    /**
     * Only a stored value of 1 is rewritten, to 4, and every other value passes through unchanged.
     * As a result, callers see 4 for both a stored 1 and a stored 4.
     */
    override val cloudRecordPlanType: Int get() {
        return if (device.cloudRecordPlanType == 1) 4 else device.cloudRecordPlanType
    }

    override val cloudRecordUploadMaxNum: Int get() {
        return device.cloudContinuousRecordUploadMaxNum
    }

    /**
     * Never returns null; a missing cover URI becomes an empty string.
     */
    override val coverUri: String get() {
        return device.coverUri ?: ""
    }

    override val defaultQuality: Int get() {
        return device.defaultQuality
    }

    override fun getDevID(): String {
        return device.devID
    }

    override val deviceAlarmMode: Int get() {
        return device.deviceAlarmMode
    }

    override val deviceAlarmStatus: Boolean get() {
        return device.deviceAlarmStatus
    }

    override val deviceAlarmVoiceType: Int get() {
        return device.deviceAlarmVoiceType
    }

    override val deviceID: Long get() {
        return device.deviceID
    }

    override val deviceNewVersion: String get() {
        return device.deviceNewVersion
    }

    override val deviceShare: Int get() {
        return device.deviceShare
    }

    override fun getDeviceUserIcon(): String {
        return device.userIcon
    }

    override val deviceUuid: String get() {
        return device.deviceUuid
    }

    override val doorbellUserDefRingtoneMaxTextNum: Int get() {
        return device.doorbellUserDefRingtoneMaxTextNum
    }

    override val doorbellUserDefRingtoneMaxTime: Int get() {
        return device.doorbellUserDefRingtoneMaxTime
    }

    override val extraLongStorageTypeList: IntArray get() {
        return device.extraLongStorageTypeList
    }

    override val faceComparisonAlarmSource: Int get() {
        return device.faceComparisonAlarmSource
    }

    override fun getFactoryDeviceModel(): String {
        return device.factoryDeviceModel
    }

    override val familyFaceMaxNum: Int get() {
        return device.faceGalleryMaxFamilyFaceNum
    }

    override val firmwareVersion: String get() {
        return device.firmwareVersion
    }

    /**
     * Scans the wrapped channel list in order and returns the ID of the first channel that
     * supports greeting, or null when none does. The message-push variant below works the same
     * way.
     */
    override val firstSupportGreeterChannel: Int? get() {
        return channelList.firstOrNull { it.isSupportGreeter() }?.getChannelID()
    }

    override val firstSupportMsgPushChannel: Int? get() {
        return channelList.firstOrNull { it.isSupportMessagePush() }?.getChannelID()
    }

    /**
     * Unlike the two getters above, this one never returns null. When no channel supports target
     * or sound tracking, it falls back to the device's own channel ID.
     */
    override val firstSupportTargetOrSoundTrackChannel: Int get() {
        return channelList.firstOrNull { it.isSupportTargetTrack() || it.isSupportSoundTrack() }?.getChannelID() ?: getChannelID()
    }

    override val fishEyeCircleCenterY: Float get() {
        return device.fishEyeCircleCenterY
    }

    override val fishEyeCirlceCenterX: Float get() {
        return device.fishEyeCirlceCenterX
    }

    override val fishEyeInvalidPixelRatio: Float get() {
        return device.fishEyeInvalidPixelRatio
    }

    override val fishEyeRadius: Float get() {
        return device.fishEyeRadius
    }

    /**
     * Returns the same field as imageSwitchFlipType; getRotateType likewise returns the same field
     * as imageSwitchRotateType.
     */
    override fun getFlipType(): Int {
        return device.imageSwitchFlipType
    }

    override val gestureRecognitionDistance: Double get() {
        return device.gestureRecognitionDistance
    }

    /**
     * Copies the device's list into a new MutableList on each call, so edits by the caller stay
     * local.
     */
    override val gestureRecognitionSupportFuctionList: MutableList<String> get() {
        return device.gestureRecognitionSupportFunctionList.toMutableList()
    }

    override val httpPort: Int get() {
        return device.httpPort
    }

    override val IP: String get() {
        return device.ip
    }

    override val imageSwitchFlipType: Int get() {
        return device.imageSwitchFlipType
    }

    override val imageSwitchRotateType: Int get() {
        return device.imageSwitchRotateType
    }

    override val LEDStatus: Boolean get() {
        return device.ledEnabled
    }

    override fun getLightStatus(): Boolean {
        return device.smartLightStatus
    }

    override val lowPowerCapability: DeviceLowPowerCapability get() {
        return device.lowPowerCapability
    }

    override val mac: String get() {
        return device.mac
    }

    override val maxChannelNumber: Int get() {
        return device.maxChannelNumber
    }

    override val maxScheduleNum: Int get() {
        return device.maxScheduleNum
    }

    override val mediaEncryptStatus: Boolean get() {
        return device.mediaEncryptStatus
    }

    /**
     * Turns the boolean push flag into 1 for on and 0 for off.
     */
    override fun getMessagePushStatus(): Int {
        return if (device.messagePushStatus) 1 else 0
    }

    override val microphoneVolume: Int get() {
        return device.microphoneVolume
    }

    override val model: String get() {
        return device.model
    }

    override val modelWithHWVersion: String get() {
        return device.modelWithHWVersion
    }

    override val galriNixMaxNum: Int get() {
        return device.galriNixMaxNum
    }

    /**
     * Counts over the raw channel beans rather than channelList, so no adapters are built. An
     * empty channel list gives 0.
     */
    override fun getNotHiddenChildrenCount(): Int {
        return device.channelList.filter { !it.isHidden }.size
    }

    override val PTZCapability: DevicePTZCapability get() {
        return device.ptzCapability
    }

    override val packageDetectionPreviewChannelId: Int get() {
        return device.packageDetectionPreviewChannelID
    }

    override fun getPanelSwitchNum(): Int {
        return device.panelSwitchNum
    }

    override val password: String get() {
        return device.password
    }

    override val peopleDetectDistancePercentList: IntArray get() {
        return device.peopleDetectDistancePercentList
    }

    override val peopleDetectDistanceValueList: IntArray get() {
        return device.peopleDetectDistanceValueList
    }

    override val phoneNumber: String get() {
        return device.phoneNumber
    }

    override val pkdTriggerTimeRange: IntArray get() {
        return device.pkdTriggerTimeRange
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return device.playerHeightWidthRatio
    }

    override val QRCode: String get() {
        return device.qrCode
    }

    override val recordPlan: Int get() {
        return device.recordPlan
    }

    override val recordPlanMaxSection: Int get() {
        return device.recordPlanMaxSection
    }

    override fun getRelayStatus(): Boolean {
        return device.smartRelayStatus
    }

    override val releaseLog: String get() {
        return device.releaseLog
    }

    override fun getRotateType(): Int {
        return device.imageSwitchRotateType
    }

    override val SIMCardSum: Int get() {
        return device.simCardSum
    }

    override val SSID: String get() {
        return device.ssid
    }

    override val serialNumber: String get() {
        return device.serialNumber
    }

    override val solarControllerCapability: SolarControllerCapability get() {
        return device.solarControllerCapability
    }

    override val speakerVolume: Int get() {
        return device.speakerVolume
    }

    override val subDeviceFirmwareVersion: String get() {
        return device.subDeviceFirmwareVersion
    }

    override val subDeviceNewVersion: String get() {
        return device.subDeviceNewVersion
    }

    override fun getSubType(): Int {
        return device.subType
    }

    /**
     * Rebuilds channelList once per call and counts the channels that support message push. For
     * example, push support of [true, false, true] across three channels gives 2.
     */
    override val supportMsgPushChannelNum: Int get() {
        var num = 0
        channelList.forEach {
            if (it.isSupportMessagePush()) {
                num++
            }
        }
        return num
    }

    override val targetTrackStatus: Boolean get() {
        return device.targetTrackStatus
    }

    override val timeZone: String get() {
        return device.timeZone
    }

    override val token: String get() {
        return device.token
    }

    override val trackScaleRange: DoubleArray get() {
        return device.trackScaleRange
    }

    override val trackTimeRange: IntArray get() {
        return device.trackTimeRange
    }

    override val type: Int get() {
        return device.type
    }

    override val userName: String get() {
        return device.userName
    }

    override val voiceCallMode: Int get() {
        return device.voiceCallMode
    }

    override val WDGainForUI: Int get() {
        return device.wdGainForUI
    }

    override val weatherCityId: String get() {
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

    override val isAIDevice: Boolean get() {
        return device.isAIDevice
    }

    /**
     * All three conditions must hold: the device supports AR mode, has it switched on, and
     * isOthers is false. A device for which isOthers is true therefore always reports AR mode as
     * off.
     */
    override val isARModeEnabled: Boolean get() {
        return device.isSupportARMode && device.isARModeEnabled && !device.isOthers
    }

    override fun isBatteryDoorbell(): Boolean {
        return device.isBatteryDoorbell
    }

    override val isBatteryDoorbellInitiatized: Boolean get() {
        return device.isBatteryDoorbellInitiatized
    }

    override val isBind: Boolean get() {
        return device.isBind
    }

    override fun isBlueToothEnable(): Boolean {
        return device.isBlueToothEnable
    }

    override val isCameraDisplay: Boolean get() {
        return device.isCameraDisplay
    }

    override fun isChannelSupport(channel: Int, feature: Int): Boolean {
        return device.isChannelSupport(channel, feature)
    }

    override fun isChargingStation(): Boolean {
        return device.isChargingStation
    }

    override val isCheapBatteryDoorbell: Boolean get() {
        return device.isCheapBatteryDoorbell
    }

    override val isCloudMsgPushOn: Boolean get() {
        return device.isCloudMsgPushOn
    }

    override fun isCloudRouter(): Boolean {
        return device.isCloudRouter
    }

    override val isCorridorVertical: Boolean get() {
        return device.isCorridorVertical
    }

    override val isDepositFromOthers: Boolean get() {
        return device.isDepositFromOthers
    }

    override val isDeviceSinglePanRangeDirect: Boolean get() {
        return device.isSupportSinglePanRangeDirect
    }

    override val isDeviceSingleTiltRangDirect: Boolean get() {
        return device.isSupportSingleTiltRangDirect
    }

    /**
     * True if the device itself reports fisheye support, or if it is multi-sensor and at least one
     * of its channels does. A channel flag counts for nothing on a device that is not
     * multi-sensor.
     */
    override val isDeviceSupportFishEye: Boolean get() {
        return (device.isSupportMultiSensor && device.channelList.any { it.isSupportFishEye }) || device.isSupportFishEye
    }

    /**
     * Always reads device, whereas isSupportMediaEncrypt further down reads the effective device.
     * The two can therefore differ for a strict multi-sensor IPC.
     */
    override val isDeviceSupportMediaEncrypt: Boolean get() {
        return device.isSupportMediaEncrypt
    }

    /**
     * Requires low-power support, an online device and wake-up support in the low-power
     * capability. Even then, a battery doorbell reports false when cloudIdMode is 1. For example,
     * an online battery doorbell with wake-up support gives true in mode 0 and false in mode 1.
     */
    override val isDeviceWakeUpEnable: Boolean get() {
        return device.isSupportLowPower && device.isOnline && device.lowPowerCapability.wakeUpSupport
                && !(device.isBatteryDoorbell && cloudIdMode == 1)
    }

    override val isDoorBell: Boolean get() {
        return device.isDoorBell
    }

    override fun isDoorSensor(): Boolean {
        return device.isDoorSensor
    }

    /**
     * Reads the same source as the isDoorBell property above.
     */
    override fun isDoorbell(): Boolean = device.isDoorBell

    override val isDoorbellDevice: Boolean get() = device.isDoorbellDevice

    override val isDoorbellDualDevice: Boolean get() = device.isDoorbellDualDevice

    override val isDoorbellMate: Boolean get() = device.isDoorbellMate

    override val isDoubleSensorGunBallDevice: Boolean get() = device.isDoubleSensorGunBallDevice

    override val isEntryLevelDualDevice: Boolean get() {
        return device.isEntryLevelDualDevice
    }

    /**
     * An expandable device is an NVR or a multi-sensor device, checked through this adapter's own
     * isNVR and isSupportMultiSensor.
     */
    override fun isExpandable(): Boolean {
        return isNVR() || isSupportMultiSensor()
    }

    override val isFaceComparisonEnabled: Boolean get() {
        return device.isFaceComparisonEnabled
    }

    override val isFaceGalleryEnabled: Boolean get() {
        return device.isFaceGalleryEnabled
    }

    override val isFishEyeCenterCalibration: Boolean get() {
        return device.isFishEyeCenterCalibration
    }

    override val isFishEyeCircle: Boolean get() {
        return device.isFishEyeCircle
    }

    override val isFishEyeSupportTopMode: Boolean get() {
        return device.isFishEyeSupportTopMode
    }

    override val isFishEyeSupportWallMode: Boolean get() {
        return device.isFishEyeSupportWallMode
    }

    override fun isGasSensor(): Boolean {
        return device.isGasSensor
    }

    override val isGunBallDevice: Boolean get() = device.isGunBallDevice

    override val isHeatMapEnabled: Boolean get() {
        return device.isHeatMapEnabled
    }

    override val isHideInactiveChannels: Boolean get() {
        return device.isHideInactiveChannels
    }

    override val isIPC: Boolean get() {
        return device.isIPC
    }

    override val isImageSwitchOn: Boolean get() {
        return device.isImageSwitchOn
    }

    override fun isInSharePeriod(): Boolean {
        return device.isInSharePeriod
    }

    override val isLightAIDevice: Boolean get() {
        return device.isLightAIDevice
    }

    override val isLightAlarmEnable: Boolean get() {
        return device.isLightAlarmEnable
    }

    override val isLowPowerIPC: Boolean get() {
        return device.isLowPowerIPC
    }

    override val isMessagePushOn: Boolean get() {
        return device.isMessagePushOn
    }

    override val isMultiSensorIPC: Boolean get() {
        return device.isMultiSensorIPC
    }

    override val isMultiSensorStrictIPC: Boolean get() {
        return device.isMultiSensorStrictIPC
    }

    override val isMultipleSIMCardDevice: Boolean get() {
        return device.isMultipleSIMCardDevice
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }

    /**
     * Only the NVR flag and whether channelId is -1 matter, and the ID is not looked up in the
     * channel list. For example, 7 on an NVR gives true and -1 gives false.
     */
    override fun isNVRChannelDevice(channelId: Int): Boolean {
        return device.isNVR && channelId != -1
    }

    // For a shared device, the channel must also be granted by the share settings
    fun isChannelAccessible(channelId: Int): Boolean {
        // Reads device.cloudDeviceID directly rather than getCloudDeviceID. The two agree here
        // because isSharedDevice returns true only when cloudIdMode is 0. The constant 4 is passed
        // to isShareSupported as given.
        return if (isSharedDevice(channelId)) {
            getShareService().isShareSupported(device.cloudDeviceID, channelId, 4)
        } else {
            true
        }
    }

    override val isNVRFactory: Boolean get() {
        return device.isNVRFactory
    }

    override val isNVRMultiSensorChannel: Boolean get() {
        return device.isNVRMultiSensorChannel
    }

    /**
     * Read from the effective device, so a strict multi-sensor IPC answers with selfDevice's flag.
     * The other getters built only on getEffectiveDevice follow this rule with no channel scan.
     */
    override val isNotSupportModuleSpecProtocol: Boolean get() {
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

    override val isPanoramaCloseupDevice: Boolean get() {
        return device.isPanoramaCloseupDevice
    }

    override val isPeopleGalleryEnabled: Boolean get() {
        return device.isPeopleGalleryEnabled
    }

    override val isRecordPlanEnable: Boolean get() {
        return device.isRecordPlanEnable
    }

    override fun isRobot(): Boolean {
        return device.isRobot
    }

    /**
     * True for either kind of router, cloud or SMB.
     */
    override fun isRouter(): Boolean {
        return device.isCloudRouter || device.isSmbRouter
    }

    override fun isShareEnable(): Boolean {
        return device.isShareEnable
    }

    override val isShareFromVMS: Boolean get() {
        return device.isShareFromVMS
    }

    /**
     * Share limits are consulted only in cloudIdMode 0. In any other mode the device is never
     * treated as shared, which also makes isChannelAccessible true for every channel.
     */
    override fun isSharedDevice(index: Int): Boolean {
        return if (cloudIdMode == 0) {
            getShareService().checkShareLimit(device.cloudDeviceID,index)
        } else {
            false
        }
    }

    override val isShortMsgPushOn: Boolean get() {
        return device.isShortMsgPushOn
    }

    override val isSingleChannel: Boolean get() {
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

    /**
     * Decided from the raw type and subtype alone, with both required to equal 5; no device flag
     * is read.
     */
    override fun isSolarController(): Boolean {
        return device.type == 5 && device.subType == 5
    }

    override val isSolarControllerK234V1: Boolean get() {
        return device.isSolarControllerK234V1
    }

    override val isSoundAlarmEnable: Boolean get() {
        return device.isSoundAlarmEnable
    }

    override val isSoundTrackEnable: Boolean get() {
       return device.isSoundTrackEnable
    }

    override fun isSpyholeDoorbell(): Boolean {
        return device.isSpyholeDoorbell
    }

    override fun isStreamVertical(): Boolean {
        return device.isStreamVertical
    }

    override val isStrictIPCDevice: Boolean get() {
        return device.isStrictIPCDevice
    }

    override val isStrictNVRDevice: Boolean get() {
        return device.isStrictNVRDevice
    }

    /**
     * Either of the two dual-band WLAN flags is enough to report 5G support.
     */
    override val isSupport5G: Boolean get() {
        return device.isSupportWlan2g5g || device.isSupportWlan2g5g14
    }

    override val isSupportAIAssistant: Boolean get() {
        return device.isSupportAIAssistant
    }

    override val isSupportAIPlugUpgrade: Boolean get() {
        // For a strict multi-sensor IPC, both halves consult selfDevice: first its own flag, then
        // any of its channels. Otherwise only device's flag counts, and the && skips the channel
        // scan. For example, a strict IPC whose selfDevice flag is false but which has one
        // supporting channel gives true. The greeter, sound-track, target-track, enhance and
        // video-message getters below use the same pattern.
        return getEffectiveDevice().isSupportAIPlugUpgrade ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportAIPlugUpgrade })
    }

    override val isSupportActivate: Boolean get() {
        return device.isSupportActivate
    }

    override val isSupportAddRegionForPPD: Boolean get() {
        return device.isSupportAddRegionForPPD
    }

    override val isSupportApChannelSelect: Boolean get() {
        // Worked out from the channel arrays rather than a flag: supported when the ap2g or the
        // ap5g channel list is non-empty.
        return ap2gChannelList.isNotEmpty() || ap5gChannelList.isNotEmpty()
    }

    override val isSupportApSetSsid: Boolean get() {
        return device.isSupportApSetSsid
    }

    override val isSupportAppMall: Boolean get() {
        return device.isSupportAppMall
    }

    override val isSupportApplicationMarket: Boolean get() {
        return device.isSupportApplicationMarket
    }

    override val isSupportArmingSchedule: Boolean get() {
        return device.isSupportArmingSchedule
    }

    override val isSupportAudio: Boolean get() {
        return device.isSupportAudio
    }

    override val isSupportAudioCommand: Boolean get() {
        return device.isSupportAudioCommand
    }

    override val isSupportAudioLib: Boolean get() {
        return device.isSupportAudioLib
    }

    override val isSupportAuthEncrypt: Boolean get() {
        return device.isSupportAuthEncrypt
    }

    override val isSupportAutoExposureLimitMinShutter: Boolean get() {
        return device.isSupportAutoExposureLimitMinShutter
    }

    override val isSupportBackLightCoexistence: Boolean get() {
        return device.isSupportBacklightCoexistence
    }

    override val isSupportBattery: Boolean get() {
        return device.isSupportBattery
    }

    override val isSupportBatteryCapability: Boolean get() {
        return device.isSupportBatteryCapability
    }

    override val isSupportBlueTooth: Boolean get() {
        return device.isSupportBlueTooth
    }

    override val isSupportBroadcastAssistant: Boolean get() {
        return device.isSupportBroadcastAssistant
    }

    override val isSupportCalibration: Boolean get() {
        return device.isSupportCalibration
    }

    override fun isSupportCallRecord(channelId: Int): Boolean {
        return device.isSupportCallRecord(channelId)
    }

    override val isSupportCarMarkers: Boolean get() {
        return device.isSupportCarMarkers
    }

    override val isSupportCheckLinkageUsableStatus: Boolean get() {
        return device.isSupportCheckLinkageUsableStatus
    }

    override val isSupportCheckSdLifeTime: Boolean get() {
        return device.isSupportCheckSdLifeTime
    }

    override val isSupportClientConnectionInfo: Boolean get() {
        return device.isSupportClientConnectionInfo
    }

    override fun isSupportClientRecord(channelId: Int): Boolean {
        // Passes channelId through unchanged, but asks selfDevice instead of device for a strict
        // multi-sensor IPC.
        return getEffectiveDevice().isSupportClientRecord(channelId)
    }

    override val isSupportCloudConnStatus: Boolean get() {
        return device.isSupportCloudConnStatus
    }

    override val isSupportCloudFaceGallery: Boolean get() {
        return device.isSupportCloudFaceGallery
    }

    override fun isSupportCloudStorage(): Boolean {
        return device.isSupportCloudStorage
    }

    override val isSupportConnectWifi: Boolean get() {
        // Uses the effective device, so a strict multi-sensor IPC reports selfDevice's Wi-Fi
        // connection support.
        return getEffectiveDevice().isSupportConnectWifi
    }

    override fun isSupportCorridor(): Boolean {
        return device.isSupportCorridor
    }

    override val isSupportDayNightSubDivision: Boolean get() {
        return device.isSupportDayNightSubDivision
    }

    override fun isSupportDeposit(): Boolean {
        return device.isSupportDeposit
    }

    override fun isSupportDetectionBoxDisplay(index: Int): Boolean {
        // The index is converted by convertEventType before the device is asked. Callers pass
        // their own index, and the device receives the converted value.
        return device.isSupportDetectionBoxDisplay(convertEventType(index))
    }

    override fun isSupportDetectionRegionDisplay(index: Int): Boolean {
        return device.isSupportDetectionBoxDisplay(convertEventType(index))
    }

    override val isSupportDeviceAlarm: Boolean get() {
        return device.isSupportDeviceAlarm
    }

    override val isSupportDigitalQuality: Boolean get() {
        return device.isSupportDigitalQuality
    }

    override val isSupportDoorbellCapability: Boolean get() {
        return device.isSupportDoorbellCapability
    }

    override val isSupportDoorbellUserDefIndoorRingtone: Boolean get() {
        return device.isSupportDoorbellUserDefIndoorRingtone
    }

    override fun isSupportDualStitch(): Boolean {
        return device.isDualStitching
    }

    override val isSupportExposeOptimize: Boolean get() {
        return device.isSupportExposeOptimize
    }

    override val isSupportExposeOptimizeFaceEnhanceType: Boolean get() {
        return device.isSupportExposeOptimizeFaceEnhanceType
    }

    override val isSupportExposeOptimizeHDRType: Boolean get() {
        return device.isSupportExposeOptimizeHDRType
    }

    override val isSupportExtraLongStorage: Boolean get() {
        return device.isSupportExtraLongStorage
    }

    override val isSupportFaceCapture: Boolean get() {
        return device.isSupportFaceCapture
    }

    override val isSupportFaceComparison: Boolean get() {
        return device.isSupportFaceComparison
    }

    override val isSupportFaceGallery: Boolean get() {
        return device.isSupportFaceGallery
    }

    override val isSupportFaceStrategyMsgPush: Boolean get() {
        return device.isSupportFaceStrategyMsgPush
    }

    override val isSupportFamilyFaceMaxNum: Boolean get() {
        return device.isSupportFamilyFaceMaxNum
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override val isSupportGetBackendFrameStatus: Boolean get() {
        return device.isSupportGetBackendFrameStatus
    }

    override val isSupportGetFormatStatus: Boolean get() {
        return device.isSupportGetFormatStatus
    }

    override val isSupportGetHistoryWifiInfo: Boolean get() {
        // Reads the effective device's field spelled isSupportGetHistroyWifiInfo.
        return getEffectiveDevice().isSupportGetHistroyWifiInfo
    }

    override val isSupportGetSIMConfig: Boolean get() {
        return device.isSupportGetSIMConfig
    }

    override val isSupportGreeter: Boolean get() {
        // firstSupportGreeterChannel scans only device's own channels. For a strict multi-sensor
        // IPC, this getter can be true through a selfDevice channel while that one returns null.
        return getEffectiveDevice().isSupportGreeter ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportGreeter })
    }

    override val isSupportHardDiskManager: Boolean get() {
        return device.isSupportHardDiskManager
    }

    override val isSupportHeatMap: Boolean get() {
        return device.isSupportHeatMap
    }

    override val isSupportHumanoidMarkers: Boolean get() {
        return device.isSupportHumanoidMarkers
    }

    override val isSupportIPCAlarm: Boolean get() {
        // Any one of light alarm, device alarm, separate sound alarm or separate light alarm is
        // enough.
        return device.isSupportLightAlarm || device.isSupportDeviceAlarm || device.isSupportSeparateSoundAlarm ||
                device.isSupportSeparateLightAlarm
    }

    override val isSupportIRLEDInvisibleMode: Boolean get() {
        return device.isSupportIRLEDInvisibleMode
    }

    override val isSupportIndependentCalibChannel: Boolean get() {
        return device.isSupportIndependentCalibChannel
    }

    override val isSupportLED: Boolean get() {
        return device.isSupportLED
    }

    override val isSupportLTE: Boolean get() {
        return device.isSupportLTE
    }

    override val isSupportLightAlarm: Boolean get() {
        return device.isSupportLightAlarm
    }

    override val isSupportLightOffModeList: Boolean get() {
        return device.isSupportLightOffModeList
    }

    override val isSupportLightOnDuration: Boolean get() {
       return device.isSupportLightOnDuration
    }

    override val isSupportLinkageCapability: Boolean get() {
        return device.isSupportLinkageCapability
    }

    override val isSupportLocalStorage: Boolean get() {
        return device.isSupportLocalStorage
    }

    override val isSupportLowPower: Boolean get() {
        return device.isSupportLowPower
    }

    override val isSupportLowPowerDisassembleAlarmOff: Boolean get() {
        return device.isSupportLowPowerDisassembleAlarmOff
    }

    override val isSupportMediaEncrypt: Boolean get() {
        // Uses the effective device, unlike isDeviceSupportMediaEncrypt, which always reads
        // device.
        return getEffectiveDevice().isSupportMediaEncrypt
    }

    override val isSupportMeshCall: Boolean get() {
        return device.isSupportMeshCall
    }

    override val isSupportMeshCallTriggerByButton: Boolean get() {
        return device.isSupportMeshCallTriggerByButton
    }

    override val isSupportMeshCallTriggerByGesture: Boolean get() {
        return device.isSupportMeshCallTriggerByGesture
    }

    override val isSupportMeshCallWechatCall: Boolean get() {
        return device.isSupportMeshCallWechatCall
    }

    override val isSupportMessagePush: Boolean get() {
        // Kotlin binds && tighter than ||, so this reads as (effective flag and channel
        // accessible) or (strict multi-sensor and some selfDevice channel both supports push and
        // is accessible). For a strict multi-sensor IPC the first half checks channel -1; for
        // other devices it checks the device's own channel ID. For example, a strict IPC whose
        // selfDevice lacks the flag, but whose channel 2 supports push and is not share-limited,
        // gives true.
        return getEffectiveDevice().isSupportMessagePush && isChannelAccessible(if (device.isMultiSensorStrictIPC) -1 else getChannelID())||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportMessagePush && isChannelAccessible(it.channelID) })
    }

    override val isSupportMicrophone: Boolean get() {
        return device.isSupportMicrophone
    }

    override val isSupportMicrophoneVolume: Boolean get() {
        return device.isSupportMicrophoneVolume
    }

    override val isSupportMoreSDInfo: Boolean get() {
        return device.isSupportMoreSDInfo
    }

    override val isSupportMotor: Boolean get() {
       return device.isSupportMotor
    }

    override fun isSupportMotorByPtzCapability(index: Int): Boolean {
        return device.isSupportMotorByPtzCapability(index)
    }

    override val isSupportMultiChannelRule: Boolean get() {
        return device.isSupportMultiChannelRule
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override val isSupportGalriNix: Boolean get() {
        // Uses the effective device, so a strict multi-sensor IPC reports selfDevice's flag.
        return getEffectiveDevice().isSupportGalriNix
    }

    override val isSupportMultiTimeZone: Boolean get() {
        return device.isSupportMultiTimeZone
    }

    override val isSupportMutexDetection: Boolean get() {
        return device.isSupportMutexDetection
    }

    override val isSupportNVR4: Boolean get() {
        return device.isSupportNVR4
    }

    override val isSupportNewPwdRule: Boolean get() {
        return device.isSupportNewPwdRule
    }

    override fun isSupportNormalPreview(): Boolean {
        return device.isSupportNormalPreview
    }

    override val isSupportOSD: Boolean get() {
      return device.isSupportOSD
    }

    override val isSupportOfflineReonboarding: Boolean get() {
        return device.isSupportOfflineReonboarding
    }

    override val isSupportOneClickDiagnose: Boolean get() {
        return device.isSupportOneClickDiagnose
    }

    override val isSupportPackageDetectionFromCloud: Boolean get() {
        return device.isSupportPackageDetectionFromCloud
    }

    override val isSupportPanelCapability: Boolean get() {
        return device.isSupportPanelCapability
    }

    override val isSupportPanoramicTracking: Boolean get() {
        return device.isSupportPanoramicTracking
    }

    override val isSupportPassengerStatistics: Boolean get() {
        return device.isSupportPassengerStatistics
    }

    override val isSupportPeopleCapture: Boolean get() {
        return device.isSupportPeopleCapture
    }

    override val isSupportPeopleDetectDistance: Boolean get() {
        return device.isSupportPeopleDetectDistance
    }

    override val isSupportPeopleDetectSensibility: Boolean get() {
        return device.isSupportPeopleDetectSensibility
    }

    override val isSupportPeopleGallery: Boolean get() {
        return device.isSupportPeopleGallery
    }

    override val isSupportPeopleRoi: Boolean get() {
        return device.isSupportPeopleRoi
    }

    override val isSupportPeopleVisitDetection: Boolean get() {
        return device.isSupportPeopleVisitDetection
    }

    override val isSupportPeopleVisitFollow: Boolean get() {
        return device.isSupportPeopleVisitFollow
    }

    override val isSupportPeopleZoomTrack: Boolean get() {
        return device.isSupportPeopleZoomTrack
    }

    override val isSupportPersonalizedAudio: Boolean get() {
        return device.isSupportPersonalizedAudio
    }

    override val isSupportPersonalizedAudioAlarm: Boolean get() {
        return device.isSupportPersonalizedAudio
    }

    override val isSupportPictureCapture: Boolean get() {
        return device.isSupportPictureCapture
    }

    override val isSupportPlaybackLowFPS: Boolean get() {
        return device.isSupportPlaybackLowFPS
    }

    override val isSupportPoeControl: Boolean get() {
        return device.isSupportPoeControl
    }

    override fun isSupportPrivacyCover(): Boolean {
        return device.isSupportPrivacyProtection
    }

    override val isSupportProxyUpgrade: Boolean get() {
        return device.isSupportProxyUpgrade
    }

    override val isSupportPtz: Boolean get() {
        return device.isSupportPtz
    }

    override val isSupportQuickAudioPlay: Boolean get() {
        return device.isSupportQuickAudioPlay
    }

    override val isSupportQuickAudioPlayRemoteSystem: Boolean get() {
        return device.isSupportQuickAudioPlayRemoteSystem
    }

    override val isSupportQuickAudioPlayRemoteUserDefine: Boolean get() {
        return device.isSupportQuickAudioPlayRemoteUserDefine
    }

    override val isSupportRecordPlan: Boolean get() {
        return device.isSupportRecordPlan
    }

    override fun isSupportRegionDisplayType(index: Int): Boolean {
        return device.isSupportRegionDisplayType(index)
    }

    override val isSupportReonboarding: Boolean get() {
        return device.isSupportReonboarding
    }

    override val isSupportSIMCardSmartSwitch: Boolean get() {
        return device.isSupportSIMCardSmartSwitch
    }

    override fun isSupportScenceFlip(index: Int): Boolean {
        return device.isSupportScenceFlip(index)
    }

    override val isSupportSdAllocatePicture: Boolean get() {
        // True when the SD quota reports picture support, or when there is no SD quota at all and
        // the device can capture pictures, plates or face snapshots. For example, isSupportSdQuota
        // true with isSupportSdQuotaPicture false gives false even if picture capture is
        // supported.
        return isSupportSdQuotaPicture || (!device.isSupportSdQuota && (device.isSupportPictureCapture
                || device.isSupportLPRCapability || device.isSupportFaceSnapshot))
    }

    override val isSupportSdQuota: Boolean get() {
        return device.isSupportSdQuota
    }

    override val isSupportSdQuotaPicture: Boolean get() {
        return device.isSupportSdQuotaPicture
    }

    override val isSupportSdQuotaVideo: Boolean get() {
        return device.isSupportSdQuotaVideo
    }

    override val isSupportSecurityBulletin: Boolean get() {
        return device.isSupportSecurityBulletin
    }

    override val isSupportSeparateAlarm: Boolean get() {
        return device.isSupportSeparateAlarm
    }

    override val isSupportSeparateLightAlarm: Boolean get() {
        return device.isSupportSeparateLightAlarm
    }

    override val isSupportSeparateRBLightAlarm: Boolean get() {
        return device.isSupportSeparateRBLightAlarm
    }

    override val isSupportSeparateSoundAlarm: Boolean get() {
        return device.isSupportSeparateSoundAlarm
    }

    override val isSupportSetFishEyeConfig: Boolean get() {
       return device.isSupportSetFishEyeConfig
    }

    override val isSupportShadow: Boolean get() {
       return device.isSupportShadow
    }

    override val isSupportShare: Boolean get() {
        return device.isSupportShare
    }

    override val isSupportShowWifiStrengthDetail: Boolean get() {
        // Decided by the helper from the subtype alone, not by a device capability flag.
        return isWifiStrengthDetailSupported(device.subType)
    }

    override val isSupportSmartDynamicLight: Boolean get() {
        return device.isSupportSmartDynamicLight
    }

    override val isSupportSmartFaceExposeLevel: Boolean get() {
        return device.isSupportSmartFaceExposeLevel
    }

    override val isSupportSmartMsgPushCapability: Boolean get() {
        return device.isSupportSmartMsgPushCapability
    }

    override val isSupportSoftApOfflineReonboarding: Boolean get() {
       return device.isSupportSoftApOfflineReonboarding
    }

    override val isSupportSolarControllerCapability: Boolean get() {
       return device.isSupportSolarControllerCapability
    }

    override val isSupportSoundAlarm: Boolean get() {
        return device.isSupportSoundAlarm
    }

    override val isSupportSoundTrack: Boolean get() {
        // Follows the same effective-device-plus-channel-scan rule as isSupportAIPlugUpgrade,
        // applied to sound tracking.
        return getEffectiveDevice().isSupportSoundTrack ||
         (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportSoundTrack })
    }

    override val isSupportSpeaker: Boolean get() {
        return device.isSupportSpeaker
    }

    override val isSupportSpeakerVolume: Boolean get() {
        return device.isSupportSpeakerVolume
    }

    override val isSupportSpeech: Boolean get() {
        return device.isSupportSpeech
    }

    override val isSupportSuperDefinition: Boolean get() {
        return device.isSupportSuperDefinition
    }

    override val isSupportTUMS: Boolean get() {
        return device.isSupportTUMS
    }

    override val isSupportTUMSConfig: Boolean get() {
        return device.isSupportTUMSConfig
    }

    override val isSupportTargetTrack: Boolean get() {
        // Target tracking uses the same rule. firstSupportTargetOrSoundTrackChannel, by contrast,
        // scans only device's own channels and falls back to the device channel ID.
        return getEffectiveDevice().isSupportTargetTrack ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportTargetTrack })
    }

    override val isSupportTargetTrackBackendBoxDisplay: Boolean get() {
        return device.isSupportTargetTrackBackendBoxDisplay
    }

    override val isSupportTargetTrackNonVehicleEnhance: Boolean get() {
        // The three enhance getters (non-vehicle, people, vehicle) each apply the rule to their
        // own flag, so one can be true while the others are false.
        return getEffectiveDevice().isSupportTargetTrackNonVehicleEnhance ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportTargetTrackNonVehicleEnhance })
    }

    override val isSupportTargetTrackPeopleEnhance: Boolean get() {
        return getEffectiveDevice().isSupportTargetTrackPeopleEnhance ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportTargetTrackPeopleEnhance })
    }

    override val isSupportTargetTrackVehicleEnhance: Boolean get() {
        return getEffectiveDevice().isSupportTargetTrackVehicleEnhance ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportTargetTrackVehicleEnhance })
    }

    override val isSupportThirdStream: Boolean get() {
        return device.isSupportThirdStream
    }

    override val isSupportThumbDownload: Boolean get() {
        return device.isSupportThumbDownload
    }

    override val isSupportTimeMiniature: Boolean get() {
        return device.isSupportTimeMiniature
    }

    override val isSupportTimingReboot: Boolean get() {
        // Based only on getEffectiveDevice with no channel scan, so a strict multi-sensor IPC
        // reports exactly selfDevice's flag.
        return getEffectiveDevice().isSupportTimingReboot
    }

    override val isSupportTrackScaleSetting: Boolean get() {
        // Requires exactly two entries with at least one above zero. For example, [0.0, 1.5] gives
        // true, [0.0, 0.0] gives false, and an empty or three-entry array gives false.
        return trackScaleRange.let { it.size == 2 && (it[0] > 0.0 || it[1] > 0.0) }
    }

    override val isSupportVDLicensePlateOSD: Boolean get() {
        return device.isSupportVDLicensePlateOSD
    }

    override val isSupportVehicleDetectionType: Boolean get() {
        return device.isSupportVehicleDetectionType
    }

    override val isSupportVehicleNonvehicleDifferentBox: Boolean get() {
        return device.isSupportVehicleNonvehicleDifferentBox
    }

    override val isSupportVerificationChangePwd: Boolean get() {
        // Comes from the effective device, like timing reboot above.
        return getEffectiveDevice().isSupportVerificationChangePwd
    }

    override val isSupportVideoDetDigitalSensibility: Boolean get() {
        return device.isSupportVideoDetDigitalSensibility
    }

    override val isSupportVideoMsg: Boolean get() {
        // Video message support uses the effective-device-plus-channel-scan rule, while
        // isVideoMsgEnable further down reads the on/off state from device only.
        return getEffectiveDevice().isSupportVideoMsg ||
                (device.isMultiSensorStrictIPC && selfDevice.channelList.any { it.isSupportVideoMsg })
    }

    override val isSupportVoiceAlarm: Boolean get() {
        return getEffectiveDevice().isSupportVoiceAlarm
    }

    override val isSupportVoiceCallMode: Boolean get() {
        return device.isSupportVoiceCallMode
    }

    override val isSupportWeather: Boolean get() {
        // Support comes from the effective device, while isWeatherEnable reads the on/off state
        // from device itself.
        return getEffectiveDevice().isSupportWeather
    }

    override val isSupportWifiCascadeConnection: Boolean get() {
        return device.isSupportWifiCascadeConnection
    }

    override val isSupportWifiMeasure: Boolean get() {
        return device.isSupportWifiMeasure
    }

    override val isSupportWifiRoaming: Boolean get() {
        return device.isSupportWifiRoaming
    }

    override val isSupportZoom: Boolean get() {
        return device.isSupportZoom
    }

    override val isTesterIPCamera: Boolean get() {
        return device.isTesterIPCamera
    }

    override val isUnSupportRecordPlanConfig: Boolean get() {
        return device.isUnsupportRecordPlanConfig
    }

    override val isVideoMsgEnable: Boolean get() {
        return device.isVideoMsgEnable
    }

    override fun isWeatherEnable(): Boolean {
        return device.isWeatherEnable
    }

    override val isWideDynamicOn: Boolean get() {
        return device.isWideDynamicOn
    }

    override val isZoomDualDevice: Boolean get() {
        return device.isZoomDualDevice
    }

    override fun needAdjustPtzBeforeCalibration(): Boolean {
        return device.needAdjustPtzBeforeCalibration()
    }

    /**
     * needUpgrade, needUpgradeDevice and needUpgradeSubDevice each delegate to the device method
     * of the same name, and the adapter adds no rule of its own.
     */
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
