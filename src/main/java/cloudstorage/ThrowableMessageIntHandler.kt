/*
 * Reports a throwable as code and value -1 with its message text; a null message turns into
 * "null".
 */
package cloudstorage

import callbacks.ResponseHandler

class ThrowableMessageIntHandler(private val handler: ResponseHandler<Int>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler.onResponse(
            -1,
            -1,
            it.message.toString()
        )
    }
}
