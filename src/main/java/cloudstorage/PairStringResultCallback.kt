/*
 * Code 0 gives the handler an empty value and message. Otherwise the handler gets the code, the
 * raw response body as its value, and that code's error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class PairStringResultCallback(private val handler: ResponseHandler<String?>) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            handler.onResponse(0, "", "")
        } else {
            handler.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
