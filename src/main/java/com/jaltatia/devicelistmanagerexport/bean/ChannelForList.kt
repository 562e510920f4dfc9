/*
 * Declares what the device list page needs from one channel, on top of ChannelForCover: the bound
 * device's identity and name, sharing state, firmware and upgrade info, display flags, and alarm,
 * push and lens-mask switches. Each switch can be read by index or by a group id plus channel id.
 * The group-keyed form sits beside a String-keyed concurrent map of AlarmConfig values and an
 * update method that takes the same group id and channel id.
 */
package com.jaltatia.devicelistmanagerexport.bean

import android.content.Context
import com.jaltatia.tplibcomm.bean.ChannelForCover
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description: 返回devicelist页面的通道bean
 */
interface ChannelForList: ChannelForCover {
    /**
     * 获取联动设备的所有信息
     */
    fun getRelatedDevice(): DeviceForList
    /**
     * 是否显示云存储图标
     */
    fun needShowCloudStorageIcon(): Boolean
    /**
     * 设备 id
     */
    fun getDeviceId(): Long

    /**
     * 设备 mac
     */
    fun getMac(): String

    /**
     * 设备名称
     */
    fun getName(): String
    /**
     * 获取分享状态
     */
    fun getShareStatus(context: Context): DeviceShareStatus
    /**
     * 获取分享状态对应的字符串
     */
    fun getShareStatusString(context: Context): String
    /**
     * 获取通道下绑定设备的 id
     */
    fun getDeviceIdUnderChannel(): Long
    /**
     * 是否支持消息推送
     */
    fun isSupportMessagePush(): Boolean
    /**
     * 消息推送状态
     */
    var channelMessagePushStatus: Boolean
    /**
     * 是否支持镜头遮蔽
     */
    fun isSupportLensMask(): Boolean
    /**
     * 告警开关状态
     */
    fun getAlarmConfig(index: Int): Boolean
    /**
     * 推送开关状态
     */
    fun getAlarmPushConfig(index: Int): Boolean

    /**
     * Reports whether the channel supports multiple sensors.
     */
    fun isSupportMultiSensor(): Boolean

    /**
     * Redeclared from ChannelForCover, so implementations of this interface must still supply the
     * bound device's subtype as an Int.
     */
    override fun getChannelBindedDevSubType(): Int

    /**
     * Current and new firmware version strings, meant to be read together with needUpgrade.
     */
    fun getFirmwareVersion(): String
    fun getNewVersion(): String

    fun needUpgrade(): Boolean

    fun isDevRemoteAddedOnly(): Boolean

    /**
     * 通道是否被隐藏
     * @return 是否被隐藏
     */
    fun isHidden(): Boolean

    /**
     * 通道是否支持第三码流
     * @return 是否支持第三码流
     */
    fun isSupportThirdStream(): Boolean

    /**
     * 通道是否是播放密码错误的
     */
    fun isChannelPwdError(): Boolean

    /**
     * 屏幕显示比例字符串
     * @return 屏幕显示比例
     */
    fun getScreenDisplayRatioStr(): String

    /**
     * 获取分享 ID
     */
    fun getShareID(): String

    /**
     * The parameter is nullable, so implementations must accept null share info.
     */
    fun setShareInfo(shareInfo: ShareInfoForDevList?)

    /**
     * Group-keyed form of getAlarmConfig, taking a group id and channel id instead of an index.
     */
    fun getAlarmConfigByGroup(groupId: String, channelId: Int): Boolean

    /**
     * Group-keyed form of getAlarmPushConfig, with the same arguments as getAlarmConfigByGroup.
     */
    fun getAlarmPushConfigByGroup(groupId: String, channelId: Int): Boolean

    /**
     * The map is concurrent, so it may be read and written from several threads. Its AlarmConfig
     * values treat only "1" as on.
     */
    fun getAlarmConfigMap(): ConcurrentHashMap<String, AlarmConfig>

    /**
     * Sets the alarm, push and lens-mask states together for one channel in one group.
     */
    fun updateAlarmConfigMap(groupId: String, channelId: Int,isAlarmOn: Boolean, isAlarmPushOn: Boolean, isLensMaskOpen: Boolean)

    /**
     * Lens-mask state by index. getLenMaksConfigByGroup below is its group-keyed form.
     */
    fun getLenMaksConfig(index: Int): Boolean

    fun getLenMaksConfigByGroup(groupId: String, channelId: Int): Boolean

    fun isChannelBindedDoorbellDevice(): Boolean

    /** A special channel (its bound device opens its own page) in a remote camera display. */
    fun isSpecialChannelInRemoteCameraDisplay(): Boolean

}
