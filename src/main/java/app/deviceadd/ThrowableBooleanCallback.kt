package app.deviceadd

import callbacks.ResponseHandler

class ThrowableBooleanCallback(private val callback: ResponseHandler<Boolean>)
    : ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        // Failure is reported as -1 and false, with the throwable's toString as message.
        callback.onResponse(-1, false, p1.toString())
    }
}
