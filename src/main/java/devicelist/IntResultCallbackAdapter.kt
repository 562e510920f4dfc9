/*
 * Wraps an Int callback as a string response handler, passing on only the error code.
 */
package devicelist

import callbacks.ResponseHandler

class IntResultCallbackAdapter(
    private val callback: (Int) -> Unit,
) : ResponseHandler<String> {
    override fun onResponse(errorCode: Int, res: String, error: String) {
        callback(errorCode)
    }
}
