/*
 * Immutable record of count, duration and size, with timeStamp defaulting to -1.
 */
package com.jaltatia.tplibcomm.bean

data class CloudVideoDataBean(
    val timeStamp: Long = -1,
    val count: Int = 0,
    val duration: Long = 0,
    val size: Long = 0
)
