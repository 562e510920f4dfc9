/*
 * Reports any throwable as code and value -1, with its message text ("null" if absent).
 */
package cloudstorage

import callbacks.ResponseHandler

internal class IntErrorCallbackB(private val handler: ResponseHandler<Int>) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        handler.onResponse(-1, -1, it.message.toString())
    }
}
