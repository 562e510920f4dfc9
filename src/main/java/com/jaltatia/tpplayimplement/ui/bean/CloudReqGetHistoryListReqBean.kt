/*
 * Request fields for a history list query, defaulting to -1 and empty strings when not given.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CloudReqGetHistoryListReqBean(
    val deviceId: String = "",
    val channelId: Int = -1,
    val startTimestamp: String = "",
    val endTimestamp: String = "",
    val limit: Int = -1
)
