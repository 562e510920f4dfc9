/*
 * Asks for a device channel's history count; limit stays null unless set.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CloudReqGetHistoryCountReqBean(
    val deviceId: String = "",
    val channelId: Int = -1,
    val limit: Int? = null
)
