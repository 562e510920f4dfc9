/*
 * Describes a video span by integer type and start timestamp; only the end timestamp may be null.
 */
package com.jaltatia.tplibcomm.bean

data class CollectMsgVideoFileInfo(
    val videoType: Int,
    val startTimestamp: Long,
    val endTimestamp: Long?
)
