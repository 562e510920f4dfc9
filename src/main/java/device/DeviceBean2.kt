/*
 * Read-only contract for a device, covering identifiers, names, type codes, online state, many
 * capability flags and its channels. Channels appear both as plain ids in channelIdList and as
 * ChannelBean2 objects in channelList, and three members take a channel id to look a channel up,
 * name it or test its support.
 */
package device

public interface DeviceBean2 {
    /**
     * devID and deviceUuid are both string identifiers, but only devID is non-null; deviceID is a
     * separate Long.
     */
    val devID: String

    val alias: String?

    val mac: String?

    val deviceModel: String?

    val type: Int

    val subType: Int

    val isMessagePushOn: Boolean

    val isSupportMessagePush: Boolean

    val isSupportMeshCall: Boolean

    val isCloudRouter: Boolean

    val isChargingStation: Boolean

    val isSupportMultiChannel: Boolean

    val cloudDeviceID: String?

    val deviceID: Long

    /**
     * Non-null, unlike alias, so callers can display it without a null check.
     */
    val displayName: String

    val isDoorbellDualDevice: Boolean

    val isNVR: Boolean

    val channelIdList: List<Int>


    val isOthers: Boolean

    val isOnline: Boolean

    val channelID: Int

    val channelList: List<ChannelBean2>

    /**
     * The result is nullable, so callers must handle a channel id that matches nothing.
     */
    fun getChannelBeanByID(channelId: Int): ChannelBean2?

    val isSupportCloudStorage: Boolean

    val isSupportAIAssistant: Boolean

    val isSupportMultiSensor: Boolean

    val playerHeightWidthRatio: Float

    val isSupportMergeMessage: Boolean

    val isSupportDualStitch: Boolean

    val isSupportMsgPicCloudStorage: Boolean

    val isSupportPeopleVisitFollow: Boolean

    val isSupportCorridor: Boolean

    val isSupportLTE: Boolean

    val isSupportBatteryCapability: Boolean

    val isSupportFishEye: Boolean

    val isDeviceWakeUpEnable: Boolean
    val isSupportLocalStorage: Boolean
    val isSupportVerificationChangePwd: Boolean
    val isSupportSecurityBulletin: Boolean
    val isSupportPrivacyCover: Boolean
    val isSupportPlaybackScale: Boolean
    val isSupportShadow: Boolean

    val isDoorbellMate: Boolean

    val isSupportFaceComparison: Boolean

    val isSupportAppMall: Boolean

    val isSmartCenterControl: Boolean

    val isSolarController: Boolean

    val isRobot: Boolean

    val isSmartLock: Boolean

    val isCameraDisplay: Boolean

    val isSmbRouter: Boolean

    /**
     * A function, while the other device-kind tests here are properties, so callers must invoke
     * it.
     */
    fun isDoorBell(): Boolean

    val isBatteryDoorbell: Boolean

    val isSpyholeDoorbell: Boolean

    val isIPC: Boolean

    val isDeviceHasAudioPermission: Boolean

    fun getChannelName(channelId: Int): String

    fun isChannelSupported(channelId: Int): Boolean

    val isDepositFromOthers: Boolean
    val isMultiSensorStrictIPC: Boolean
    val firstSupportMsgPushChannel: Int

    val isSupportChannelSwitch: Boolean
    val deviceUuid: String?
}
