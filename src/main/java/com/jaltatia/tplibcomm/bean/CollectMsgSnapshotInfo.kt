/*
 * Describes one snapshot by type code, file size and an optional resource string.
 */
package com.jaltatia.tplibcomm.bean

data class CollectMsgSnapshotInfo(
    val snapshotType: Int,
    val fileSize: Long,
    val resource: String?
)
