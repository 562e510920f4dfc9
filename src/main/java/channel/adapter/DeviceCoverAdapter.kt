package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tplibcomm.bean.ChannelForCover
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import device4.Device
import device4.DeviceChannel
import java.util.ArrayList

/**
 * Adapts a DeviceBean to Device. idType decides whether getCloudDeviceID returns the cloud device
 * id (0) or the MAC address. Channel accessors wrap beans in new ChannelDetailAdapter instances on
 * every call, so returned channel objects are not the same instances between calls.
 */
class DeviceCoverAdapter(
    private val device: DeviceBean, private val idType: Int
) : Device {

    override fun isBatteryDoorbellInitiatized(): Boolean {
        return device.isBatteryDoorbellInitiatized
    }

    override fun isLowPowerDevice(): Boolean {
        return device.isSupportTrialTipsDefNotSelect
    }

    override fun isSharedDevice(): Boolean {
        return device.isSupportChannelActivation
    }

    override fun isOnlineDevice(): Boolean {
        return device.isSupportChannelReset
    }

    override fun isNvrDevice(): Boolean {
        return device.isSupportBatchSet
    }

    override fun isMobileAccess(): Boolean {
        return device.isMobileAccess
    }

    override fun hasConfigWifiPassword(): Boolean {
        return device.hasConfigWifiPassword
    }

    override fun isSupportGetByPage(): Boolean {
        return device.isSupportGetByPage
    }

    override fun getAlias(): String {
        return device.alias
    }

    override fun getChannel(channelId: Int): ChannelForCover {
        // channelId is passed as an index into the channel list, not as an id. getChannelBeanById
        // is the id-based counterpart.
        return ChannelDetailAdapter(device.getChannelBeanByIndex(channelId))
    }

    /**
     * Returns null when no channel has this id, instead of an adapter around nothing.
     */
    override fun getChannelBeanById(channelId: Int): ChannelForCover? {
        device.getChannelBeanByID(channelId)?.let {
            return ChannelDetailAdapter(it)
        }
        return null
    }

    override fun getChannelCount(): Int {
        return device.cameraType
    }

    override fun getChannelID(): Int {
        return device.channelID
    }

    /**
     * Builds a new list on each call, preserving the bean's channel order. Adding to or removing
     * from the result does not change the bean's channel list. A device without channels gives an
     * empty list.
     */
    override fun getChannelList(): ArrayList<DeviceChannel> {
        val arrayList = ArrayList<DeviceChannel>()
        device.channelList.forEach {
            arrayList.add(ChannelDetailAdapter(it))
        }
        return arrayList
    }

    override fun getChildCount(): Int {
        return device.childCount
    }

    override fun getCloudDeviceID(): String {
        // idType 0 uses the cloud device id, anything else the MAC address
        return if (idType == 0) device.cloudDeviceID else device.mac
    }

    override fun getDevID(): String {
        return device.devID
    }

    override fun getDeviceID(): Long {
        return device.deviceID
    }

    override fun getFactoryDeviceModel(): String {
        return device.factoryDeviceModel
    }

    override fun getFlipType(): Int {
        return device.imageSwitchFlipType
    }

    override fun getIP(): String {
        return device.ip
    }

    override fun getLowPowerCapability(): DeviceLowPowerCapability? {
        return device.lowPowerCapability
    }

    override fun getMac(): String {
        return device.mac
    }

    override fun getMessagePushStatus(): Int {
        return device.messagePushStatus
    }

    override fun getModel(): String {
        return device.model
    }

    /**
     * Counts the channels whose isHidden is false. The result is 0 for a device with no channels
     * and never exceeds the channel list size. The list is walked in full on every call.
     */
    override fun getNotHiddenChildrenCount(): Int {
        var notHiddenChildrenCount = 0
        val channelList = device.channelList
        for (channelBean in channelList) {
            if (!channelBean.isHidden) {
                notHiddenChildrenCount++
            }
        }
        return notHiddenChildrenCount
    }

    override fun getPassword(): String {
        return device.password
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return device.playerHeightWidthRatio
    }

    override fun getQRCode(): String {
        return device.qrCode
    }

    override fun getRotateType(): Int {
        return device.imageSwitchRotateType
    }

    override fun getSSID(): String {
        return device.ssid
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override fun getType(): Int {
        return device.type
    }

    override fun isBatteryDoorbell(): Boolean {
        return device.isBatteryDoorbell
    }

    override fun isBlueToothEnable(): Boolean {
        return device.isBlueToothEnable
    }

    override fun isCameraDisplay(): Boolean {
        return device.isCameraDisplay
    }

    override fun isChargingStation(): Boolean {
        return device.isChargingStation
    }

    override fun isCloudRouter(): Boolean {
        return device.isCloudRouter
    }

    override fun isDeviceSupportVAD(): Boolean {
        return device.isSupportVoiceCallMode
    }

    override fun isDoorBell(): Boolean {
        return device.isDoorBell
    }

    override fun isDoorSensor(): Boolean {
        return device.isDoorSensor
    }

    /**
     * Reads the same flag as isDoorBell, so the two always agree.
     */
    override fun isDoorbell(): Boolean {
        return device.isDoorBell
    }

    override fun isDoorbellDualDevice(): Boolean {
        return device.isDoorbellDualDevice
    }

    override fun isDoorbellMate(): Boolean {
        return device.isDoorbellMate
    }

    override fun isExpandable(): Boolean {
        // This is the same condition DeviceCardAdapter.getCoverUri uses to choose a per-channel
        // cover.
        return isNVR() || isSupportMultiSensor()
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

    override fun isHideInactiveChannels(): Boolean {
        return device.isHideInactiveChannels
    }

    override fun isIPC(): Boolean {
        return device.isIPC
    }

    override fun isInSharePeriod(): Boolean {
        return device.isInSharePeriod
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }

    override fun isNVRFactory(): Boolean {
        return device.isNVRFactory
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

    override fun isRobot(): Boolean {
        return device.isRobot
    }

    override fun isRouter(): Boolean {
        // True for either router kind, so callers need not test isCloudRouter and isSmbRouter
        // separately.
        return device.isCloudRouter || device.isSmbRouter
    }

    override fun isShareEnable(): Boolean {
        return device.isShareEnable
    }

    override fun isShareFromOthers(): Boolean {
        return device.isShareFromOthers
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
        // True only when both type and subType equal 5; no dedicated bean flag is read.
        return device.type == 5 && device.subType == 5
    }

    override fun isSolarControllerK234V1(): Boolean {
        return device.isSolarControllerK234V1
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

    override fun isSupportActivate(): Boolean {
        return device.isSupportActivate
    }

    override fun isSupportApSetSsid(): Boolean {
        return device.isSupportApSetSsid
    }

    override fun isSupportCloudStorage(): Boolean {
        return device.isSupportCloudStorage
    }

    override fun isSupportConnectWifi(): Boolean {
        return device.isSupportConnectWifi
    }

    override fun isSupportCorridor(): Boolean {
        return device.isSupportCorridor
    }

    override fun isSupportDeposit(): Boolean {
        return device.isSupportDeposit
    }

    override fun isSupportDualStitch(): Boolean {
        return device.isDualStitching
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override fun isSupportLTE(): Boolean {
        return device.isSupportLTE
    }

    override fun isSupportLowPower(): Boolean {
        return device.isSupportLowPower
    }

    override fun isSupportMediaEncrypt(): Boolean {
        return device.isSupportMediaEncrypt
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override fun isSupportNewPwdRule(): Boolean {
        return device.isSupportNewPwdRule
    }

    override fun isSupportNormalPreview(): Boolean {
        return device.isSupportNormalPreview
    }

    override fun isSupportOfflineReonboarding(): Boolean {
        return device.isSupportOfflineReonboarding
    }

    override fun isSupportPanelCapability(): Boolean {
        return device.isSupportPanelCapability
    }

    override fun isSupportPrivacyCover(): Boolean {
        return device.isSupportPrivacyProtection
    }

    override fun isSupportReonboarding(): Boolean {
        return device.isSupportReonboarding
    }

    override fun isSupportSoftApOfflineReonboarding(): Boolean {
        return device.isSupportSoftApOfflineReonboarding
    }

    override fun getBatteryDoorbellRepeaterID(): String {
        return device.batteryDoorbellRepeaterID
    }
}
