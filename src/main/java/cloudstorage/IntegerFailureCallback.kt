/*
 * Reports a throwable as code -1 with value 0; a null message becomes "null".
 */
package cloudstorage

import callbacks.ResponseHandler

internal class IntegerFailureCallback(private val handler: ResponseHandler<Int>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, 0, throwable.message.toString())
    }
}
