/*
 * Carries nullable collect status, file id, presigned URL, bucket and object names, task time and
 * encryption parameters.
 */
package com.jaltatia.tplibcomm.bean

data class CollectMsgResult(
    val collectStatus: Int?,
    val fileId: Long?,
    val presignedUrl: String?,
    val bucketName: String?,
    val objectName: String?,
    val taskTime: Long?,
    val encryptParam: CollectMsgUploadEncryptParam?
)
