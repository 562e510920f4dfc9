/*
 * Pairs one message type with its subtypes, which default to an empty list.
 */
package com.jaltatia.ipc.bean

data class IPCMessageTypeFilter(
    var messageType: Int = 0,
    val subTypes: MutableList<Int> = mutableListOf()
)
