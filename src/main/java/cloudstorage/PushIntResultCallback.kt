/*
 * Code 0 gives the handler value 0 and an empty message. Any other code is echoed as both code and
 * value, with its looked-up error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class PushIntResultCallback(private val handler: ResponseHandler<Int>) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            handler.onResponse(0, 0, "")
        } else {
            handler.onResponse(it.first, it.first, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
