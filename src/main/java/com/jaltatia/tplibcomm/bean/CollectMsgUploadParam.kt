/*
 * Groups nullable fields for one upload: file id, presigned URL, storage bucket and object, task
 * time, and encryption settings.
 */
package com.jaltatia.tplibcomm.bean

data class CollectMsgUploadParam(
    val fileId: Long?,
    val presignedUrl: String?,
    val bucketName: String?,
    val objectName: String?,
    val taskTime: Long?,
    val encryptParam: CollectMsgUploadEncryptParam?
)
