/*
 * Presents a DeviceBean through the DeviceBean2 interface, mostly by reading the matching bean
 * property on each access; besides the bean, the only state held is a lazily resolved
 * ShareService. Channels are rewrapped as ChannelIdentity on every read of channelList or
 * getChannelBeanByID, and channelIdList and firstSupportMsgPushChannel are built on channelList.
 * isDeviceHasAudioPermission and isSupportMultiChannel reach other modules through ARouter to
 * answer from share status and storage state. Equality is by deviceID and type.
 */
package channel.adapter

import com.alibaba.android.arouter.launcher.ARouter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpshareexportmodule.ShareService
import device.ChannelBean2
import device.DeviceBean2

class DeviceAdapter(private val device: DeviceBean) : DeviceBean2 {

    override val alias: String get() {
        return device.alias
    }

    /**
     * A channelID of -1 returns the device alias; any other ID goes to the bean's per-channel
     * alias lookup.
     */
    override fun getChannelName(channelID: Int): String {
        return if (channelID == -1) device.alias else device.getChannelAliasByID(channelID)
    }

    override val deviceID: Long get() {
        return device.deviceID
    }

    override val cloudDeviceID: String get() {
        return device.cloudDeviceID
    }

    override val channelID: Int get() {
        return device.channelID
    }

    override val devID: String get() {
        return device.devID
    }

    override val subType: Int get() {
        return device.subType
    }

    override val isSupportPlaybackScale: Boolean get() {
        return device.isSupportPlaybackScale
    }

    override val deviceModel: String? get() {
        return device.model
    }

    override val type: Int get() {
        return device.type
    }

    /**
     * Returns deviceUuid, the same value as the deviceUuid property, not the alias.
     */
    override val displayName: String get() {
        return device.deviceUuid
    }

    override val deviceUuid: String? get() {
        return device.deviceUuid
    }

    /**
     * Null when the bean has no channel with this ID; otherwise a fresh ChannelIdentity wrapper on
     * each call.
     */
    override fun getChannelBeanByID(channelID: Int): ChannelBean2? {
        return device.getChannelBeanByID(channelID)?.let { ChannelIdentity(it) }
    }

    override val mac: String get() {
        return device.mac
    }

    override val playerHeightWidthRatio: Float get() {
        return device.playerHeightWidthRatio
    }

    /**
     * Builds a new list of new wrappers on every read, so edits to the returned list do not reach
     * the bean and each read maps all channels again.
     */
    override val channelList: MutableList<ChannelBean2> get() {
        return device.channelList.map { ChannelIdentity(it) }.toMutableList()
    }

    /**
     * A channel counts as supported when the bean reports that channel online.
     */
    override fun isChannelSupported(channelId: Int) = device.isOnline(channelId)

    /**
     * Goes through channelList, so each read wraps every channel before extracting the IDs.
     */
    override val channelIdList: List<Int> get() {
        return channelList.map { it.channelID }
    }

    /**
     * All three must hold: low-power support, device online and the wake-up capability.
     */
    override val isDeviceWakeUpEnable: Boolean get() {
        return device.isSupportLowPower && device.isOnline && device.lowPowerCapability.wakeUpSupport
    }

    /**
     * Answered from the device's playback support flag.
     */
    override val isSupportChannelSwitch: Boolean get() {
        return device.isSupportPlayback
    }

    override val isSupportDualStitch: Boolean get() {
        return device.isDualStitching
    }

    override val isSupportMessagePush: Boolean get() {
        return device.isSupportMessagePush
    }

    override val isMessagePushOn: Boolean get() {
        return device.isMessagePushOn
    }

    override val isSupportMergeMessage: Boolean get() {
        return device.isSupportMergeMessage
    }

    override val isSupportMsgPicCloudStorage: Boolean get() {
        return device.isSupportMsgPicCloudStorage
    }

    override val isSupportCloudStorage: Boolean get() {
        return device.isSupportCloudStorage
    }

    override val isSupportCorridor: Boolean get() {
        return device.isSupportCorridor
    }

    override val isSupportFishEye: Boolean get() {
        return device.isSupportFishEye
    }

    override val isBatteryDoorbell: Boolean get() {
        return device.isBatteryDoorbell
    }

    override val isSpyholeDoorbell: Boolean get() {
        return device.isSpyholeDoorbell
    }

    override val isDoorbellDualDevice: Boolean get() {
        return device.isDoorbellDualDevice
    }

    override val isDepositFromOthers: Boolean get() {
        return device.isDepositFromOthers
    }

    override val isSupportVerificationChangePwd: Boolean get() {
        return device.isSupportVerificationChangePwd
    }

    override val isSmartLock: Boolean get() {
        return device.isSmartLock
    }

    override val isSupportBatteryCapability: Boolean get() {
        return device.isSupportBatteryCapability
    }

    override val isIPC: Boolean get() {
        return device.isIPC
    }

    override val isRobot: Boolean get() {
        return device.isRobot
    }

    override fun isDoorBell(): Boolean {
        return device.isDoorBell
    }

    override val isDoorbellMate: Boolean get() {
        return device.isDoorbellMate
    }

    override val isCameraDisplay: Boolean get() {
        return device.isCameraDisplay
    }

    override val isSmbRouter: Boolean get() {
        return device.isSmbRouter
    }

    override val isCloudRouter: Boolean get() {
        return device.isCloudRouter
    }

    override val isSolarController: Boolean get() {
        return device.isSolarController
    }

    override val isSmartCenterControl: Boolean get() {
        return device.isSmartCenterControl
    }

    override val isChargingStation: Boolean get() {
        return device.isChargingStation
    }

    override val isMultiSensorStrictIPC: Boolean get() {
        return device.isMultiSensorStrictIPC
    }

    override val isNVR: Boolean get() {
        return device.isNVR
    }

    override val isOnline: Boolean get() {
        return device.isOnline
    }

    /**
     * First channel that supports message push; with no such channel or an empty list it falls
     * back to the device's own channelID.
     */
    override val firstSupportMsgPushChannel: Int get() {
        return channelList.firstOrNull { it -> it.isSupportMessagePush }?.channelID ?: channelID
    }

    // Devices shared from VMS carry audio permission in bit 0x20 of their share status
    override val isDeviceHasAudioPermission: Boolean get() = if (device.isShareFromVMS) {
        // A negative channelID is clamped to 0, so -1 queries channel 0; e.g. status 0x21 gives
        // true and 0x01 gives false.
        shareService.getShareStatus(
            device.cloudDeviceID,
            device.channelID.coerceAtLeast(0), false
        ) and 0x20 == 0x20
    } else {
        // Devices not shared from VMS are treated as having audio permission.
        true
    }

    override val isOthers: Boolean get() {
        return device.isOthers
    }

    override val isSupportMultiChannel: Boolean get() {
        // Missing local storage support, a non-IPC device or an offline device returns false
        // before the setting service is touched.
        if (!device.isSupportLocalStorage || !device.isIPC || !device.isOnline) {
            return false
        }

        // Resolved through ARouter on every read, unlike shareService which is resolved once.
        val service = ARouter.getInstance()
            .build("/DeviceSetting/DeviceSettingService")
            .navigation() as DeviceSettingService

        val list = service.getDeviceStorageInfoList(device.cloudDeviceID, device.channelID, 0)
        // Only the first storage entry is checked: an empty list counts as supported, otherwise
        // support means that entry is not abnormal.
        return if (list.isEmpty()) {
            true
        } else !service.isStorageAbnormal(list[0])
    }

    override val isSupportMultiSensor: Boolean get() {
        return device.isSupportMultiSensor
    }

    override val isSupportAIAssistant: Boolean get() {
        return device.isSupportAIAssistant
    }

    override val isSupportFaceComparison: Boolean get() {
        return device.isSupportFaceComparison
    }

    override val isSupportPeopleVisitFollow: Boolean get() {
        return device.isSupportPeopleVisitFollow
    }

    override val isSupportShadow: Boolean get() {
        return device.isSupportShadow
    }

    override val isSupportLTE: Boolean get() {
        return device.isSupportLTE
    }

    /**
     * Mapped from the bean's privacy protection flag.
     */
    override val isSupportPrivacyCover: Boolean get() {
        return device.isSupportPrivacyProtection
    }

    override val isSupportLocalStorage: Boolean get() {
        return device.isSupportLocalStorage
    }

    override val isSupportMeshCall: Boolean get() {
        return device.isSupportMeshCall
    }

    override val isSupportSecurityBulletin: Boolean get() {
        return device.isSupportSecurityBulletin
    }

    override val isSupportAppMall: Boolean get() {
        return device.isSupportAppMall
    }

    /**
     * Resolved through ARouter on first use and then kept for the life of this adapter;
     * isDeviceHasAudioPermission reads it.
     */
    private val shareServiceLazy = lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }

    val shareService: ShareService
        get() = shareServiceLazy.value

    /**
     * Two adapters are equal when both are DeviceAdapter instances with the same deviceID and
     * type, whatever their other bean fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val j: DeviceAdapter = other as? DeviceAdapter ?: return false
        return deviceID == j.deviceID && type == j.type
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }
}
