/*
 * For each date ID, calls batchDeleteDeviceMessages once for each of eight days, starting at
 * startTime and stepping back one day at a time.
 */
package com.jaltatia.tpmsgimplmodule

import kotlinx.coroutines.CoroutineScope

internal class WeekStateCoroutine(
    private val dateIds: IntArray,
    private val imp: MessageManagerProxyImp,
    private val deviceId: String,
    private val channelIds: IntArray,
    private val typeIds: IntArray,
    private val startTime: Long
) {

    suspend fun run(scope: CoroutineScope) {
        for (date in dateIds) {
            // day runs from 0 to 7, so the time offsets go from startTime back to startTime − 7 ×
            // 86400000 ms. That makes eight calls per date ID, and the product is a Long.
            for (day in 0 until 8) {
                imp.batchDeleteDeviceMessages(
                    scope,
                    deviceId,
                    date,
                    channelIds,
                    typeIds,
                    startTime - day * 86400000L
                )
            }
        }
    }
}
