/*
 * Reports any throwable to the callback as code -1 with an empty result and the throwable's string
 * form.
 */
package devicelist

import callbacks.ResponseHandler

class ThrowableErrorCallback2(
    private val callback: ResponseHandler<String>
) : Function1<Throwable, Unit> {
    @Override
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, "", it.toString())
    }
}
