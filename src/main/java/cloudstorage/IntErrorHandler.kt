/*
 * Reports a thrown error to the handler as code -1, data -1 and its message as text.
 */
package cloudstorage

import callbacks.ResponseHandler

class IntErrorHandler(private val g: ResponseHandler<Int>) :
    Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        g.onResponse(-1, -1, it.message.toString())
    }
}
