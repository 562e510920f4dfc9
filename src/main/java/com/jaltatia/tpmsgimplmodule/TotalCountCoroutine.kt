/*
 * Counts the stored messages of one type for a device that match the date and channel selection.
 * It then sends the count to the handler on the main dispatcher. No time window or unread flag is
 * set on this filter.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.IPCMessageFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TotalCountCoroutine(
    private val dateIds: IntArray,
    private val channelIds: IntArray,
    private val imp: MessageManagerProxyImp,
    private val deviceId: String,
    private val typeId: Int,
    private val handler: ResponseHandler<Int>
) {

    suspend fun run() {
        // The default filter is kept only when both arrays start with 0
        val filter = if (dateIds.isNotEmpty() && dateIds[0] == 0 &&
            (channelIds.isNotEmpty() && channelIds[0] == 0)
        ) {
            IPCMessageFilter()
        } else {
            imp.buildDeviceFilter(dateIds, channelIds)
        }
        // The count runs on the caller's dispatcher, and only the handler call moves to Main.
        val count = imp.countDeviceMessagesStatic(deviceId, typeId, filter)
        withContext(Dispatchers.Main) {
            TotalCountCallbackCoroutine(handler, count).run()
        }
    }
}
