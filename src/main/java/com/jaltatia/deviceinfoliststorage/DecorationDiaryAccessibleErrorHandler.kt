/*
 * Reports a failed accessibility check to the callback as code -1, false and the throwable's
 * message.
 */
package com.jaltatia.deviceinfoliststorage

import callbacks.ResponseHandler

internal class DecorationDiaryAccessibleErrorHandler(val handler: ResponseHandler<Boolean>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler.onResponse(-1, false, it.message.toString())
    }
}
