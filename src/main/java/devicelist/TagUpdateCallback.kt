/*
 * Forwards a device count result to the string handler only when it failed or its result equals 1,
 * passing an empty body.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class TagUpdateCallback(private val callback: ResponseHandler<String>) : ResponseHandler<Int> {
    override fun onResponse(errCode: Int, res: Int, error: String) {
        if (errCode != 0 || res == 1)
            callback.onResponse(errCode, "", TPNetworkContext.getErrorMessage(errCode))
    }
}
