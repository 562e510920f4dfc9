/*
 * Identifies a device for message queries by its channel count, sharing state, channel and share
 * ID, with channelID defaulting to -1.
 */
package com.jaltatia.ipc.bean

data class IPCMessageDevice(val deviceID: String = "",
                            val maxChannelNum: Int = 0,
                            val isShared: Boolean = false,
                            val channelID: Int = -1,
                            val shareID: String = "")
