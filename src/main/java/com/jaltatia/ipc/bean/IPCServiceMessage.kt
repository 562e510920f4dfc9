/*
 * Holds one service message, with every field defaulting to zero, false or an empty string, so
 * omitted arguments never leave a field null.
 */
package com.jaltatia.ipc.bean

/**
 * Generated equality and hashCode cover all thirteen properties, including messageID and
 * cloudTime.
 */
data class IPCServiceMessage(
    val state: Int = 0,
    val subType: Int = 0,
    val channelID: Int = 0,
    val isNeedPopup: Boolean = false,
    val actionType: String = "",
    val iconUrl: String = "",
    val deviceID: String = "",
    val webPageUrl: String = "",
    val messageID: String = "",
    val messageType: String = "",
    val title: String = "",
    val content: String = "",
    val cloudTime: Long = 0L
)
