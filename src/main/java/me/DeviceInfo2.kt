package me

import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import com.jaltatia.tplibcomm.bean.DevicePTZCapability

/**
 * Read-only view of a device. Every member is a val or a getter with no default body, so an
 * implementation must supply all of them, and nothing here changes device state.
 */
interface DeviceInfo2 {
    val type: Int
    val imageSwitchRotateType: Int
    val imageSwitchFlipType: Int
    val playerHeightWidthRatio: Float
    val playerMode: Int
    val screenDisplayRatioStr: String
    val isFishEyeCircle: Boolean
    val fishEyeCirlceCenterX: Float
    val fishEyeCircleCenterY: Float
    val fishEyeRadius: Float
    val fishEyeInvalidPixelRatio: Float

    val isOnlySupport4To3Ratio: Boolean
    val isZoomDualDevice: Boolean
    val isMultiSensorStrictIPC: Boolean
    val isSupportPanoramicTracking: Boolean
    val isSupportThirdStream: Boolean
    val isSupportVerificationChangePwd: Boolean

    val channelID: Int

    /**
     * deviceID is a Long and devID is a String. They are separate members of different types and
     * cannot be swapped for each other.
     */
    val deviceID: Long
    val devID: String
    val isDeviceHasAudioPermission: Boolean
    val isSupportAudio: Boolean
    val isDoubleSensorGunBallDevice: Boolean
    val isFishEyeCenterCalibration: Boolean
    val doubleSensorChannelID: IntArray?

    val isSupportClientConnectionInfo: Boolean

    val isSupportMicrophoneVolume: Boolean
    val isSupportSpeakerVolume: Boolean
    val microphoneVolume: Int
    val speakerVolume: Int

    val isMultiSensorChannel: Boolean
    val isSupportRecordPlan: Boolean
    val isSupportMessagePush: Boolean
    val isSupportSuperDefinition: Boolean
    val isSupportMultiSensor: Boolean
    val isSupportIndependentCalibChannel: Boolean
    /**
     * The result is a non-null IntArray, so callers need no null check here, unlike getSensorIds.
     */
    fun getChannelIds(): IntArray
    /**
     * The result is nullable, so callers must handle null separately from an empty array.
     */
    fun getSensorIds(): IntArray?
    fun getChannelSensorIdPair(): Pair<IntArray, IntArray>
    /**
     * The result is nullable. Callers must check it before using it as a sensor id for the given
     * channel.
     */
    fun getSensorIdForChannel(channelId: Int, isMainChannel: Boolean): Int?
    fun getDeviceIdUnderChannel(channelId: Int): Long

    val defaultQuality: Int

    val imageLevel: Int
    val isImageSwitchOn: Boolean

    val isSupportQuickAudioPlay: Boolean
    val isSupportQuickAudioPlayRemoteUserDefine: Boolean
    val isSupportQuickAudioPlayRemoteSystem: Boolean
    val isJoinedGroup: Boolean

    val isEnablePush: Boolean

    fun getRemoteType(channelId: Int): Int

    fun getSupportFlip(channelId: Int): Int

    fun getUuid(): String

    val isLowPowerIPC: Boolean
    val isBatteryDoorbell: Boolean
    val isSupportLowPower: Boolean
    val isGunBallDevice: Boolean
    val isDualStitchingDevice: Boolean
    val isDoorbellDevice: Boolean
    val isDoorbellDualDevice: Boolean
    val isDoorBell: Boolean
    val isDoorbellMate: Boolean
    val isSupportDoorbellCapability: Boolean
    val isStrictIPCDevice: Boolean
    val isCheapBatteryDoorbell: Boolean
    val isSpyholeDoorbell: Boolean
    val isCorridorVertical: Boolean
    val isSupportCorridor: Boolean
    val isSupportFishEye: Boolean
    val isUnsupportLinkagePlayback: Boolean
    val isNVRFactory: Boolean
    val isStitching: Boolean
    val isDualStitching: Boolean
    val isNVRMultiSensorChannel: Boolean
    val isNVR: Boolean
    val isSupportCloudFaceGallery: Boolean
    val isSupportFaceGallery: Boolean
    val isSupportPeopleGallery: Boolean
    val isStrictNVRDevice: Boolean
    val isSupportShadow: Boolean
    fun isSupportScenceFlip(index: Int): Boolean

    val isIPC: Boolean
    val subType: Int
    val mac: String
    val isPanoramaCloseupDevice: Boolean
    val isStreamVertical: Boolean
    val isDeviceWakeUpEnable: Boolean
    val deviceSubType: Int

    val isSupportMultiTrans: Boolean
    val isAIDevice: Boolean
    val isOthers: Boolean
    val isSupportBlueTooth: Boolean
    val isBlueToothEnable: Boolean
    val isDeviceSingleTiltRangDirect: Boolean
    val isDeviceSinglePanRangeDirect: Boolean
    val isSmartLock: Boolean
    val isRobot: Boolean
    val isLowPowerDevice: Boolean
    /** Whether the device keeps recordings in the cloud (the home's cloud entry). */
    fun isNightVisionEnabled(): Boolean
    /** Whether a battery device is asleep (offline while low-powered). */
    val isSleeping: Boolean

    fun getPowerOnTime(): Int

    val isZoneEnable: Boolean
    val isSupportFaceCapture: Boolean
    val isSupportPeopleCapture: Boolean
    val isSupportConnectWifi: Boolean
    val isSupportGetSIMConfig: Boolean
    val isSupportGetHistoryWifiInfo: Boolean
    val isSupportBatteryCapability: Boolean
    val isSupportLTE: Boolean
    val isSupportDeposit: Boolean
    val isEncrypt: Boolean
    val keyStr: String
    val isSupportMediaEncrypt: Boolean
    val isDeviceSupportMediaEncrypt: Boolean
    val isDeviceSupportTimeMiniature: Boolean
    val isSupportUniversalEventType: Boolean
    val isShareFromOthers: Boolean
    val isShareFromVMS: Boolean
    val isDeviceSupportVAD: Boolean
    val isSupportShare: Boolean
    val isShareDeviceSupportSyncPreview: Boolean
    val isSupportGetBackendFrameStatus: Boolean
    val isSupportCheckLinkageUsableStatus: Boolean
    val isSupportMeshCall: Boolean
    val isSupportCloudConnStatus: Boolean
    val isSupportNetworkSpeaker: Boolean
    val isSupportRemotePlay: Boolean
    val isARModeEnabled: Boolean
    val isCameraDisplay: Boolean

    fun getChannelAlias(channelId: Int): String
    /**
     * The declared type is ArrayList rather than List, so callers receive a mutable list type.
     */
    fun getChannelTabStringList(): ArrayList<String>
    fun getContainChannel(channelId: Int): Boolean
    fun getContainSensorChannel(channelId: Int): Boolean
    fun isChannelOnline(channelId: Int): Boolean
    fun isChannelSupportAudio(channelId: Int): Boolean

    fun getEnable(channelId: Int): Boolean
    /**
     * Both capability getters are nullable. Check the result before reading any of its fields.
     */
    fun getLowPowerCapability(): DeviceLowPowerCapability?
    fun getPTZCapability(): DevicePTZCapability?
    fun getChannelSensorIDList(channelId: Int): IntArray?

    val encoderType: Int

    val isBindedCloudAccount: Boolean

    val cloudDeviceID: String

    val IP: String
    /**
     * The Map type is read-only through this interface, and looking up an absent key yields null.
     */
    val calibGroupMap: Map<Int, Int>
    val calibGroupFirstChannel: Int
    fun needAdjustPtzBeforeCalibration(): Boolean
    val channelCount: Int
    /**
     * Like every val here, this has no setter through the interface, though an implementation may
     * still return a different value on each read.
     */
    val isRefreshFlag: Boolean

    fun getGainValue(channelId: Int): Float
    /** The device's voice-call (talk) mode; 1 is the voice-activated full duplex. */
    fun getPresetCount(): Int

    val deviceName: String
    val deviceAlias: String
    val deviceModel: String
    val password: String
    val sn: String
    val uid: String
    val firmwareVersion: String
    val displayMode: Int
    val streamType: Int
    val sensorCount: Int
    val ptzType: Int
    val listType: Int
    val isMainStream: Boolean
    /**
     * Each id in this List<Int> is boxed, while getChannelIds returns a primitive IntArray.
     */
    val channelIdList: List<Int>

    // 设备状态
    val isOnline: Boolean
    val isPowerOn: Boolean
    val isNetworkOnline: Boolean
    val isCloudConnected: Boolean
    val isRemoteAccessible: Boolean
    fun isAllChannelsOnline(channelIds: IntArray): Boolean
    fun isAnyChannelOnline(channelIds: IntArray): Boolean
    fun containsAllChannels(channelIds: IntArray): Boolean
    fun containsAnyChannel(channelIds: IntArray): Boolean

    // 设备能力
    val isPtzSupported: Boolean
    val isMotionSupported: Boolean
    val isTalkbackSupported: Boolean
    val isJpegSnapshotSupported: Boolean
    val isWhiteLightSupported: Boolean
    val isJumpToPresetSupported: Boolean
    val isJoyStickSupported: Boolean
    val isTemperatureSupported: Boolean
    val isInfraredSupported: Boolean
    val isZeroConfigSupported: Boolean
    val isMultiStreamSupported: Boolean
    val isOnvifEnabled: Boolean
    val isLocalPlaybackSupported: Boolean
    val isUsbConnected: Boolean
    val isSdCardPresent: Boolean
    val isOfflineStorage: Boolean
    val isBackupSupported: Boolean
    val isWifiSupported: Boolean
    val isFirmwareUpgradable: Boolean
    val isGpsSupported: Boolean
    val isOtaSupported: Boolean
    val isGuardEnabled: Boolean
    val isFisheyeEnabled: Boolean
    val isYawEnabled: Boolean
    val isZoomSupportedOnChannel: Boolean
    val isDualLens: Boolean
    val isFocusSupported: Boolean
    val isJoyStickEnabled: Boolean
    val isAccessEnabled: Boolean
    val isAutoAdjustEnabled: Boolean
    val isBatteryPowered: Boolean
    val isQuickSetupDone: Boolean
    val isCalibrated: Boolean
    val isHdEnabled: Boolean
    val isWatermarkEnabled: Boolean
    val isQrCodeSupported: Boolean
    val isLightSensorOn: Boolean
    val isXvrMode: Boolean
    val isIntercomEnabled: Boolean
    val isRecordSupported: Boolean

    val isActive: Boolean
    val isNewFirmware: Boolean
    val isSupportNetSetting: Boolean
    val isSupportDeviceMjpegVideoHardDecode: Boolean
    val isVideoQualityAdjustable: Boolean
    val isSupportSDCardFormatOperation: Boolean
    val isSupportSDCardOperation: Boolean
    val isSupportDeviceRiskyStatus: Boolean
    val isAlarmLightSettingEnable: Boolean
    val isSupportIntrusionSensitivityAdjust: Boolean
    val isOpenNightVisionSupport: Boolean
    val isSupportCloudStorage: Boolean

    /** Shared with this account by another (a friend or a VMS), not its own. */
    fun isSharedDevice(): Boolean
    /** Shared with this account by a friend (not by a VMS). */
    fun isFriendShared(): Boolean
    /** The phone-side recording mode a window returns to after its recording stops (0: plain). */
    fun getRecordMode(): Int
    /** Seconds the device takes to wake from sleep. */
    fun getWakeUpTimeout(): Int
    /** A sleeping low-power device that must be woken before it plays. */
    fun isNeedWakeUp(): Boolean
    /** Play is not allowed for this kind of share (a share whose owner turned it off). */
    fun isRestrictedType(): Boolean
    /** Play is not allowed now (a share outside its share period). */
    fun isRestrictedMode(): Boolean
    /** The device records to its own SD card or disk. */
    fun hasLocalStorage(): Boolean
    /** The device's recordings can be reached remotely (cloud storage). */
    fun hasRemoteStorage(): Boolean
    /** The doorbell a doorbell mate is paired with (its device id), or null. */
    fun getPairedDeviceID(): String?
    /** The device's password can be changed from the app. */
    fun isSupportModifyPassword(): Boolean
    /** A device of several sensor channels (a multi-sensor camera). */
    fun isMultiChannel(): Boolean
    /** The index of this channel among the device's sensor channels (0: the first or not one). */
    fun getSensorIndex(): Int
    /** The device's sensor channels, or null. */
    fun getSensorChannels(): IntArray?
    /** A gun-ball camera's main (wide) channel. */
    fun getMainChannelID(): Int
    /** How a fish-eye camera is mounted (its install style: 0 ceiling, 1 wall...). */
    fun getDeviceMode(): Int
    /** Phone-side snapshots and recordings of the stream are not offered (a shared device whose owner turned them off). */
    fun isCaptureUnsupported(): Boolean
    /** The picture keeps its ratio rather than filling its cell. */
    fun isKeepRatio(): Boolean
    /** Recordings listed over the LAN are shown under the device's privacy mask. */
    fun getLanDeviceType(): Boolean
    /** The stitched channels are calibrated, so their flip channels can play in step. */
    fun isCalibrationReady(): Boolean
    /** A recorder's stitched close-up: its sub and main channels, or null. */
    fun getFlipChannelIds(): IntArray?
}
