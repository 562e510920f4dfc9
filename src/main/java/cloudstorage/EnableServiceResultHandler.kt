/*
 * Turns an enable or disable request result, a code and body pair, into a single ResponseHandler
 * call.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler
import kotlin.Pair

internal class EnableServiceResultHandler(
    private val serviceId: String,
    private val channelId: Int,
    private val enable: Boolean,
    private val callback: ResponseHandler<Int>,
) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        // On code 0, the cached entry for this service and channel, if one exists, gets state 1
        // when enabling or 2 when disabling.
        if (it.first == 0) {
            (CloudStorageServiceManagerImpl.serviceInfoCache[serviceId to channelId])?.state =
                if (enable) 1 else 2
            callback.onResponse(0, 0, "")
        } else {
            callback.onResponse(
                it.first,
                it.first,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }
}
