/*
 * Pairs an upload's integer status with its nullable presigned URL and bucket and object names.
 */
package com.jaltatia.tplibcomm.bean

data class CollectMsgUploadState(
    val uploadStatus: Int,
    val presignedUrl: String?,
    val bucketName: String?,
    val objectName: String?
)
