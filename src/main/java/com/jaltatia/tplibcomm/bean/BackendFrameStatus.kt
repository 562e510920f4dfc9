/*
 * Parsed per-algorithm display flags, non-null, built by
 * BackendFrameStatusBean.toBackendFrameStatus.
 */
package com.jaltatia.tplibcomm.bean

data class BackendFrameStatus(
    val algoId: Int,
    val boxDisplayEnabled: Boolean,
    val regionDisplayEnabled: Boolean
)
