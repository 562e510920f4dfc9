/*
 * Adapts a code and text Pair to a ResponseHandler, adding TPNetworkContext's error message for
 * that code.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class FaceErrorCallback(private val callback: ResponseHandler<String?>) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(pair: Pair<Int, String>) {
        callback.onResponse(pair.first, pair.second, TPNetworkContext.getErrorMessage(pair.first))
    }
}
