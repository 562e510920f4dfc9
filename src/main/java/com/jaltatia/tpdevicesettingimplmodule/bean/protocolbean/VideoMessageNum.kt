/*
 * Mutable video message counters for total, incoming, outgoing and unread, each defaulting to
 * zero.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VideoMessageNum(
    var totalCount: Int = 0,
    var incomingCount: Int = 0,
    var outgoingCount: Int = 0,
    var unreadCount: Int = 0,
)
