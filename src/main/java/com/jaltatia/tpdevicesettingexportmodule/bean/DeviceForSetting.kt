/*
 * Declares a read-only contract for settings code. Through it, that code reads a device's
 * identifiers, login values, firmware and upgrade status, numeric limits, and a long set of
 * capability and on/off flags, on top of what DeviceForCover provides. Every member is a val or a
 * method that returns a value, so nothing here lets a caller change the device; implementations
 * decide how each value is produced. Most flags apply to the whole device. The methods that take a
 * channelID ask the same kind of question for one channel, and getChannelBeanByID turns an id into
 * its channel object.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.jaltatia.tplibcomm.bean.BatteryCapability
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import com.jaltatia.tplibcomm.bean.DevicePTZCapability

/**
 * Extends DeviceForCover, so any code that accepts a DeviceForCover also accepts a
 * DeviceForSetting; the members below only add to that contract.
 */
interface DeviceForSetting : DeviceForCover {
    /**
     * The numeric deviceID and the string deviceUuid are separate identifiers, so code must pass
     * whichever one the receiving call expects.
     */
    val deviceID:Long
    val deviceUuid: String
    val type:Int
    val model:String
    val modelWithHWVersion:String
    /**
     * channelIdList is a read-only List, while channelList and channelTabStringList are typed as
     * ArrayList, so holders can add or remove their elements even though the properties themselves
     * cannot be reassigned.
     */
    val channelIdList: List<Int>
    val channelList: ArrayList<ChannelForSetting>
    val channelTabStringList: ArrayList<String>
    /**
     * The result is nullable, so callers must handle a channel id for which no ChannelForSetting
     * comes back.
     */
    fun getChannelBeanByID(channelID: Int): ChannelForSetting?
    val IP:String
    val mac:String
    val serialNumber:String
    val httpPort:Int
    val deviceNewVersion:String
    /**
     * Three separate upgrade checks: the interface does not tie needUpgrade to the device or
     * sub-device checks, so a caller that cares about one target should ask that target's method.
     */
    fun needUpgrade(): Boolean
    fun needUpgradeDevice(): Boolean
    fun needUpgradeSubDevice(): Boolean
    /**
     * Versions and the release log are plain Strings with no ordering defined here, so whether an
     * upgrade is due comes from the needUpgrade methods rather than from comparing these strings.
     */
    val firmwareVersion:String
    val releaseLog:String
    val subDeviceFirmwareVersion:String
    val subDeviceNewVersion:String
    /**
     * The repeater's current version is a property, while its new version, release log and upgrade
     * check are methods, so implementations are free to work those out on each call.
     */
    val batteryDoorbellWeakRepeaterFirmwareVersion:String
    fun getbatteryDoorbellWeakRepeaterNewFirmwareVersion(): String
    fun getbatteryDoorbellWeakRepeaterReleaseLog(): String
    fun batteryDoorbellWeakRepeaterNeedUpgrade(): Boolean
    /**
     * Typed as a read-only Map with Int keys and values, so callers cannot alter it through this
     * interface.
     */
    val calibGroupMap: Map<Int, Int>
    fun needAdjustPtzBeforeCalibration(): Boolean

    /**
     * The token, user name and password are handed out as plain Strings, so any code holding a
     * DeviceForSetting can read them.
     */
    val token:String
    val userName:String
    val password:String

    /**
     * Modes and the alarm voice type are raw Int codes; this interface defines no constants for
     * them.
     */
    val voiceCallMode:Int
    val deviceAlarmMode:Int
    val deviceAlarmStatus:Boolean
    val deviceAlarmVoiceType:Int

    /**
     * The maximum counts, lengths and volumes below are plain Ints, so nothing in the type rules
     * out zero or negative values; input checks against them should allow for that.
     */
    val galriNixMaxNum: Int
    val cloudRecordUploadMaxNum: Int
    val doorbellUserDefRingtoneMaxTextNum: Int
    val doorbellUserDefRingtoneMaxTime: Int
    val microphoneVolume: Int
    val speakerVolume: Int
    val supportMsgPushChannelNum: Int
    val calibGroupFirstChannel: Int
    val coverUri:String
    val timeZone: String
    /**
     * A nullable array, so null and an empty array are distinct states a caller may need to treat
     * differently.
     */
    val extraLongStorageTypeList: IntArray?
    val isBind:Boolean
    val deviceShare:Int
    val WDGainForUI:Int

    val LEDStatus: Boolean
    val recordPlan:Int
    val recordPlanMaxSection:Int
    val maxChannelNumber:Int
    val cloudRecordPlanType:Int
    val backTimeRange: IntArray?
    val trackScaleRange : DoubleArray?
    val trackTimeRange: IntArray?
    val pkdTriggerTimeRange: IntArray?
    val QRCode:String
    val SIMCardSum:Int
    val SSID:String
    val maxScheduleNum: Int
    val familyFaceMaxNum:Int
    /**
     * Both AP channel lists are nullable IntArrays and must be null-checked before iterating; they
     * are separate members from isSupportApChannelSelect, and nothing here makes them agree.
     */
    val ap2gChannelList :IntArray?
    val ap5gChannelList :IntArray?
    val isARModeEnabled: Boolean
    /**
     * Pan and tilt direction are plain Booleans that are always present, unlike the nullable
     * PTZCapability that follows.
     */
    val isDeviceSinglePanRangeDirect : Boolean
    val isDeviceSingleTiltRangDirect : Boolean
    /**
     * Each capability object is nullable, so a device can return null for it. The matching flags,
     * such as isSupportBatteryCapability or isSupportSolarControllerCapability, are separate
     * members that this interface does not force to agree with the object.
     */
    val PTZCapability: DevicePTZCapability?
    val lowPowerCapability: DeviceLowPowerCapability?
    val batteryCapability: BatteryCapability?
    val solarControllerCapability: SolarControllerCapability?
    val peopleDetectDistanceValueList: IntArray?
    val peopleDetectDistancePercentList: IntArray?

    val mediaEncryptStatus: Boolean
    val weatherCityId:String

    /**
     * Nullable, unlike firstSupportTargetOrSoundTrackChannel and calibGroupFirstChannel, so here a
     * device can report "no channel" as null; the gesture function list that follows is a
     * MutableList that holders can change.
     */
    val firstSupportGreeterChannel: Int?
    val gestureRecognitionSupportFuctionList: MutableList<String>
    val gestureRecognitionDistance: Double
    val firstSupportTargetOrSoundTrackChannel: Int
    val firstSupportMsgPushChannel: Int?
    fun hasDoorbellReInfo(): Boolean
    val defaultQuality:Int

    val isMultipleSIMCardDevice:Boolean
    val phoneNumber: String
    /**
     * Sharing appears both as these fixed flags and as isSharedDevice(listType), which answers for
     * a given Int list type.
     */
    val isDepositFromOthers: Boolean
    val isShareFromVMS: Boolean
    val isDoorbellMate: Boolean

    val isSupportSdAllocatePicture:Boolean
    val isSupportHumanoidMarkers:Boolean
    val isSupportCarMarkers:Boolean
    /**
     * isDoorBell, isDoorbellDevice and isDoorbellDualDevice are distinct members whose relation
     * this interface does not define, so one should not stand in for another without checking the
     * implementation.
     */
    val isDoorBell:Boolean
    /**
     * Flip and rotate are Int codes kept apart from the isImageSwitchOn flag further down.
     */
    val imageSwitchFlipType :Int
    val imageSwitchRotateType:Int


    val isTesterIPCamera: Boolean

    /**
     * The fisheye radius, ratio and centre values are Floats with no unit or range fixed by this
     * interface.
     */
    val fishEyeRadius: Float
    val fishEyeInvalidPixelRatio: Float
    val fishEyeCirlceCenterX: Float
    val fishEyeCircleCenterY: Float

    val isSupportMotor: Boolean
    val isSupportTargetTrackPeopleEnhance: Boolean
    val isSupportTargetTrackVehicleEnhance: Boolean
    val isSupportTargetTrackNonVehicleEnhance: Boolean
    val isSupportTargetTrackBackendBoxDisplay: Boolean
    val isWideDynamicOn: Boolean
    val isSupportAppMall: Boolean
    val isSupportBlueTooth: Boolean
    val isMultiSensorIPC:Boolean
    val isPanoramaCloseupDevice:Boolean
    val isStrictIPCDevice:Boolean
    val isSupportMultiTimeZone:Boolean
    val isSupportPeopleDetectSensibility:Boolean
    val isSupportMultiChannelRule:Boolean
    val isSupportAddRegionForPPD:Boolean
    val isStrictNVRDevice:Boolean
    val isSupportSdQuotaPicture:Boolean
    val isSupportAutoExposureLimitMinShutter:Boolean
    val isSupportIRLEDInvisibleMode:Boolean

    val isSupportNewPwdRule: Boolean
    val isSupportSecurityBulletin: Boolean

    val isSupportPeopleCapture: Boolean

    val isHideInactiveChannels:Boolean
    val isSupportPackageDetectionFromCloud: Boolean

    val isSupportDigitalQuality: Boolean
    val isSupportTargetTrack: Boolean
    val isSupportPlaybackLowFPS: Boolean
    val isFaceComparisonEnabled: Boolean
    val isSupportZoom: Boolean
    val isSupportTimingReboot: Boolean
    val isSupportPeopleRoi:Boolean

    val isDeviceSupportFishEye : Boolean
    val isDeviceSupportMediaEncrypt: Boolean
    val isSupportWifiMeasure: Boolean
    val isSupportVoiceAlarm: Boolean
    val isGunBallDevice: Boolean
    val isNotSupportModuleSpecProtocol:Boolean

    val isCheapBatteryDoorbell:Boolean
    val isSupportPanoramicTracking: Boolean
    val isSupportSmartFaceExposeLevel: Boolean
    val isSupportHeatMap: Boolean
    val isSupportSoundTrack: Boolean
    val isSupportOfflineReonboarding: Boolean
    val isSupportApSetSsid: Boolean
    val isSupportApChannelSelect: Boolean
    val isSupportPeopleVisitDetection: Boolean
    val isSupportPeopleGallery: Boolean
    val isSupportPeopleZoomTrack: Boolean
    val isSupportApplicationMarket: Boolean
    val isSupportRecordPlan: Boolean
    val isSupportSmartMsgPushCapability: Boolean
    val isSupportPeopleVisitFollow: Boolean

    val isSupportMessagePush: Boolean
    val isSupportSoftApOfflineReonboarding: Boolean
    val isSupportOneClickDiagnose: Boolean
    val isSupportBroadcastAssistant: Boolean

    val isSupportCheckLinkageUsableStatus: Boolean

    val isSupportAuthEncrypt: Boolean
    val isSupportCloudFaceGallery: Boolean
    val isNVRFactory: Boolean
    val isIPC:Boolean
    val isSupportVerificationChangePwd: Boolean
    val isSupportFaceGallery: Boolean
    val isSupportFaceCapture: Boolean
    val isSupportPictureCapture: Boolean
    val isSupportPassengerStatistics: Boolean

    val isBatteryDoorbellInitiatized: Boolean
    val isSupportAIAssistant: Boolean
    val isDoubleSensorGunBallDevice:Boolean
    val isSupportProxyUpgrade: Boolean
    val isZoomDualDevice: Boolean
    val isEntryLevelDualDevice: Boolean
    val isDoorbellDevice: Boolean
    val isDoorbellDualDevice: Boolean
    val isPeopleGalleryEnabled:Boolean
    val isFaceGalleryEnabled:Boolean
    val isHeatMapEnabled:Boolean
    val isCorridorVertical:Boolean
    /**
     * This per-channel check takes a channelID, so its answer can differ between channels of one
     * device, unlike the device-wide flags around it.
     */
    fun isSupportDetectionRegionDisplay(channelID: Int): Boolean
    val isSupportClientConnectionInfo: Boolean
    val isCameraDisplay: Boolean
    /**
     * The answer is per channel, so an NVR can report some channels one way and others another.
     */
    fun isNVRChannelDevice(channelID: Int):Boolean
    val isSupportCalibration: Boolean
    val isSupportDoorbellUserDefIndoorRingtone: Boolean
    val isSupportAudioCommand: Boolean
    val isLowPowerIPC: Boolean
    /**
     * Declared as a function, unlike most flags here, so implementations may compute it on each
     * call; it is a separate member from isSupportWeather.
     */
    fun isWeatherEnable(): Boolean
    val isVideoMsgEnable: Boolean
    val isSupportVideoMsg: Boolean
    val isSoundTrackEnable: Boolean
    /**
     * targetTrackStatus is a separate member from isSupportTargetTrack, so reading one does not
     * give the other.
     */
    val targetTrackStatus: Boolean
    val isCloudMsgPushOn: Boolean
    val isMessagePushOn: Boolean
    val isShortMsgPushOn: Boolean
    val isSupportSuperDefinition: Boolean
    val isSupportTimeMiniature: Boolean
    val isSupportCheckSdLifeTime: Boolean
    val isFishEyeCircle: Boolean
    val isSupportLightOnDuration: Boolean
    val isSupportLightOffModeList:Boolean
    val isSupportNVR4: Boolean
    val isSupportPoeControl: Boolean
    val isAIDevice: Boolean

    val faceComparisonAlarmSource: Int
    val packageDetectionPreviewChannelId: Int
    /**
     * A general per-channel test keyed by an Int feature code; the codes themselves are not
     * defined in this interface.
     */
    fun isChannelSupport(channelID: Int, featureType: Int): Boolean
    val isDeviceWakeUpEnable: Boolean
    val isFishEyeCenterCalibration: Boolean
    val isFishEyeSupportTopMode: Boolean
    val isFishEyeSupportWallMode: Boolean
    val isImageSwitchOn: Boolean
    val isLightAIDevice: Boolean
    val isLightAlarmEnable: Boolean
    val isMultiSensorStrictIPC: Boolean
    val isNVRMultiSensorChannel: Boolean
    val isRecordPlanEnable: Boolean
    /**
     * The answer depends on the Int list type passed in, so one device can give different results
     * for different list types.
     */
    fun isSharedDevice(listType: Int): Boolean
    val isSingleChannel: Boolean
    val isSolarControllerK234V1: Boolean
    val isSoundAlarmEnable: Boolean
    val isSupport5G: Boolean
    val isSupportAIPlugUpgrade: Boolean
    val isSupportActivate: Boolean
    val isSupportArmingSchedule: Boolean
    val isSupportAudio: Boolean
    val isSupportAudioLib: Boolean
    val isSupportBackLightCoexistence: Boolean
    /**
     * isSupportBattery and isSupportBatteryCapability are separate flags, and the nullable
     * batteryCapability object is a third member, so code should check whichever one it actually
     * relies on.
     */
    val isSupportBattery: Boolean
    val isSupportBatteryCapability: Boolean
    /**
     * The call-record and client-record checks both take a channelID, so they can differ between
     * channels.
     */
    fun isSupportCallRecord(channelID: Int): Boolean
    fun isSupportClientRecord(channelID: Int): Boolean
    val isSupportCloudConnStatus: Boolean
    val isSupportConnectWifi: Boolean
    val isSupportDayNightSubDivision: Boolean
    fun isSupportDetectionBoxDisplay(channelID: Int): Boolean
    val isSupportDeviceAlarm: Boolean
    val isSupportDoorbellCapability: Boolean
    val isSupportExposeOptimize: Boolean
    val isSupportExposeOptimizeFaceEnhanceType: Boolean
    val isSupportExposeOptimizeHDRType: Boolean
    val isSupportExtraLongStorage: Boolean
    val isSupportFaceComparison: Boolean
    val isSupportFaceStrategyMsgPush: Boolean
    val isSupportFamilyFaceMaxNum: Boolean
    val isSupportGetBackendFrameStatus: Boolean
    val isSupportGetFormatStatus: Boolean
    val isSupportGetHistoryWifiInfo: Boolean
    val isSupportGetSIMConfig: Boolean
    val isSupportGreeter: Boolean
    val isSupportHardDiskManager: Boolean
    val isSupportIPCAlarm: Boolean
    val isSupportIndependentCalibChannel: Boolean
    val isSupportLED: Boolean
    val isSupportLTE: Boolean
    val isSupportLightAlarm: Boolean
    val isSupportLinkageCapability: Boolean
    val isSupportLocalStorage: Boolean
    val isSupportLowPower: Boolean
    val isSupportLowPowerDisassembleAlarmOff: Boolean
    val isSupportMediaEncrypt: Boolean
    val isSupportMeshCall: Boolean
    val isSupportMeshCallTriggerByButton: Boolean
    val isSupportMeshCallTriggerByGesture: Boolean
    val isSupportMeshCallWechatCall: Boolean
    val isSupportMicrophone: Boolean
    val isSupportMicrophoneVolume: Boolean
    val isSupportMoreSDInfo: Boolean
    /**
     * A per-channel motor check, separate from the device-wide isSupportMotor flag.
     */
    fun isSupportMotorByPtzCapability(channelID: Int): Boolean
    val isSupportGalriNix: Boolean
    val isSupportMutexDetection: Boolean
    val isSupportOSD: Boolean
    val isSupportPanelCapability: Boolean
    val isSupportPeopleDetectDistance: Boolean
    val isSupportPersonalizedAudio: Boolean
    val isSupportPersonalizedAudioAlarm: Boolean
    val isSupportPtz: Boolean
    val isSupportQuickAudioPlay: Boolean
    val isSupportQuickAudioPlayRemoteSystem: Boolean
    val isSupportQuickAudioPlayRemoteUserDefine: Boolean
    /**
     * Keyed by an Int display type, not by channel, unlike the detection-region and detection-box
     * checks.
     */
    fun isSupportRegionDisplayType(displayType: Int): Boolean
    val isSupportReonboarding: Boolean
    val isSupportSIMCardSmartSwitch: Boolean
    /**
     * A per-channel check; note the spelling "Scence" when calling it.
     */
    fun isSupportScenceFlip(channelID: Int): Boolean
    val isSupportSdQuota: Boolean
    val isSupportSdQuotaVideo: Boolean
    val isSupportSeparateAlarm: Boolean
    val isSupportSeparateLightAlarm: Boolean
    val isSupportSeparateRBLightAlarm: Boolean
    val isSupportSeparateSoundAlarm: Boolean
    val isSupportSetFishEyeConfig: Boolean
    val isSupportShadow: Boolean
    val isSupportShare: Boolean
    val isSupportShowWifiStrengthDetail: Boolean
    val isSupportSmartDynamicLight: Boolean
    val isSupportSolarControllerCapability: Boolean
    val isSupportSoundAlarm: Boolean
    val isSupportSpeaker: Boolean
    val isSupportSpeakerVolume: Boolean
    val isSupportSpeech: Boolean
    val isSupportTUMS: Boolean
    val isSupportTUMSConfig: Boolean
    val isSupportThirdStream: Boolean
    val isSupportThumbDownload: Boolean
    val isSupportTrackScaleSetting: Boolean
    val isSupportVDLicensePlateOSD: Boolean
    val isSupportVehicleDetectionType: Boolean
    val isSupportVehicleNonvehicleDifferentBox: Boolean
    val isSupportVideoDetDigitalSensibility: Boolean
    val isSupportVoiceCallMode: Boolean
    val isSupportWeather: Boolean
    val isSupportWifiCascadeConnection: Boolean
    val isSupportWifiRoaming: Boolean
    /**
     * Named in the negative, unlike the isSupport flags, so confirm its sense before combining it
     * with isSupportRecordPlan.
     */
    val isUnSupportRecordPlanConfig: Boolean

}
