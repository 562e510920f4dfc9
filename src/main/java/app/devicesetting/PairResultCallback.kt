/*
 * Passes the first element of a result pair as the code to an optional handler, discarding the
 * string element.
 */
package app.devicesetting

import callbacks.ResponseHandler

class PairResultCallback(private val callback: ResponseHandler<Unit>?) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(result: Pair<Int, String>) {
        if (callback != null) {
            callback.onResponse(result.first, Unit, "")
        }
    }
}
