/*
 * Reports a cloud result's code with empty data and the message TPNetworkContext maps that code
 * to.
 */
package devicelist

import callbacks.ResponseHandler

import com.jaltatia.tpnetworkutil.TPNetworkContext

class PairDeviceErrorCallback(private val callback: ResponseHandler<String>) : (Pair<Int, String>) -> Unit{
    override fun invoke(it: Pair<Int, String>) {
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
