/*
 * Reports a throwable as code -1, value -1 and its message, which is "null" when absent.
 */
package cloudstorage

import callbacks.ResponseHandler

internal class ThrowableCallback(private val callback: ResponseHandler<Int>) :Function1<Throwable,Unit> {

    override fun invoke(it: Throwable) {
        callback.onResponse(-1, -1,it.message.toString())
    }
}
