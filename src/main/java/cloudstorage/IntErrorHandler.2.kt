/*
 * Reports any throwable as code -1 and value -1 with its message text; a null message becomes the
 * string "null".
 */
package cloudstorage

import callbacks.ResponseHandler

class IntErrorHandler(private val handler: ResponseHandler<Int>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler.onResponse(
            -1,
            -1,
            it.message.toString()
        )
    }
}
