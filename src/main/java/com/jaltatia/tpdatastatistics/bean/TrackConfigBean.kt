/*
 * Nullable config entry linking an event ID and type to a page, view path, data paths and term
 * IDs.
 */
package com.jaltatia.tpdatastatistics.bean

data class TrackConfigBean(
    val eventID: String? = null,
    val eventType: String? = null,
    val pageName: String? = null,
    val viewPath: String? = null,
    val dataPaths: Map<String, String>? = null,
    val termIDs: List<String>? = null
)
