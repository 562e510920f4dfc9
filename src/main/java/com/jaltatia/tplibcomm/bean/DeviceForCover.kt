/*
 * Defines what a device entry in a grouped list must answer: type checks, capability flags,
 * orientation values and lookup of its channels, which act as the group's children. Implementers
 * must supply every abstract member. Members with a body return false, an empty string or zero
 * unless overridden, so a device that leaves them alone reads as lacking that feature.
 */
package com.jaltatia.tplibcomm.bean

import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface

interface DeviceForCover : ListNodeInterface.GroupNode {
    /**
     * Looks up by position and promises a non-null channel, so callers must keep the index inside
     * the device's channel range.
     */
    fun getChannel(index: Int): ChannelForCover
    fun getDevID(): String

    fun getAlias(): String

    fun isOthers(): Boolean

    fun isNVR(): Boolean

    //判断是否是智慧屏
    fun isSmartCenterControl(): Boolean

    fun isRouter(): Boolean

    fun isSmbRouter(): Boolean

    fun isCloudRouter(): Boolean

    //判断设备当前是否支持分享给其他用户
    fun isShareEnable(): Boolean

    fun isOnline(): Boolean

    fun isDoorbell(): Boolean

    fun isBatteryDoorbell(): Boolean

    fun isSupportNormalPreview(): Boolean

    fun isRobot(): Boolean

    fun isSupportFishEye(): Boolean

    fun isSupportDualStitch(): Boolean

    fun isSupportMultiSensor(): Boolean

    fun isSmartLock(): Boolean

    //是否支持智能插座
    fun isSmartRelay(): Boolean

    //是否支持智能灯泡
    fun isSmartLight(): Boolean

    //是否支持智能灯组
    fun isSmartLightGroup(): Boolean

    //判断是移动门磁还是普通摄像机
    fun isDoorSensor(): Boolean

    //判断是否是烟雾传感器
    fun isSmokeSensor(): Boolean

    fun isGasSensor(): Boolean

    //判断是否是球机防窥模式设备
    fun isSupportPrivacyCover(): Boolean

    //判断是否是移动支持云存储设备
    fun isSupportCloudStorage(): Boolean

    fun isPanelSwitch(): Boolean

    //是否支持只支持4:3比例（排除9:16设备）
    fun isOnlySupport4To3Ratio(): Boolean

    fun isInSharePeriod(): Boolean

    //获取未隐藏的通道数量
    fun getNotHiddenChildrenCount(): Int

    /**
     * A single channel ID for the device itself, separate from the channels reached through
     * getChannel and getChannelBeanById.
     */
    fun getChannelID(): Int

    fun getFlipType(): Int

    fun getRotateType(): Int

    //判断码流是不是竖屏
    fun isStreamVertical(): Boolean

    //设备播放器需要的宽高比
    fun getPlayerHeightWidthRatio(): Float

    fun getSubType(): Int

    //判断是否支持走廊模式
    fun isSupportCorridor(): Boolean

    fun getMessagePushStatus(): Int

    //判断设备是否支持托管
    fun isSupportDeposit(): Boolean

    /**
     * Unlike getChannel, this looks up by channel ID and may return null, so callers must handle
     * an ID that matches no channel.
     */
    fun getChannelBeanById(channelId: Int): ChannelForCover?

    fun isChargingStation(): Boolean
    /**
     * A second identifier kept alongside getDevID; the two are separate members and need not hold
     * the same value.
     */
    fun getCloudDeviceID(): String
    fun isSolarController(): Boolean

    fun isSpyholeDoorbell(): Boolean

    /**
     * 判断是否需要展示云存储角标
     */
    fun needShowCloudStorageIcon(): Boolean {
        // Defaults to false, so the cloud-storage badge stays hidden unless an implementer
        // overrides this.
        return false
    }

    /**
     * 判断是否展示蓝牙归属标识
     */
    fun isBlueToothEnable(): Boolean {
        return false
    }

    fun getFactoryDeviceModel(): String {
        return ""
    }

    fun isSleep(): Boolean {
        return false
    }

    fun getDeviceUserIcon(): String {
        return ""
    }

    fun getPanelSwitchNum(): Int {
        // Zero by default, so a device that does not override this reports no panel switches.
        return 0
    }

    /**
     * 当前设备是否支持9:16的宽高比
     */
    fun isStream9to16Ratio(): Boolean {
        return false
    }

    /**
     * 设备灯光开启状态
     *
     * @return true :已开启
     * false: 未开启
     */
    fun getLightStatus(): Boolean {
        return false
    }

    /**
     * 设备继电器开启状态
     *
     * @return true :已开启
     * false: 未开启
     */
    fun getRelayStatus(): Boolean {
        return false
    }
}
