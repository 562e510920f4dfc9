/*
 * Reports any throwable to a Long handler as code -1, value 0 and an empty message.
 */
package cloudstorage

import callbacks.ResponseHandler

internal class LongFailureCallback(private val callback: ResponseHandler<Long>) :
    Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, 0, "")
    }

}
