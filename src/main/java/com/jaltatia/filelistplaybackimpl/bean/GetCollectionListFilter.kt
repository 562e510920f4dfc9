/*
 * Groups four optional criteria: device id, channel, source list and tag id.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetCollectionListFilter(
    val deviceId: String?,
    val channelId: Int?,
    val sourceList: ArrayList<Int>?,
    val tagId: Long?
)
