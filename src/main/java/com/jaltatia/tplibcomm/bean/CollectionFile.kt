/*
 * Carries one file record's fields, from timestamps and size to URLs, key, device, channel,
 * metadata and tags; all are nullable without defaults, so every argument must be passed.
 */
package com.jaltatia.tplibcomm.bean

data class CollectionFile(
    val fileId: Long?,
    val fileStatus: Int?,
    val fileType: Int?,
    val startTimestamp: Long?,
    val fileSize: String?,
    val duration: Int?,
    val baseUrl: String?,
    val imageUrl: String?,
    val encryptionKey: String?,
    val deviceId: String?,
    val channelId: Int?,
    val extraContent: String?,
    val metaMap: Map<String, String>?,
    val collectedTime: Long?,
    val tags: ArrayList<Long>?
)
