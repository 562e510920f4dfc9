/*
 * Reports a failed diary-entry request as code -1, an empty string and the throwable's message.
 */
package com.jaltatia.deviceinfoliststorage

import callbacks.ResponseHandler

internal class DecorationDiaryEntryErrorHandler(val handler: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        handler.onResponse(-1, "", t.message.toString())
    }
}
