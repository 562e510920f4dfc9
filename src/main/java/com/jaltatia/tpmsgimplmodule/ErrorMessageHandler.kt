/*
 * Reports any throwable to the callback as code -1 and false, with its message or empty text.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler

internal class ErrorMessageHandler(private val callback: ResponseHandler<Boolean>) :
    Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, false, it.message ?: "")
    }
}
