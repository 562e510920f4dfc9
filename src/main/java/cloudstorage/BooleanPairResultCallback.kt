/*
 * Reports a request result to a ResponseHandler. Code 0 yields the two constructor flags as a pair
 * with an empty message; any other code yields that code, null and its looked-up error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class BooleanPairResultCallback(private val handler: ResponseHandler<Pair<Boolean, Boolean>?>, private val firstFlag: Boolean, private val secondFlag: Boolean) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            handler.onResponse(0, Pair(firstFlag, secondFlag), "")
        } else {
            handler.onResponse(it.first, null, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
