/*
 * Adapts an integer-result handler to a string one, forwarding only when the code is nonzero or
 * the result is 1.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class RequestCallbackAdapter(
    private val callback: ResponseHandler<String>
) : ResponseHandler<Int> {

    override fun onResponse(errorCode: Int, result: Int, error: String) {
        if (errorCode != 0 || result == 1) {
            callback.onResponse(errorCode, "", TPNetworkContext.getErrorMessage(errorCode))
        }
    }
}
