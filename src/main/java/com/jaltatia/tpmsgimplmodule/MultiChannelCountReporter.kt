/*
 * Suspending step that reports the total held in the shared counter, with code 0 and an empty
 * message.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import kotlin.jvm.internal.Ref

/**
 * 回调多通道消息总数
 */
private class MultiChannelCountReporter(
    private val callback: ResponseHandler<Int>,
    private val totalMsgCount: Ref.IntRef
) {
    suspend operator fun invoke() {
        callback.onResponse(0, totalMsgCount.element, "")
    }
}
