/*
 * Presents a DeviceBean through the Device interface, mostly by forwarding one DeviceBean property
 * per member. Channels are handed out wrapped in ChannelDetailAdapter. getChannel looks them up by
 * list position and getChannelBeanById by channel id. channelList builds a new list of wrappers on
 * every read. A few members derive their value: the push status as 0 or 1, the count of channels
 * not hidden, the expandable, router and solar-controller tests, and the identifier picked by
 * idType. Nothing is cached, and every read goes to the wrapped bean at call time.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tplibcomm.bean.ChannelForCover
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import device4.Device
import device4.DeviceChannel
import java.util.ArrayList

/**
 * Holds only the bean and idType; idType matters only in getCloudDeviceID.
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

    override val isNvrDevice: Boolean get() {
        return device.isSupportBatchSet
    }

    override val isSupportExtendedFeature: Boolean get() {
        return device.isMobileAccess
    }

    override val isSupportAdvancedFeature: Boolean get() {
        return device.hasConfigWifiPassword
    }

    override fun isSupportOptionalFeature(): Boolean {
        return device.isSupportGetByPage
    }

    override fun getAlias(): String {
        return device.alias
    }

    /**
     * The argument goes to getChannelBeanByIndex, so it is treated as a position in the channel
     * list, while getChannelBeanById looks channels up by id; each call builds a new wrapper.
     */
    override fun getChannel(channelId: Int): ChannelForCover {
        return ChannelDetailAdapter(device.getChannelBeanByIndex(channelId))
    }

    /**
     * Returns null when no channel has that id; otherwise a new wrapper, so two calls with one id
     * give distinct objects over the same channel bean.
     */
    override fun getChannelBeanById(channelId: Int): ChannelForCover? {
        device.getChannelBeanByID(channelId)?.let {
            return ChannelDetailAdapter(it)
        }
        return null
    }

    /**
     * Counts every channel, hidden ones included; getNotHiddenChildrenCount gives the visible
     * count and getChildCount the bean's own child count.
     */
    override val channelCount: Int get() {
        return device.channelList.size
    }

    override fun getChannelID(): Int {
        return device.channelID
    }

    /**
     * Builds a fresh ArrayList on each read, in the bean's channel order, so adding to or removing
     * from the result leaves the device's own channel list unchanged.
     */
    override val channelList: ArrayList<DeviceChannel> get() {
        val arrayList = ArrayList<DeviceChannel>()
        device.channelList.forEach {
            arrayList.add(ChannelDetailAdapter(it))
        }
        return arrayList
    }

    override fun getChildCount(): Int {
        return device.childCount
    }

    /**
     * DeviceCardAdapter.getProductType applies the same idType rule, so both adapters yield the
     * same identifier for the same bean and idType.
     */
    override fun getCloudDeviceID(): String {
        // idType 0 uses the cloud device id, anything else the MAC address
        return if (idType == 0) device.cloudDeviceID else device.mac
    }

    override fun getDevID(): String {
        return device.devID
    }

    override val deviceID: Long get() {
        return device.deviceID
    }

    override fun getFactoryDeviceModel(): String {
        return device.factoryDeviceModel
    }

    override fun getFlipType(): Int {
        return device.imageSwitchFlipType
    }

    override val IP: String get() {
        return device.ip
    }

    override val lowPowerCapability: DeviceLowPowerCapability? get() {
        return device.lowPowerCapability
    }

    override val mac: String get() {
        return device.mac
    }

    /**
     * Maps the boolean push flag to an int: true gives 1, false gives 0.
     */
    override fun getMessagePushStatus(): Int {
        return if (device.messagePushStatus) 1 else 0
    }

    override val model: String get() {
        return device.model
    }

    /**
     * Counts channels whose isHidden is false, e.g. four channels with one hidden give 3; an empty
     * channel list gives 0.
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

    override val password: String get() {
        return device.password
    }

    override fun getPlayerHeightWidthRatio(): Float {
        return device.playerHeightWidthRatio
    }

    override val QRCode: String get() {
        return device.qrCode
    }

    override fun getRotateType(): Int {
        return device.imageSwitchRotateType
    }

    override val SSID: String get() {
        return device.ssid
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override val type: Int get() {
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

    override val isDeviceSupportVAD: Boolean get() {
        return device.isSupportVoiceCallMode
    }

    /**
     * This property and isDoorbell() read the same DeviceBean flag, so they always agree.
     */
    override val isDoorBell: Boolean get() {
        return device.isDoorBell
    }

    override fun isDoorSensor(): Boolean {
        return device.isDoorSensor
    }

    override fun isDoorbell(): Boolean {
        return device.isDoorBell
    }

    override fun isDoorbellDualDevice(): Boolean {
        return device.isDoorbellDualDevice
    }

    override fun isDoorbellMate(): Boolean {
        return device.isDoorbellMate
    }

    /**
     * True for NVRs and multi-sensor devices, the same pair for which
     * DeviceCardAdapter.getCoverUri switches to per-channel covers.
     */
    override fun isExpandable(): Boolean {
        return isNVR() || isSupportMultiSensor()
    }

    override fun isFishEyeSupportTopMode(): Boolean {
        return device.isFishEyeSupportTopMode
    }

    override val isFishEyeSupportWallMode: Boolean get() {
        return device.isFishEyeSupportWallMode
    }

    override fun isGasSensor(): Boolean {
        return device.isGasSensor
    }

    override val isHideInactiveChannels: Boolean get() {
        return device.isHideInactiveChannels
    }

    override val isIPC: Boolean get() {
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

    /**
     * Reads the device-wide online flag, whereas DeviceCardAdapter.isOnline asks for one channel.
     */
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

    /**
     * Accepts either router kind, while isCloudRouter and isSmbRouter each test just one.
     */
    override fun isRouter(): Boolean {
        return device.isCloudRouter || device.isSmbRouter
    }

    override fun isShareEnable(): Boolean {
        return device.isShareEnable
    }

    override val isShareFromOthers: Boolean get() {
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

    /**
     * Decided from the raw type and subType codes rather than a bean flag: only type 5 with
     * subType 5 qualifies, so type 5 with subType 4 gives false.
     */
    override fun isSolarController(): Boolean {
        return device.type == 5 && device.subType == 5
    }

    override val isSolarControllerK234V1: Boolean get() {
        return device.isSolarControllerK234V1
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

    override val isSupportActivate: Boolean get() {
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

    override val isSupportLTE: Boolean get() {
        return device.isSupportLTE
    }

    override fun isSupportLowPower(): Boolean {
        return device.isSupportLowPower
    }

    override val isSupportMediaEncrypt: Boolean get() {
        return device.isSupportMediaEncrypt
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override val isSupportNewPwdRule: Boolean get() {
        return device.isSupportNewPwdRule
    }

    override fun isSupportNormalPreview(): Boolean {
        return device.isSupportNormalPreview
    }

    override val isSupportOfflineReonboarding: Boolean get() {
        return device.isSupportOfflineReonboarding
    }

    override fun isSupportPanelCapability(): Boolean {
        return device.isSupportPanelCapability
    }

    /**
     * Reads the privacy protection flag, as DeviceCardAdapter.isSupportPrivacyCover also does.
     */
    override fun isSupportPrivacyCover(): Boolean {
        return device.isSupportPrivacyProtection
    }

    override fun isSupportReonboarding(): Boolean {
        return device.isSupportReonboarding
    }

    override val isSupportSoftApOfflineReonboarding: Boolean get() {
        return device.isSupportSoftApOfflineReonboarding
    }

    /**
     * Not an override, so it is reachable only through a DeviceCoverAdapter reference, not through
     * the Device interface.
     */
    fun getBatteryDoorbellRepeaterID(): String {
        return device.batteryDoorbellRepeaterID
    }

    /**
     * The device's own alias, as DeviceChannelCapability gives for a
     * device without channels.
     */
    override val deviceName: String? get() = device.alias
}
