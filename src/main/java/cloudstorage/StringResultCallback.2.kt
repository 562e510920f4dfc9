/*
 * Passes a result to a String handler. On code 0 the data is the literal "Success" and the message
 * slot carries the response body. Otherwise the data is empty and the message is looked up from
 * the code.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class StringResultCallback(private val handler: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            handler.onResponse(result.first, "Success", result.second)
        } else {
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first, 4))
        }
    }
}
