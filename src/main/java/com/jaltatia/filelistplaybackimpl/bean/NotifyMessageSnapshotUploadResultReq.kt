/*
 * Carries the ids, storage bucket and object, key id and status reported for a message snapshot
 * upload; only channelNum may be null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class NotifyMessageSnapshotUploadResultReq(
    val fileId: Long,
    val taskTime: Long,
    val msgIndex: Long,
    val deviceId: String,
    val channelNum: String?,
    val bucketName: String,
    val objectName: String,
    val secretKeyId: String,
    val uploadStatus: Int
)
