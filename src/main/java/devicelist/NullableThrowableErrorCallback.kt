/*
 * Reports a throwable to an optional callback as code -1 with its string form; with a null
 * callback it is dropped.
 */
package devicelist

import callbacks.ResponseHandler

class NullableThrowableErrorCallback(
    private val callback: ResponseHandler<String>?
) : Function1<Throwable, Unit> {

    @Override
    override fun invoke(it: Throwable) {
        if (callback != null) {
            callback.onResponse(-1, "", it.toString())
        }
    }
}
