/*
 * Holds one recorded event's type, ID, path and optional parameters; defaults are Invalid and
 * empty.
 */
package com.jaltatia.tpdatastatistics.bean

internal data class CacheEventInfo(
    val type: RecordEventType = RecordEventType.Invalid,
    val eventId: String = "",
    val path: String = "",
    val params: Map<String, String>? = null
)
