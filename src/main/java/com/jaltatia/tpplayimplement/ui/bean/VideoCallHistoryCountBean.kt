/*
 * Holds total, incoming and outgoing call counts, each null when absent.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class VideoCallHistoryCountBean(
    val count: Int? = null,
    val incomingCount: Int? = null,
    val outgoingCount: Int? = null
)
