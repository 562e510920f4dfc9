package device4

import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability

interface Device:DeviceForCover{
    /**
     * Long, matching the type of DeviceChannel.deviceIdUnderChannel.
     */
    val deviceID: Long

    /**
     * @return 设备的 mac地址
     */
    val mac: String?

    val type: Int

    fun isOnlineDevice(): Boolean

    /**
     * @return 设备的通道列表
     */
    val channelList: ArrayList<DeviceChannel>

    /**
     * Declared separately from channelList; nothing here requires it to equal the list size.
     */
    val channelCount: Int

    val deviceName: String?


    val isSupportExtendedFeature: Boolean

    val isSupportAdvancedFeature: Boolean


    fun isSupportOptionalFeature():Boolean

    /**
     * 是否支持离线智能重连
     */
    val isSupportOfflineReonboarding: Boolean

    /**
     * 是否支持 Soft Ap 离线智能重连
     */
    val isSupportSoftApOfflineReonboarding: Boolean

    val isSupportLTE: Boolean

    val isNvrDevice: Boolean

    val isStrictNVRDevice: Boolean

    val isStrictIPCDevice: Boolean

    val isIPC: Boolean


    /**
     * Nullable, so callers must handle a device with no password value.
     */
    val password: String?

    /**
     * 是否支持device media encrypt.
     * @return true: support device media encrypt.
     */
    val isSupportMediaEncrypt: Boolean

    val isSupportActivate: Boolean

    /**
     * @return true 表示该 device 的 password 支持新密码规范
     */
    val isSupportNewPwdRule: Boolean

    val QRCode: String?

    val model: String?

    fun isSharedDevice(): Boolean

    /**
     * Non-null unlike mac, so implementations must always return a String.
     */
    val IP: String


    val lowPowerCapability: DeviceLowPowerCapability?

    fun isNVRFactory(): Boolean

    fun isSupportLowPower(): Boolean

    fun isLowPowerDevice(): Boolean

    fun isSupportPanelCapability(): Boolean

    val isDoorBell: Boolean

    val isSolarControllerK234V1: Boolean

    // check soft ap device support
    fun isSupportApSetSsid(): Boolean

    // check device support connect to wireless lan
    fun isSupportConnectWifi(): Boolean

    /**
     * Non-null as well, even for devices that never join a wireless network.
     */
    val SSID: String


    fun isCameraDisplay(): Boolean

    fun isDoorbellDualDevice(): Boolean

    fun isBatteryDoorbellInitiatized(): Boolean

    fun isDoorbellMate(): Boolean

    val isShareFromOthers: Boolean

    val isHideInactiveChannels: Boolean

    val isDeviceSupportVAD: Boolean

    val isFishEyeSupportWallMode: Boolean

    fun isFishEyeSupportTopMode(): Boolean

    fun isSupportReonboarding(): Boolean


    /** Whether the device's cloud plan renews on its own; the device list reports no renewing plan. */
    fun isAutoRenewEnabled(): Boolean = false

    /** Whether channels can be removed from the device: its owner's, not one shared from others. */
    fun isChannelRemovalSupported(): Boolean = !isShareFromOthers
}
