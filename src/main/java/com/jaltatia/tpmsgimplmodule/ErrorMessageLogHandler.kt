/*
 * Failure handler that forwards the Throwable's message, or an empty string if it has none, with
 * code -1 and empty data, then logs the message.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog

/**
 * 请求异常时回调错误信息并记录日志
 */
private class ErrorMessageLogHandler(private val callback: ResponseHandler<String?>) :
    (kotlin.Throwable) -> kotlin.Unit {
    override fun invoke(it: Throwable) {
        val msg = it.message ?: ""
        callback.onResponse(-1, "", msg)
        TPLog.d(MessageManagerProxyImp.className, msg)
    }
}
