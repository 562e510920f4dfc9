/*
 * Groups a device ID, channel ID and share ID, defaulting to empty strings and -1.
 */
package com.jaltatia.ipc.bean

data class IPCMessageShareDevice(
    val deviceID: String = "",
    val channelID: Int = -1,
    val shareID: String = ""
)
