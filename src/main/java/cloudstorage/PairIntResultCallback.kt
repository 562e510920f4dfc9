/*
 * Maps a request result onto an integer handler. Code 0 gives value 0 and an empty message; any
 * other code becomes both code and value, with its error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class PairIntResultCallback(private val handler: ResponseHandler<Int>) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0)
            handler.onResponse(0, 0, "")
        else handler.onResponse(it.first, it.first, TPNetworkContext.getErrorMessage(it.first))
    }
}
