/*
 * Turns the Int result of a device-count fetch into a String-handler report. The handler is called
 * only when the HTTP code is nonzero or the data code equals 1, and it then receives empty data
 * and the network layer's message for the HTTP code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class UpdateTagCallback(private val callback: ResponseHandler<String>) : ResponseHandler<Int> {
    override fun onResponse(httpStatusCode: Int, data: Int, message: String) {
        val dataCode = (data as Number).toInt()
        onResult(httpStatusCode, dataCode, message)
    }

    fun onResult(httpStatusCode: Int, dataCode: Int, message: String) {
        if (httpStatusCode != 0 || dataCode == 1) {
            callback.onResponse(httpStatusCode, "", TPNetworkContext.getErrorMessage(httpStatusCode))
        }
    }
}
