/*
 * Counts messages across channels for one cloud device and reports the total on the main thread. A
 * filter is built from the type arrays unless both start with 0, and it is optionally narrowed to
 * a single day. The same filter is then applied to every channel in chanList.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.IPCMessageFilter
import com.jaltatia.util.TPTimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun totalNumOfMessageInfoCoroutine(
    resource: IntArray,
    resource2: IntArray,
    manager: MessageManagerProxyImp,
    time: Long?,
    chanList: IntArray,
    cloudId: String,
    callback: ResponseHandler<Int>
) {
    var filter: IPCMessageFilter = IPCMessageFilter()
    // A leading 0 in both type arrays keeps the unfiltered default
    if (!(resource.isNotEmpty() && resource[0] == 0 && resource2.isNotEmpty() && resource2[0] == 0)) {
        filter = manager.buildDeviceFilter(resource, resource2)
    }
    time?.let { it1 ->
        val calendar = TPTimeUtils.ignoreTimeInADay(it1)
        val timeInMillis = calendar.timeInMillis
        // Limit the filter to the whole day containing the given time
        filter.greaterThanOrEqualToTime = timeInMillis
        filter.lessThanTime = timeInMillis + 86400000L
    }
    var messageCount = 0
    for (channel in chanList) {
        // Counting runs in the caller's coroutine context, and an empty chanList reports 0.
        manager.countDeviceMessagesStatic(cloudId, channel, filter).also { messageCount += it }
    }
    withContext(Dispatchers.Main) {
        callback.onResponse(0, messageCount, "")
    }
}
