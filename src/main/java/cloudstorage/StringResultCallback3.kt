/*
 * Forwards a (code, body) result to a string callback with an empty value. On code 0 the body
 * becomes the message; any other code sends TPNetworkContext's error text for that code instead.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class StringResultCallback3(private val callback: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(pair: Pair<Int, String>) {
        if (pair.first == 0)
            callback.onResponse(pair.first, "", pair.second)
        else
            callback.onResponse(
                pair.first, "",
                TPNetworkContext.getErrorMessage(
                    pair.first,
                    4
                )
            )
    }
}
