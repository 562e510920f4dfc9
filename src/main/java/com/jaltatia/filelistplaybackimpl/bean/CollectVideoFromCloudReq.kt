/*
 * Request fields have no defaults; only extraContent accepts null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class CollectVideoFromCloudReq(
    val deviceId: String,
    val channelId: Int,
    val timestamp: Long,
    val source: Int,
    val extraContent: String?
)
