/*
 * Presents a stored DeviceBean through the DeviceCover interface. Most members read a single
 * property of the wrapped bean, a few combine several bean fields, and channel lookups wrap the
 * bean's channel records in ChannelInfoAdapter. Members that call super return DeviceCover's
 * default implementation and do not read the bean. Nothing is cached, so each call reflects the
 * bean's current state.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tplibcomm.bean.ChannelForCover

import app.cover.DeviceCover

import channel.adapter.ChannelInfoAdapter

/**
 * dev is the only state; it is set once at construction and never replaced.
 */
class DeviceForDepositImpl(private val dev: DeviceBean) : DeviceCover{
    override fun getAlias(): String {
        return dev.alias
    }

    override fun getChannel(channelIndex: Int): ChannelForCover {
        // Looks the channel up by position in the bean, whereas getChannelBeanById below matches
        // on the channel ID.
        return ChannelInfoAdapter(this.dev.getChannelBeanByIndex(channelIndex))
    }

    override fun getChannelBeanById(channelID: Int): ChannelForCover?{
        // For a found channel, apply returns the adapter from the whole method. When no channel
        // has that ID, the safe call skips the block and null is returned.
        this.dev.getChannelBeanByID(channelID)?.apply {
            return ChannelInfoAdapter(this)
        }
        return null
    }

    override fun getChannelID()=dev.channelID

    override fun getChildCount(): Int {
        return dev.childCount
    }

    override fun getCloudDeviceID(): String {
        return dev.cloudDeviceID
    }

    override fun getDevID() :String{
        return dev.devID
    }

    override val deviceID: Long get() {
        return dev.deviceID
    }

    override fun getDeviceUserIcon():String{
        // Delegates to DeviceCover's default body without consulting the wrapped bean, as the
        // other super calls in this class do.
        return super.getDeviceUserIcon()
    }

    override fun getFactoryDeviceModel(): String {
        return super.getFactoryDeviceModel()
    }

    override fun getFlipType():Int{
        return dev.imageSwitchFlipType
    }

    override fun getLightStatus(): Boolean {
        return super.getLightStatus()
    }

    override fun getMessagePushStatus(): Int {
        // The bean's Boolean push flag is reported as an Int: true gives 1 and false gives 0.
        return if (dev.messagePushStatus) 1 else 0
    }

    /**
     * Counts channels whose isHidden is false; for example, four channels with one hidden gives 3.
     */
    override fun getNotHiddenChildrenCount() = dev.channelList.count{
        !it.isHidden
    }

    override fun getPanelSwitchNum(): Int {
        return super.getPanelSwitchNum()
    }

    override fun getPlayerHeightWidthRatio() = dev.playerHeightWidthRatio

    override fun getRelayStatus()= super.getRelayStatus()

    override fun getRotateType():Int{
        return dev.imageSwitchRotateType
    }

    override fun getSubType() = dev.subType

    override fun isBatteryDoorbell(): Boolean {
        return dev.isBatteryDoorbell
    }

    override fun isBlueToothEnable(): Boolean {
        return super.isBlueToothEnable()
    }

    override fun isChargingStation()=dev.isChargingStation

    override fun isCloudRouter()=  dev.isCloudRouter

    override fun isDoorSensor()=dev.isDoorSensor

    override fun isDoorbell(): Boolean {
        return dev.isDoorBell
    }

    /**
     * Expandable when the device is an NVR or supports multiple sensors, both read through this
     * class's own overrides.
     */
    override fun isExpandable(): Boolean {
        return isNVR() || isSupportMultiSensor()
    }

    override fun isGasSensor()=dev.isGasSensor

    override fun isInSharePeriod()=dev.isInSharePeriod

    override fun isNVR(): Boolean {
        return dev.isNVR
    }

    override fun isOnline(): Boolean {
        return dev.isOnline
    }

    override fun isOnlySupport4To3Ratio(): Boolean {
        return dev.isOnlySupport4To3Ratio
    }

    override fun isOthers(): Boolean {
        return dev.isOthers
    }

    override fun isPanelSwitch(): Boolean {
        return dev.isPanelSwitch
    }

    override fun isRobot()=dev.isRobot

    override fun isRouter(): Boolean {
        // Either kind of router counts: the result is true when isCloudRouter or isSmbRouter is
        // set.
        return dev.isCloudRouter || dev.isSmbRouter
    }

    override fun isShareEnable(): Boolean {
        return this.dev.isShareEnable
    }

    override fun isSleep()=super.isSleep()

    override fun isSmartCenterControl()=dev.isSmartCenterControl

    override fun isSmartLight(): Boolean {
        return dev.isSmartLight
    }

    override fun isSmartLightGroup(): Boolean {
        return dev.isSmartLightGroup
    }

    override fun isSmartLock(): Boolean {
        return dev.isSmartLock
    }

    override fun isSmartRelay(): Boolean {
        return dev.isSmartRelay
    }

    override fun isSmbRouter(): Boolean {
        return dev.isSmbRouter
    }

    override fun isSmokeSensor(): Boolean {
        return dev.isSmokeSensor
    }

    override fun isSolarController(): Boolean {
        return dev.isSolarController
    }

    override fun isSpyholeDoorbell(): Boolean {
        return dev.isSpyholeDoorbell
    }

    override fun isStream9to16Ratio()= super.isStream9to16Ratio()

    override fun isStreamVertical()=dev.isStreamVertical

    override fun isSupportCloudStorage()=dev.isSupportCloudStorage

    override fun isSupportCorridor(): Boolean {
        return dev.isSupportCorridor
    }

    override fun isSupportDeposit(): Boolean {
        return dev.isSupportDeposit
    }

    override fun isSupportDualStitch(): Boolean {
        // The interface name and the bean property differ here: dual-stitch support is read from
        // isDualStitching.
        return dev.isDualStitching
    }

    override fun isSupportFishEye(): Boolean {
        return dev.isSupportFishEye
    }

    override fun isSupportMultiSensor(): Boolean {
        return dev.isSupportMultiSensor
    }

    override val isSupportMultiTrans: Boolean get() {
        return dev.isSupportMultiTrans
    }

    override fun isSupportNormalPreview(): Boolean {
        return dev.isSupportNormalPreview
    }

    /**
     * Privacy-cover support is read from the bean's isSupportPrivacyProtection.
     */
    override fun isSupportPrivacyCover()=dev.isSupportPrivacyProtection

    override fun needShowCloudStorageIcon()=super.needShowCloudStorageIcon()

}
