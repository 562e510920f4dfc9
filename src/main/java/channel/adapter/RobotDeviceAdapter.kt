/*
 * Wraps one DeviceBean, together with a channel id and a list type, so that it can be handed over
 * as a DeviceForRobot. Most getters read the matching bean field directly. The channel id matters
 * in three places: the online check, the two sharing queries, and the subtype of type-1 devices.
 * The list type decides which identifier getCloudDeviceID returns. Sharing queries go through a
 * ShareService that is looked up through ARouter the first time one of them is called.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.tpshareexportmodule.ShareService
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Desc: 用于TPRobotSDK模块的设备和通道转化
 */

class RobotDeviceAdapter(
    val device: DeviceBean,
    val channelId: Int,
    private val listType: Int
) : DeviceForRobot {
    /**
     * The lookup runs only on the first isShareFromOthers or isSharing call, and later calls reuse
     * the result. If navigation returns null or an object that is not a ShareService, the cast
     * throws at that first call.
     */
    val shareService: ShareService by lazy {
        ARouter.getInstance().build("/Share/ShareService")
            .navigation() as ShareService
    }

    override fun getAlias(): String {
        return device.alias
    }

    override fun getChannelID(): Int {
        return device.channelID
    }

    /**
     * With listType 0 the cloud device id is returned. Any other value, such as 1 or -1, returns
     * the MAC address instead.
     */
    override fun getCloudDeviceID(): String {
        //列表类型为0时取云设备id，否则取mac做模型化id
        return if (listType == 0) device.cloudDeviceID else device.mac
    }

    override fun getDevID(): String {
        return device.devID
    }

    override fun getDeviceAlias(): String {
        return device.alias
    }

    override fun getDeviceID(): Long {
        return device.deviceID
    }

    override fun getDeviceModel(): String {
        return device.model
    }

    override fun getDeviceModelWithHWVersion(): String {
        return device.modelWithHWVersion
    }

    override fun getDeviceName(): String {
        return device.alias
    }

    override fun getDeviceShare(): Int {
        return device.deviceShare
    }

    override fun getDeviceSubType(): Int {
        //类型为1的设备取通道绑定设备的子类型
        return if (device.type == 1) {
            // The result is -1 when the bean has no channel for channelId, or when that channel's
            // bound subtype is null.
            device.getChannelBeanByID(channelId)?.channelBindedDevSubType ?: -1
        } else {
            device.subType
        }
    }

    override fun getFirmwareVersion(): String {
        return device.firmwareVersion
    }

    override fun getHWVersion(): String {
        return device.hwVersion
    }

    override fun getIP(): String {
        return device.ip
    }

    /**
     * This returns the constructor value unchanged, so callers can tell which identifier
     * getCloudDeviceID chose.
     */
    override fun getListType(): Int {
        return listType
    }

    override fun getModel(): String {
        return device.model
    }

    override fun getNewFirmwareVersion(): String {
        return device.newFirmwareVersion
    }

    override fun getOnlineReonboardingMethod(): Int {
        return device.onlineReonboardingMethod
    }

    override fun getPassword(): String {
        return device.password
    }

    override fun getPasswordRemainTimes(): Int {
        return device.passwordRemainTimes
    }

    override fun getPort(): Int {
        return device.httpPort
    }

    override fun getQRCode(): String {
        return device.qrCode
    }

    override fun getReleaseLog(): String {
        return device.releaseLog
    }

    override fun getSerialNumber(): String {
        return device.serialNumber
    }

    override fun getSubType(): Int {
        return device.subType
    }

    override fun getUserName(): String {
        return device.userName
    }

    override fun isMessagePushOn(): Boolean {
        return device.isMessagePushOn
    }

    override fun isOnline(): Boolean {
        // Online state is checked for the adapter's own channel, not for the whole device.
        return device.isOnline(channelId)
    }

    override fun isShareFromOthers(): Boolean {
        // Both sharing queries always key on cloudDeviceID plus channelId, whatever the list type
        // is. The MAC-based id from getCloudDeviceID is never used here.
        return shareService.checkShareLimit(
            device.cloudDeviceID, channelId
        )
    }

    override fun isSharing(): Boolean {
        //列表页判断自己是否共享了本设备
        return shareService.isShareEnabled(device.cloudDeviceID, channelId)
    }

    override fun isSupportFishEye(): Boolean {
        return device.isSupportFishEye
    }

    override fun isSupportLTE(): Boolean {
        return device.isSupportLTE
    }

    override fun isSupportMultiSensor(): Boolean {
        return device.isSupportMultiSensor
    }

    override fun isSupportOnlineReonboarding(): Boolean {
        return device.isSupportOnlineReonboarding
    }

    override fun isSupportWifiCascadeConnection(): Boolean {
        return device.isSupportWifiCascadeConnection
    }

    override fun isSupportWifiRoaming(): Boolean {
        return device.isSupportWifiRoaming
    }

    override fun needUpgrade(): Boolean {
        return device.needUpgrade()
    }

}
