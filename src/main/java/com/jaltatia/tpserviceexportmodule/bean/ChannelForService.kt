package com.jaltatia.tpserviceexportmodule.bean

/**
 * 某一个通道根据子设备的需求所需的字段列表，跟设备和通道的概念有所区别
 */
interface ChannelForService {

    /**
     * 该设备是否是本人添加的，还是本人所分享的（分享人和分享者可见）
     */
    fun isOurOwnDevice(): Boolean

    /**
     * 该[ChannelForService]的[mac]
     * @return 该[ChannelForService]的[mac]
     */
    fun getMac(): String

    /**
     * 该当前[ChannelForService]的[alias]
     * @return 该当前[ChannelForService]的[alias]
     */
    fun getAlias(): String

    /**
     * 该当前[ChannelForService]的[ip]
     * @return 该当前[ChannelForService]的[ip]
     */
    fun getIp(): String

    /**
     * 该当前[ChannelForService]的[port]
     * @return 该当前[ChannelForService]的[port]
     */
    fun getPort(): Int


    /**
     * @return 该当前[ChannelForService]的[deviceModel]  如:TC45
     */
    fun getDeviceModel() : String

    /**
     *该当前[ChannelForService]的[firmwareVersion]
     */
    fun getFirmwareVersion() : String

    /**
     * 该当前[ChannelForService]是否有密码的标志。有密码则为true，反之。
     * @return 该当前[ChannelForService]是否有密码的标志，有密码则为true，反之
     */
    fun isHasPwd(): Boolean

    /**
     *
     * @return 该当前[ChannelForService]在线或者离线的标记。在线是true，反之
     */
    fun isOnline(): Boolean

    /**
     * 返回是否支持定时开关机功能
     */
    fun isSupportTimingReboot() : Boolean

    /**
     * 获取通道ID
     */
    fun getChannelID(): Int

    /**
     * 判断是否为分享设备
     * @return true:是 false:否
     */
    fun isSharing(): Boolean

    /**
     * 获取该当前[ChannelForService]的图标
     * @return 该当前[ChannelForService]的图标文件URI（本地uri）
     */
    fun getCoverUri(): String

    /**
     * 获取该当前[ChannelForService]的新的固件版本
     * @return 该当前[ChannelForService]的新的固件版本
     */
    fun getNewVersion(): String

    /**
     * 检测该设备是不是支持推送功能
     * @return [Boolean] 该设备是不是支持推送功能
     */
    fun isSupportMessagePush(): Boolean

    /**
     * 获取该设备推送功能的开关的配置信息
     * @return [Boolean] 表示推送开关的当前状态
     */
    fun getChannelMessagePushStatus(): Boolean

    /**
     * 是否支持双目拼接功能
     */
    fun isDualStitching(): Boolean

    /**
     * 是否是鱼眼相机
     */
    fun isSupportFishEye(): Boolean

    /**
     * 当前设备是否需要升级
     */
    fun needUpgrade(): Boolean

    /**
     * 设备激活与否
     */
    fun isActive():Boolean

    /**
     * 发行日志
     */
    fun getReleaseLog():String?

    /**
     * 是否支持指定的能力
     */
    fun isSupportSpecificCapability(capability: Int):Boolean
}
