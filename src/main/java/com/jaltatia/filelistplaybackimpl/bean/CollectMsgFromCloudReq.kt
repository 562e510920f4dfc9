/*
 * Bundles device, channel, message index, timestamp and file type with optional video or snapshot
 * details; no property has a default, so callers pass every argument.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tplibcomm.bean.CollectMsgSnapshotInfo
import com.jaltatia.tplibcomm.bean.CollectMsgVideoFileInfo

data class CollectMsgFromCloudReq(
    val deviceId: String,
    val channelNum: String?,
    val msgIndex: Long,
    val msgTimestamp: Long,
    val fileType: Int,
    val videoFileInfo: CollectMsgVideoFileInfo?,
    val snapshotFileInfo: CollectMsgSnapshotInfo?,
    val extraContent: String?
)
