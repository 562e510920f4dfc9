/*
 * Extends IPCBaseFilter with a mutable list of cloud times that starts empty.
 */
package com.jaltatia.ipc.bean

data class IPCServiceMessageFilter(
    var cloudTimes: MutableList<Long> = mutableListOf()
) : IPCBaseFilter()
