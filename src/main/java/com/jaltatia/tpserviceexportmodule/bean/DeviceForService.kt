/*
 * Declares a read-only view of a device for service code: identity values, category checks,
 * channel access and a long set of capability flags. It holds no state or behaviour of its own.
 * Every answer comes from the implementing class, and callers rely only on this contract.
 */
package com.jaltatia.tpserviceexportmodule.bean

interface DeviceForService {

    fun getType(): Int

    fun getSubType(): Int

    fun isSupportLTE(): Boolean

    fun getAlias(): String

    fun getCloudDeviceID(): String

    /**
     * Numeric device ID, kept apart from the string ID returned by getCloudDeviceID.
     */
    fun getDeviceID(): Long

    fun getCoverUri(): String

    fun isSharing(): Boolean

    fun isSupportShare(): Boolean

    fun isOnline(): Boolean

    fun isStrictIPCDevice(): Boolean

    fun isIPC(): Boolean

    fun isNVR(): Boolean

    fun isStrictNVRDevice(): Boolean

    fun isMultiSensorStrictIPC(): Boolean

    fun isPanoramaCloseupDevice(): Boolean

    fun isSmartLock(): Boolean

    fun isRobot(): Boolean

    fun isSolarController(): Boolean

    /**
     * Channels are exposed as ChannelForService. getChannelBeanByID below looks one up by ID, and
     * its nullable return type leaves room for an ID with no match.
     */
    fun getChannelList(): List<ChannelForService>

    fun getChannelID(): Int

    /**
     * Declared as ArrayList rather than List, so callers get a mutable list type.
     */
    fun getChannelTabStringList(): ArrayList<String>

    fun getChannelBeanByID(channelID: Int): ChannelForService?

    fun isSupportAPPSpecific(): Boolean

    fun getFactoryDeviceModel(): String

    fun isZoomDualDevice(): Boolean

    fun isEntryLevelDualDevice(): Boolean

    fun isGunBallDevice(): Boolean

    fun isDoorbellDualDevice(): Boolean

    fun isDualStitchingDevice(): Boolean

    fun isBatteryDoorbell(): Boolean

    fun isSupportFishEye(): Boolean

    fun isSupportMultiSensor(): Boolean

    fun isDeviceSupportTimeMiniature(): Boolean

    fun getPhoneNumber(): String

    fun getCloudStorageSensitivitySupportList(): List<String>

    fun getCloudEventSupportList(): String

    fun isCloudFaceGalleryEnabled(): Boolean

    fun isSupportAIAssistant(): Boolean

    fun isSupportAIAssistantSecurityBulletin(): Boolean

    fun isSupportSmartCloudStorage(): Boolean

    fun isSupportCloudStorage(): Boolean

    fun getCloudRecordPlanType(): Int

    fun isSupportCloudContinuousRecordUploadPlan(): Boolean

    fun isSupportHumanDetection(): Boolean

    fun isSupportSecurityBulletin(): Boolean

    fun isSupportPrivacyCover(): Boolean

    fun isDoubleSensorGunBallDevice(): Boolean

    fun isSupportCloudFaceGallery(): Boolean

    fun isSupportCloudStorageRules(): Boolean

}
