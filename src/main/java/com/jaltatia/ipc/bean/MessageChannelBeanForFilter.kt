/*
 * Holds a channel ID, an alias and a selection flag that defaults to false; as a plain class, its
 * equality is identity.
 */
package com.jaltatia.ipc.bean

class MessageChannelBeanForFilter(var channelId: Int, var channelAlias: String, var isSelect: Boolean = false)
