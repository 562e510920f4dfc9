/*
 * Reports a thrown error to a Pair-typed ResponseHandler as code -1 with no data.
 */
package cloudstorage

import callbacks.ResponseHandler

class PairFailureHandler(
    private val callback: ResponseHandler<Pair<Boolean, Boolean>?>
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onResponse(-1, null, error.message.toString())
    }
}
