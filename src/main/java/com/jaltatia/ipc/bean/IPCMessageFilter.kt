/*
 * Carries message query criteria: two index bounds defaulting to -1, cloud index lists to include
 * or exclude, a per-date flag, type filters and channel IDs.
 */
package com.jaltatia.ipc.bean

/**
 * Because this is a data class, copy() is shallow, so a copy shares these mutable lists with its
 * source.
 */
data class IPCMessageFilter(
    var lessThanIndex: Long = -1L,
    val lessThanOrEqualToIndex: Long = -1L,
    var cloudIndexes: MutableList<Long> = mutableListOf(),
    var excludeCloudIndex: MutableList<Long> = mutableListOf(),
    val onlyOneForEachDate: Boolean = false,
    val typesFilter: MutableList<IPCMessageTypeFilter> = mutableListOf(),
    val channelIds: MutableList<Int> = mutableListOf()
) : IPCBaseFilter()
