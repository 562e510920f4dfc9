/*
 * Reports failures to the callback as code -1, with the throwable's message as the error text.
 */
package app.account.cloud

import callbacks.ResponseHandler

class ThrowableResultHandler3(private val callback: ResponseHandler<String>): (Throwable) -> Unit{
    override fun invoke(throwable: Throwable) {
        callback.onResponse(-1,"",throwable.message.toString())
    }
}
