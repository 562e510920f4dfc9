/*
 * Maps any throwable to a failed Boolean response with code -1, a false value and the throwable's
 * text.
 */
package app.deviceadd

import callbacks.ResponseHandler

class ThrowableBooleanCallback(private val callback: ResponseHandler<Boolean>)
    : ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1, false, throwable.toString())
    }
}
