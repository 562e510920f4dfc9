package channel.adapter

import com.alibaba.android.arouter.launcher.ARouter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpshareexportmodule.ShareService
import device.ChannelBean2
import device.DeviceBean2

/**
 * Exposes a DeviceBean as DeviceBean2. Most getters forward the matching bean field.
 */
class DeviceAdapter(private val device: DeviceBean) : DeviceBean2 {

    override fun getAlias(): String {
        return device.alias
    }

    override fun getChannelAlias(channelID: Int): String? {
        // Channel ID -1 stands for the device itself, so the device alias is returned instead of a
        // channel alias.
        return if (channelID == -1) device.alias else device.getChannelAliasByID(channelID)
    }

    override fun getDeviceID(): Long {
        return device.deviceID
    }

    override fun getCloudDeviceID(): String {
        return device.cloudDeviceID
    }

    override fun getChannelID(): Int {
        return device.channelID
    }

    override fun getDevID(): String {
        return device.devID
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override fun isSupportPlaybackScale(): Boolean {
        return device.isSupportPlaybackScale
    }

    override fun getDeviceModel(): String? {
        return device.model
    }

    override fun getType(): Int {
        return device.type
    }

    override fun getDisplayName(): String {
        return device.deviceUuid
    }

    override fun getDeviceUuid(): String? {
        return device.deviceUuid
    }

    override fun getChannelBeanByID(channelID: Int): ChannelBean2? {
        // Null when the device has no channel with this ID. Otherwise the channel is wrapped in
        // ChannelIdentity.
        return device.getChannelBeanByID(channelID)?.let { ChannelIdentity(it) }
    }

    override fun getMac(): String {
        return device.mac
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return device.playerHeightWidthRatio
    }

    override fun getChannelList(): MutableList<ChannelBean2> {
        // Builds a new list on each call, so adding or removing entries does not change the
        // device's channel list.
        return device.channelList.map { ChannelIdentity(it) }.toMutableList()
    }

    override fun isChannelSupported(channelId: Int) = device.isOnline(channelId)

    override fun getChannelIdList(): List<Int> {
        // Goes through getChannelList, so every channel is wrapped again on each call.
        return channelList.map { it.channelID }
    }

    override fun isDeviceWakeUpEnable(): Boolean {
        // Wake-up requires all three conditions: low-power support, being online, and the
        // capability's wake-up flag.
        return device.isSupportLowPower && device.isOnline && device.lowPowerCapability.wakeUpSupport
    }

    override fun isSupportChannelSwitch(): Boolean {
        return device.isSupportPlayback
    }

    override fun isSupportDualStitch(): Boolean {
        return device.isDualStitching
    }

    override fun isSupportMessagePush(): Boolean {
        return device.isSupportMessagePush
    }

    override fun isMessagePushOn(): Boolean {
        return device.isMessagePushOn
    }

    override fun isSupportMergeMessage(): Boolean {
        return device.isSupportMergeMessage
    }

    override fun isSupportMsgPicCloudStorage(): Boolean {
        return device.isSupportMsgPicCloudStorage
    }

    override fun isSupportCloudStorage(): Boolean {
        return device.isSupportCloudStorage
    }

    override fun isSupportCorridor(): Boolean {
        return device.isSupportCorridor
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override fun isBatteryDoorbell(): Boolean {
        return device.isBatteryDoorbell
    }

    override fun isSpyholeDoorbell(): Boolean {
        return device.isSpyholeDoorbell
    }

    override fun isDoorbellDualDevice(): Boolean {
        return device.isDoorbellDualDevice
    }

    override fun isDepositFromOthers(): Boolean {
        return device.isDepositFromOthers
    }

    override fun isSupportVerificationChangePwd(): Boolean {
        return device.isSupportVerificationChangePwd
    }

    override fun isSmartLock(): Boolean {
        return device.isSmartLock
    }

    override fun isSupportBatteryCapability(): Boolean {
        return device.isSupportBatteryCapability
    }

    override fun isIPC(): Boolean {
        return device.isIPC
    }

    override fun isRobot(): Boolean {
        return device.isRobot
    }

    override fun isDoorBell(): Boolean {
        return device.isDoorBell
    }

    override fun isDoorbellMate(): Boolean {
        return device.isDoorbellMate
    }

    override fun isCameraDisplay(): Boolean {
        return device.isCameraDisplay
    }

    override fun isSmbRouter(): Boolean {
        return device.isSmbRouter
    }

    override fun isCloudRouter(): Boolean {
        return device.isCloudRouter
    }

    override fun isSolarController(): Boolean {
        return device.isSolarController
    }

    override fun isSmartCenterControl(): Boolean {
        return device.isSmartCenterControl
    }

    override fun isChargingStation(): Boolean {
        return device.isChargingStation
    }

    override fun isMultiSensorStrictIPC(): Boolean {
        return device.isMultiSensorStrictIPC
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }

    override fun isOnline(): Boolean {
        return device.isOnline
    }

    override fun getFirstSupportMsgPushChannel(): Int {
        // Falls back to the device's own channelID when no channel supports push, including when
        // the list is empty.
        return channelList.firstOrNull { it -> it.isSupportMessagePush }?.channelID ?: channelID
    }

    // Devices shared from VMS carry audio permission in bit 0x20 of their share status
    override fun isDeviceHasAudioPermission(): Boolean = if (device.isShareFromVMS) {
        // A channel ID of -1 is queried as channel 0. Only bit 0x20 is tested: status 0x21 gives
        // true, 0x1F gives false. Devices not shared from VMS always report permission.
        shareService.getShareStatus(
            device.cloudDeviceID,
            device.channelID.coerceAtLeast(0), false
        ) and 0x20 == 0x20
    } else {
        true
    }

    override fun isOthers(): Boolean {
        return device.isOthers
    }

    override fun isSupportMultiChannel(): Boolean {
        // Returns before resolving any service unless local storage, IPC and online all hold.
        if (!device.isSupportLocalStorage || !device.isIPC || !device.isOnline) {
            return false
        }

        // Resolved by route on every call, unlike shareService, which is resolved once.
        val service = ARouter.getInstance()
            .build("/DeviceSetting/DeviceSettingService")
            .navigation() as DeviceSettingService

        // Only the first storage entry is validated, and an empty list counts as supported.
        val list = service.getStorageInfoList(device.cloudDeviceID, 0, device.channelID)
        return if (list.isEmpty()) {
            true
        } else service.isStorageValid(list[0])
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override fun isSupportAIAssistant(): Boolean {
        return device.isSupportAIAssistant
    }

    override fun isSupportFaceComparison(): Boolean {
        return device.isSupportFaceComparison
    }

    override fun isSupportPeopleVisitFollow(): Boolean {
        return device.isSupportPeopleVisitFollow
    }

    override fun isSupportShadow(): Boolean {
        return device.isSupportShadow
    }

    override fun isSupportLTE(): Boolean {
        return device.isSupportLTE
    }

    override fun isSupportPrivacyCover(): Boolean {
        return device.isSupportPrivacyProtection
    }

    override fun isSupportLocalStorage(): Boolean {
        return device.isSupportLocalStorage
    }

    override fun isSupportMeshCall(): Boolean {
        return device.isSupportMeshCall
    }

    override fun isSupportSecurityBulletin(): Boolean {
        return device.isSupportSecurityBulletin
    }

    override fun isSupportAppMall(): Boolean {
        return device.isSupportAppMall
    }

    /**
     * Resolved on first access of shareService and reused for this adapter's lifetime. Kotlin's
     * default lazy is synchronized.
     */
    private val shareServiceLazy = lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }

    val shareService: ShareService
        get() = shareServiceLazy.value

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val j: DeviceAdapter = other as? DeviceAdapter ?: return false
        // Equality depends only on deviceID and type. The javaClass check above makes subclasses
        // never equal to this class.
        return deviceID == j.deviceID && type == j.type
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }
}
