/*
 * Declares the read-only view of a device, or one of its channels, that the robot module works
 * with: identity (IDs, serial number, model, hardware version), connection details (IP, port, user
 * name, password), firmware and sharing state, and boolean feature checks. Implementations supply
 * every value; the interface holds no state and sets no order of calls.
 */
package com.jaltatia.tprobotexportmodule.bean

/**
 * A device (or one channel of it) as the robot module sees it; the device-list side adapts its
 * own device beans to this.
 */
interface DeviceForRobot {
    fun getAlias(): String
    fun getChannelID(): Int
    fun getCloudDeviceID(): String
    fun getDevID(): String
    fun getDeviceAlias(): String
    /**
     * The numeric device ID; getDevID and getCloudDeviceID give string identifiers, and nothing
     * here relates the three.
     */
    fun getDeviceID(): Long
    fun getDeviceModel(): String
    fun getDeviceModelWithHWVersion(): String
    fun getDeviceName(): String
    fun getDeviceShare(): Int
    fun getDeviceSubType(): Int
    fun getFirmwareVersion(): String
    fun getHWVersion(): String
    fun getIP(): String
    fun getListType(): Int
    fun getModel(): String
    fun getNewFirmwareVersion(): String
    /**
     * An Int method, unlike the Boolean isSupportOnlineReonboarding below, which answers only
     * whether it is supported.
     */
    fun getOnlineReonboardingMethod(): Int
    fun getPassword(): String
    fun getPasswordRemainTimes(): Int
    fun getPort(): Int
    fun getQRCode(): String
    fun getReleaseLog(): String
    fun getSerialNumber(): String
    fun getSubType(): Int
    fun getUserName(): String
    fun isMessagePushOn(): Boolean
    fun isOnline(): Boolean
    fun isShareFromOthers(): Boolean
    fun isSharing(): Boolean
    fun isSupportFishEye(): Boolean
    fun isSupportLTE(): Boolean
    fun isSupportMultiSensor(): Boolean
    fun isSupportOnlineReonboarding(): Boolean
    fun isSupportWifiCascadeConnection(): Boolean
    fun isSupportWifiRoaming(): Boolean
    fun needUpgrade(): Boolean
}
