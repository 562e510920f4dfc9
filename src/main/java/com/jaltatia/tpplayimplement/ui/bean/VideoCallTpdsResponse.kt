/*
 * Holds a reply's error code, -1 unless set, and an optional string payload.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class VideoCallTpdsResponse(
    val errcode: Int = -1,
    val data: String? = null
)
