/*
 * Reports a string response to the handler. Code 0 gives empty data and message, while any other
 * code passes the raw body as data with the message for that code.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class StringResultHandler(private val g: ResponseHandler<String>) :
    Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            g.onResponse(0, "", "")
        } else {
            g.onResponse(
                it.first,
                it.second,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }
}
