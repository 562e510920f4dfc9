/*
 * Request body naming one device channel; defaults are an empty id and channel -1.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CloudReqClearAllHistoryReqBean(
    val deviceId: String = "",
    val channelId: Int = -1
)
