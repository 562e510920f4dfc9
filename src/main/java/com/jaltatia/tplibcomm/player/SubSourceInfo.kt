/*
 * Pairs a sub channel id with its event delegate pointer for sync start.
 */
package com.jaltatia.tplibcomm.player

data class SubSourceInfo(
    val channelId: Int,
    val eventDelegatePointer: Long
)
