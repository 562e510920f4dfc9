/*
 * Read-only queries about one device: identity, model, online state, and which features it
 * supports. It also covers stream and picture geometry, such as fish-eye circle values, rotation
 * and aspect ratio. Only isNonStandardRatio has a body; it derives from getPlayerHeightWidthRatio,
 * and implementers supply every other method. Several method signatures match FaceCapabilities
 * exactly, so one class can implement both interfaces with a single body per method.
 */
package device2

import com.jaltatia.tplibcomm.bean.DeviceTimeLapseCapability

interface DeviceCapabilities {
    fun isSupportBatteryCapability(): Boolean
    fun getStreamType(): Int
    fun getSignalLevel():Int
    fun getVideoQuality(): Int

    fun getChannelId(): Int

    fun isSupportPlaybackSpeed(): Boolean

    fun getProductType(): String
    //设备通道数量够获取
    fun getChannelCount(): Int
    //是否支持通道切换
    fun isSupportChannelSwitch(): Boolean
    fun isSupportRecordSearch(): Boolean
    fun isSmartLock(): Boolean
    fun isSupportMeshCallTriggerByButton(): Boolean//是否支持虚拟按键呼叫主机
    fun getStringForType(type: Int): String
    fun getDeviceModelName(): String
    fun getHardwareVersion(): Int
    fun getFirmwareVersion(): String
    fun getStorageType(): Int
    fun isSupportCloudStorage(): Boolean
    fun isRecordPlanEnable(): Boolean
    fun isOnline(): Boolean
    fun getAlias(): String
    fun getCoverUri(): String
    fun getDevID(): String
    fun getDeviceID(): Long
    fun getDeviceName(): String
    fun getFamilyFaceMaxNum(): Int
    fun getFishEyeCirlceCenterX(): Float
    fun getFishEyeCircleCenterY(): Float
    fun getFishEyeRadius(): Float
    fun getFishEyeInvalidPixelRatio(): Float
    fun getModel(): String
    /**
     * isNonStandardRatio compares this value exactly with 0.5625. 1080f / 1920f gives exactly
     * 0.5625 and counts as standard; 0.75 (a 4:3 picture) counts as non-standard.
     */
    fun getPlayerHeightWidthRatio(): Float
    /** Whether the picture is other than 16:9 (height 9/16 of the width). */
    fun isNonStandardRatio(): Boolean = getPlayerHeightWidthRatio() != 9f / 16f
    fun getSubType(): Int
    fun getType(): Int
    fun isAIDevice(): Boolean
    fun isBatteryDoorbell(): Boolean
    /** Whether the camera turns (pan and tilt). */
    fun isSupportPtzControl(): Boolean
    fun isDepositFromOthers(): Boolean
    fun isDeviceHasAudioPermission(): Boolean
    fun isDoorbell(): Boolean
    fun isDoorbellDevice(): Boolean
    fun isDoorbellDualDevice(): Boolean
    fun isDualStitchingDevice(): Boolean
    fun isFishEyeCenterCalibration(): Boolean
    fun isFishEyeCircle(): Boolean
    fun isNVR(): Boolean
    fun isOthers(): Boolean
    fun isShareFromOthers(): Boolean
    fun isShareFromVMS(): Boolean
    fun isSpyholeDoorbell(): Boolean
    fun isStreamVertical(): Boolean
    fun isSupportCloudFaceGallery(): Boolean
    fun isSupportCloudStorageRules(): Boolean
    fun isSupportCorridor(): Boolean
    /**
     * Whether the picture may be turned by the device's image rotate setting; getRotateType gives
     * the turn the renderer applies.
     */
    fun isRotateSupported(): Boolean
    /**
     * This is read together with isRotateSupported, as that method's comment describes.
     */
    fun getRotateType(): Int
    fun isSupportFaceGallery(): Boolean
    fun isSupportFamilyFaceMaxNum(): Boolean
    fun isSupportFishEye(): Boolean
    fun isSupportLocalStorage(): Boolean
    fun isSupportMeshCall(): Boolean
    fun isSupportMultiSensor(): Boolean
    fun isSupportPeopleCapture(): Boolean
    fun isSupportPeopleGallery(): Boolean
    fun isSupportPeopleVisitFollow(): Boolean
    fun isSupportPrivacyCover(): Boolean
    fun isSupportSmartCloudStorage(): Boolean
    fun isSupportTimeMiniature(): Boolean
    fun isSupportAudio(): Boolean
    fun isSupportKeepAlive(): Boolean
    fun isSupportVolumeControl(): Boolean
    fun isSupportUpgradeReminder(): Boolean
    /**
     * The pair's parts are defined only by implementers.
     */
    fun getResolutionPair(): Pair<String, Int>
    fun isOnlySupport4To3Ratio(): Boolean
    /**
     * Null is a valid result and must be handled by callers.
     */
    fun getTimeLapseCapability(): DeviceTimeLapseCapability?
}
