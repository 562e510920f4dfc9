/*
 * Passes the count to the handler with status 0 and an empty message, in the same way as
 * TotalCountCallbackCoroutine.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler

internal class TotalCountReportCoroutine(
    private val handler: ResponseHandler<Int>,
    private val count: Int
) {

    fun run() {
        handler.onResponse(0, count, "")
    }
}
