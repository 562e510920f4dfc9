/*
 * Passes only a request's result code to a string handler, never its body. Success gets an empty
 * value and message, and any other code gets the error message looked up with 4.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class StringResultCallback2(private val callback: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            callback.onResponse(result.first, "", "")
        } else {
            callback.onResponse(
                result.first,
                "",
                TPNetworkContext.getErrorMessage(
                    result.first,
                    4
                )
            )
        }
    }
}
