/*
 * Reports a failed image-count request as code -1, a count of zero and the throwable's message.
 */
package com.jaltatia.deviceinfoliststorage

import callbacks.ResponseHandler

internal class FetchedImgCountErrorHandler(val handler: ResponseHandler<Int>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler.onResponse(-1, 0, it.message.toString())
    }
}
