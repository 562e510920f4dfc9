/*
 * Forwards a result pair's code and string to the callback with an empty third argument; a null
 * callback skips it.
 */
package devicelist

import callbacks.ResponseHandler

class PairResultCallback(
    private val callback: ResponseHandler<String>?
) : (Pair<Int, String>) -> Unit {

    override fun invoke(result: Pair<Int, String>) {
        callback?.onResponse(result.first, result.second, "")
    }
}
