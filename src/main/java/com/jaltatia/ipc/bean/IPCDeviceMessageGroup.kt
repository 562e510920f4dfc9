/*
 * Groups messages under one device and channel by their unread count and latest message, which is
 * the only field with no default.
 */
package com.jaltatia.ipc.bean

data class IPCDeviceMessageGroup(val deviceID: String = "",
                                 val channelID: Int = 0,
                                 val unreadCount: Int = 0,
                                 val latestMessage: IPCDeviceMessage)
