/*
 * Open base for time-range filters in which every time bound defaults to -1 and only
 * lessThanOrEqualToTime is read-only after construction.
 */
package com.jaltatia.ipc.bean

open class IPCBaseFilter(var greaterThanTime: Long = -1,
                         var greaterThanOrEqualToTime: Long = -1,
                         var lessThanTime: Long = -1,
                         val lessThanOrEqualToTime: Long = -1,
                         var isOnlyUnread: Boolean = false)
