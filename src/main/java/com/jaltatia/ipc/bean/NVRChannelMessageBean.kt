/*
 * Holds one message together with the NVR channel and device it came from, so both travel as one
 * item. A message built from a MessageBean takes its channel identity from the caller and its
 * message fields from the bean. Helper methods classify the message by its messageType and
 * messageSubType codes, and build cloud image URLs from baseUrl and cloudNames.
 */
package com.jaltatia.ipc.bean

import android.text.TextUtils

data class NVRChannelMessageBean(
    var deviceId: Long = 0,
    var cloudDeviceId: String = "",
    var channelID: Int = 0,
    var deviceType: Int = 0,
    var mac: String = "",
    var alias: String = "",
    var isSupportFishEye: Boolean = false,
    var isDualStitch: Boolean = false,
    var isSupportCorridor: Boolean = false, // 是否为走廊模式
    var isOnline: Boolean = false,

    var messageIndex: Long = 0,
    var messageId: String = "",
    var time: Long = 0, // 时间戳
    var devTime: Long = 0,
    var messageType: Int = 0, // 预览消息归类 1设备告警
    var messageSubType: IntArray = IntArray(0),
    var isRead: Boolean = false,
    var isSelect: Boolean = false,
    var resources: MutableList<String> = mutableListOf(), //保存文件的路径

    var isSupportCloudStorage: Boolean = false,
    var isAIAssistantMsg: Boolean = false,//AI管家消息
    var baseUrl: String? = null,//云图片文件夹路径
    var cloudNames: MutableList<String> = mutableListOf(), //云图片文件夹下图片名称
    var messageExtend: MessageExtendBean = MessageExtendBean()
) {

    /**
     * Returns null when baseUrl is null or empty. Otherwise it joins each name to baseUrl with a
     * slash, so baseUrl "a/b" with names ["1.jpg"] gives ["a/b/1.jpg"], and an empty cloudNames
     * gives an empty list.
     */
    fun getCloudResource(): ArrayList<String>? {
        if (!TextUtils.isEmpty(baseUrl)) {
            val urls = ArrayList<String>()
            cloudNames.forEach {
                urls.add(baseUrl + "/" + it)
            }
            return urls
        }
        return null
    }

    fun isHighLightMessage(): Boolean {
        // True for a type-1 message whose subtypes include 70 or 41.
        return isSecurityBulletinMessage()|| isPetMessage()
    }

    // 设备告警且子类型包含 41
    fun isPetMessage(): Boolean {
        // messageSubType can hold several codes, so one message may pass more than one of these
        // checks.
        return messageType == 1 && messageSubType.contains(41)
    }

    // 设备告警且子类型包含 70
    fun isSecurityBulletinMessage(): Boolean {
        return messageType == 1 && messageSubType.contains(70)
    }

    // 设备告警且子类型包含 69
    fun isTimeMiniatureMessage(): Boolean {
        return messageType == 1 && messageSubType.contains(69)
    }

    /**
     * Starts from the all-default primary constructor and then overwrites fields. Fields not set
     * here, such as deviceId, mac, alias, isOnline and cloudNames, keep their defaults.
     */
    constructor(cloudDeviceId: String, channelID: Int, messageBean: MessageBean) : this() {
        this.cloudDeviceId = cloudDeviceId
        this.channelID = channelID
        this.messageId = messageBean.messageId
        this.messageIndex = messageBean.messageIndex
        this.time = messageBean.time
        this.devTime = messageBean.devTime
        this.messageType = messageBean.messageType
        this.messageSubType = messageBean.messageSubType
        this.isRead = messageBean.isRead
        this.isSelect = messageBean.isSelect
        this.resources = messageBean.resources
        this.isSupportCloudStorage = messageBean.supportCloudStorage
        this.isAIAssistantMsg = messageBean.isAIAssistantMsg
        this.baseUrl = messageBean.baseUrl
        this.messageExtend = messageBean.messageExtend
    }
}
