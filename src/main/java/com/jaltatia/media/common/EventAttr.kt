/*
 * Describes an event by its timestamp, count, type codes, snapshot and background URLs and message
 * IDs.
 */
package com.jaltatia.media.common

import java.util.ArrayList

/**
 * Every field has a default, so EventAttr() builds an empty record.
 */
data class EventAttr(
    val timestamp: Long = 0L,
    val eventNum: Int = 0,
    val eventTypes: IntArray = IntArray(0),
    val strSnapshotUrl: String = "",
    val strBackgroundUrl: String = "",
    val msgIDList: ArrayList<String> = arrayListOf()
)
