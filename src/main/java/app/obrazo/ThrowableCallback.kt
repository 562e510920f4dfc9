package app.obrazo

import callbacks.ResponseHandler

internal class ThrowableCallback(private val callback: ResponseHandler<String>) :
    (Throwable) -> Unit {
    /**
     * Every failure becomes code -1 with empty data and the exception text as message.
     */
    override fun invoke(p1: Throwable) {
        callback.onResponse(-1, "", p1.toString())
    }
}
