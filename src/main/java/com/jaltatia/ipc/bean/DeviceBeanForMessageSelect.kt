/*
 * Holds one device-and-channel entry together with the type, subtypes, time and extra details of
 * its latest message, as a Serializable bean. It has four constructors, each copying from a
 * different source: explicit values, bare identifiers, a DeviceBean2, or an NVRChannelMessageBean.
 * Any field a constructor does not assign keeps its declared default, so the same field can be
 * filled or empty depending on which constructor built the object.
 */
package com.jaltatia.ipc.bean

import device.DeviceBean2
import java.io.Serializable

class DeviceBeanForMessageSelect : Serializable {
    var macDeviceID: String = ""
    var alias: String = ""
    /**
     * Stays an empty array when no message is supplied, so callers can iterate it without a null
     * check.
     */
    var latestSubType: IntArray = intArrayOf()
    var isSupportAppMall: Boolean = false
    var latestMessageExtend: MessageExtendBean = MessageExtendBean()
    var uuId: String = ""

    /**
     * Has no initializer, so every constructor must assign it before returning; it is the only
     * property with that requirement.
     */
    var cloudDeviceID: String;
    var deviceType: Int = 0;
    var deviceSubType: Int = 0;
    var deviceIDLong: Long = 0L;

    var channelID: Int = 0
    var unreadCount: Int = 0
    var latestTime: Long = 0L
    var latestType: Int = 0

    var isOnline: Boolean = false
    var isSupportFishEye: Boolean = false
    var isSupportDualStitch: Boolean = false
    var isSupportCorridor: Boolean = false
    var heightWidthRatio: Float = 0f

    constructor(cloudDeviceID: String,
                macDeviceID: String,
                channelID: Int,
                alias: String,
                unreadCount: Int,
                latestTime: Long,
                message: IPCDeviceMessage?,
                deviceType: Int,
                deviceSubType: Int,
                deviceIDLong: Long,
                isOnline: Boolean,
                isSupportFishEye: Boolean,
                isSupportDualStitch: Boolean,
                heightWidthRatio: Float,
                isSupportCorridor: Boolean,
                isSupportAppMall: Boolean,
                uuId: String) {
        this.cloudDeviceID = cloudDeviceID;
        this.macDeviceID = macDeviceID
        this.channelID = channelID
        this.alias = alias
        this.unreadCount = unreadCount
        this.latestTime = latestTime
        // A null message gives type 0 rather than leaving the field unset, and the same happens
        // when the message's messageType is null.
        this.latestType = message?.messageType ?: 0
        // Both a null message and a null subTypes collapse to an empty array; for example,
        // subTypes [3, 7] becomes intArrayOf(3, 7).
        this.latestSubType = message?.subTypes?.toIntArray() ?: intArrayOf()
        // With no message, latestMessageExtend keeps the default MessageExtendBean() from its
        // declaration instead of being rebuilt.
        if (message != null) {
            this.latestMessageExtend = MessageExtendBean(msgTitle = message.msgTitle,
                    faceComment = message.faceComment,
                    visitorComment = message.visitorCommentList,
                    chineseName = message.chineseName,
                    eventStatus = message.eventStatus,
                    upgradeVersion = message.upgradeVersion,
                    chargeType = message.chargeType,
                    cardId = message.cardId,
                    tplinkId = message.tplinkId,
                    note = message.note,
                    endReason = message.endReason,
                    voiceText = message.voiceText,
                    eventDeviceName = message.eventDeviceName,
                    siteType = message.siteType,
                    userName = message.userName,
                    usageTime = message.usageTime
            )
        }
        this.deviceType = deviceType
        this.deviceSubType = deviceSubType
        this.deviceIDLong = deviceIDLong
        this.isOnline = isOnline
        this.isSupportFishEye = isSupportFishEye
        this.isSupportDualStitch = isSupportDualStitch
        this.heightWidthRatio = heightWidthRatio
        this.isSupportCorridor = isSupportCorridor
        this.isSupportAppMall = isSupportAppMall
        this.uuId = uuId
    }

    /**
     * Sets only the four identifying values; alias, unread count, message fields and capability
     * flags all keep their defaults.
     */
    constructor(cloudDeviceID: String, channelID: Int, deviceIDLong: Long, macDeviceID: String) {
        this.cloudDeviceID = cloudDeviceID;
        this.channelID = channelID
        this.deviceIDLong = deviceIDLong
        this.macDeviceID = macDeviceID
    }

    constructor(deviceBean: DeviceBean2, channelID: Int) {
        // Null strings from DeviceBean2 become empty strings so the non-null properties can hold
        // them.
        this.cloudDeviceID = deviceBean.cloudDeviceID ?: "";
        this.channelID = channelID
        // No latest time, type or unread count is taken here, so those stay 0 until set later.
        this.deviceIDLong = deviceBean.deviceID;
        this.macDeviceID = deviceBean.mac ?: "";
        this.alias = deviceBean.alias ?: "";

        this.deviceType = deviceBean.type;
        this.deviceSubType = deviceBean.subType;
        this.isOnline = deviceBean.isOnline;
        this.isSupportFishEye = deviceBean.isSupportFishEye;
        this.isSupportDualStitch = deviceBean.isSupportDualStitch;
        this.heightWidthRatio = deviceBean.playerHeightWidthRatio;
        this.isSupportCorridor = deviceBean.isSupportCorridor;
        this.isSupportAppMall = deviceBean.isSupportAppMall
        this.uuId = deviceBean.displayName;
    }

    constructor(channelMessageBean: NVRChannelMessageBean) {
        this.cloudDeviceID = channelMessageBean.cloudDeviceId;
        this.macDeviceID = channelMessageBean.mac
        this.channelID = channelMessageBean.channelID
        this.alias = channelMessageBean.alias
        // A single channel message yields a count of only 0 or 1: unread gives 1, read gives 0.
        this.unreadCount = if (channelMessageBean.isRead) 0 else 1
        this.latestTime = channelMessageBean.time
        this.latestType = channelMessageBean.messageType
        this.latestSubType = channelMessageBean.messageSubType
        // The extend object is shared by reference with the channel message rather than rebuilt
        // field by field.
        this.latestMessageExtend = channelMessageBean.messageExtend
        this.deviceType = channelMessageBean.deviceType
        this.deviceIDLong = channelMessageBean.deviceId
        this.isOnline = channelMessageBean.isOnline
        this.isSupportFishEye = channelMessageBean.isSupportFishEye
        // deviceSubType, heightWidthRatio, isSupportAppMall and uuId are not assigned by this
        // constructor and keep their defaults.
        this.isSupportDualStitch = channelMessageBean.isDualStitch
        this.isSupportCorridor = channelMessageBean.isSupportCorridor
    }
}
