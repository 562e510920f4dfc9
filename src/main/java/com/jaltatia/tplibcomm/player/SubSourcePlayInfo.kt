/*
 * A sub channel's start inputs plus the render handle assigned at start.
 */
package com.jaltatia.tplibcomm.player

data class SubSourcePlayInfo (
    val channelId: Int,
    val eventDelegatePointer: Long,
    val renderHandle: Long = 0
)
