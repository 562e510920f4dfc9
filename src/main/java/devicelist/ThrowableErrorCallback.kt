/*
 * Reports any throwable to an optional handler as -1 with the throwable's text.
 */
package devicelist

import callbacks.ResponseHandler

internal class ThrowableErrorCallback(private val callback: ResponseHandler<String>?) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        callback?.onResponse(-1,"", it.toString())
    }
}
