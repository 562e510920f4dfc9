package com.jaltatia.tpmsgimplmodule.bean

/**
 *云提醒信息
 */
data class CloudReminderMessageInfo(
    val msgIndex: Long = -1,
    val time: Long = -1,
    val msgType: Int = -1,
    val msgSubType: IntArray = intArrayOf(),
    val deviceId: String = "",
    val channelId: Int = -1,
    val notifyType: Int = -1
)
