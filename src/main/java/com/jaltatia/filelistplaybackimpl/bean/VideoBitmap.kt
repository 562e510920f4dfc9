/*
 * Groups an event type, a bitmap held as a string, and a timestamp into one value.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class VideoBitmap(
    val eventType: Int,
    val bitmap: String,
    val timestamp: Long
)
