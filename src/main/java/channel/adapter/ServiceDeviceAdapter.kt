/*
 * Presents a DeviceBean through the DeviceForService interface. Most members forward a single bean
 * field. Channels are wrapped in ChannelForServiceAdapter on each request, so every call returns
 * fresh wrapper objects. A few answers are derived rather than forwarded: a null cover URI becomes
 * an empty string, human detection is read from one character of the cloud event support string,
 * and AI-assistant bulletin support requires two flags at once. No channel id is held, so state
 * such as online status refers to the whole device.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tpserviceexportmodule.bean.ChannelForService
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService

/**
 * 系统service服务层使用的设备实体适配
 *
 */
class ServiceDeviceAdapter(val device: DeviceBean) : DeviceForService {
    override fun getAlias(): String {
        return device.alias
    }

    override fun getChannelBeanByID(channelID: Int): ChannelForService? {
        val channelBean = device.getChannelBeanByID(channelID)
        // A missing channel yields null rather than an empty wrapper. Each call builds a new
        // wrapper, so two lookups of the same channel are never the same object.
        return if (channelBean == null) null else ChannelForServiceAdapter(
            channelBean
        )
    }

    override fun getChannelID(): Int {
        return device.channelID
    }

    /**
     * The list is rebuilt on every call and keeps the order of the bean's channelList. Adding to
     * or removing from the returned list does not change the bean, and a device with no channels
     * gives an empty list.
     */
    override fun getChannelList(): MutableList<ChannelForService> {
        val channelList = ArrayList<ChannelForService>()
        device.channelList.forEach {
            channelList.add(ChannelForServiceAdapter(it))
        }
        return channelList
    }

    override fun getChannelTabStringList(): ArrayList<String> {
        return device.getChannelNames()
    }

    override fun getCloudDeviceID(): String {
        return device.cloudDeviceID
    }

    override fun getCloudEventSupportList(): String {
        return device.cloudEventSupportList
    }

    override fun getCloudRecordPlanType(): Int {
        return device.cloudRecordPlanType
    }

    override fun getCloudStorageSensitivitySupportList(): MutableList<String> {
        // toMutableList produces a separate list, so edits by the caller do not reach the bean's
        // sensitivity list.
        return device.cloudMdSensitivitySupportList.toMutableList()
    }

    override fun getCoverUri(): String {
        // The bean's cover URI may be null, but this interface returns a non-null String, so null
        // is reported as "".
        return device.coverUri ?: ""
    }

    override fun getDeviceID(): Long {
        return device.deviceID
    }

    override fun getFactoryDeviceModel(): String {
        return device.factoryDeviceModel
    }

    override fun getPhoneNumber(): String {
        return device.phoneNumber;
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

    override fun isCloudFaceGalleryEnabled(): Boolean {
        return device.isCloudFaceGalleryEnabled
    }

    override fun isDeviceSupportTimeMiniature(): Boolean {
        return device.isSupportTimeMiniature
    }

    override fun isDoorbellDualDevice(): Boolean {
        return device.isDoorbellDualDevice
    }

    override fun isDoubleSensorGunBallDevice(): Boolean {
        return device.isDoubleSensorGunBallDevice
    }

    override fun isDualStitchingDevice(): Boolean {
        return device.isDualStitching
    }

    override fun isEntryLevelDualDevice(): Boolean {
        return device.isEntryLevelDualDevice
    }

    override fun isGunBallDevice(): Boolean {
        return device.isGunBallDevice
    }

    override fun isIPC(): Boolean {
        return device.isIPC
    }

    override fun isMultiSensorStrictIPC(): Boolean {
        return device.isMultiSensorStrictIPC
    }

    override fun isNVR(): Boolean {
        return device.isNVR
    }


    /**
     * This is the device-wide flag, unlike RobotDeviceAdapter, which asks about one channel.
     */
    override fun isOnline(): Boolean {
        return device.isOnline
    }

    override fun isPanoramaCloseupDevice(): Boolean {
        return device.isPanoramaCloseupDevice
    }

    override fun isRobot(): Boolean {
        return device.isRobot
    }

    override fun isSharing(): Boolean {
        return device.isSharing
    }

    override fun isSmartLock(): Boolean {
        return device.isSmartLock
    }

    override fun isSolarController(): Boolean {
        return device.isSolarController
    }

    override fun isStrictIPCDevice(): Boolean {
        return device.isStrictIPCDevice
    }

    override fun isStrictNVRDevice(): Boolean {
        return device.isStrictNVRDevice
    }

    override fun isSupportAIAssistant(): Boolean {
        return device.isSupportAIAssistant
    }

    override fun isSupportAIAssistantSecurityBulletin(): Boolean {
        // True only when the device supports the AI assistant and also has the security bulletin
        // flag. With either one false, the result is false.
        return isSupportAIAssistant() && device.isSupportSecurityBulletin
    }

    override fun isSupportAPPSpecific(): Boolean {
        return device.isSupportAPPSpecific
    }

    override fun isSupportCloudContinuousRecordUploadPlan(): Boolean {
        return device.isSupportCloudContinuousRecordUploadPlan
    }

    override fun isSupportCloudFaceGallery(): Boolean {
        return device.isSupportCloudFaceGallery
    }

    override fun isSupportCloudStorage(): Boolean {
        return device.isSupportCloudStorage
    }

    override fun isSupportCloudStorageRules(): Boolean {
        return device.isSupportCloudStorageRules
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override fun isSupportHumanDetection(): Boolean {
        //取云事件支持列表倒数第18位判断
        val cloudEventSupportList = getCloudEventSupportList()
        // The position is counted from the end of the string, so the same flag is read whatever
        // the string's length. For a 20-character string the character at index 2 is checked. A
        // string shorter than 18 characters, including an empty one, gives false instead of an
        // index error.
        return if (cloudEventSupportList.length >= 18) {
            cloudEventSupportList[cloudEventSupportList.length - 18] == '1'
        } else {
            false
        }
    }

    override fun isSupportLTE(): Boolean {
        return device.isSupportLTE
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override fun isSupportPrivacyCover(): Boolean {
        // Privacy cover support is answered from the bean's privacy protection flag.
        return device.isSupportPrivacyProtection
    }

    override fun isSupportSecurityBulletin(): Boolean {
        return device.isSupportSecurityBulletin
    }

    override fun isSupportShare(): Boolean {
        return device.isSupportShare
    }

    override fun isSupportSmartCloudStorage(): Boolean {
        return device.isSupportSmartCloudStorage
    }

    override fun isZoomDualDevice(): Boolean {
        return device.isZoomDualDevice
    }

}
