/*
 * Reports any throwable as code -1 with its message, which becomes "null" when absent.
 */
package app.account.cloud

import callbacks.ResponseHandler

internal class RegisterErrorCallback(private val callback: ResponseHandler<String>) : (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, "", it.message.toString())
    }
}
