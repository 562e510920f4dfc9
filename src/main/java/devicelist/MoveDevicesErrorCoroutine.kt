/*
 * Reports a failed tag update by passing the failing code, empty data and the network layer's
 * message for that code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal fun moveDevicesErrorCoroutine(callback: ResponseHandler<String>, httpCode: Int) {
    callback.onResponse(httpCode, "", TPNetworkContext.getErrorMessage(httpCode))
}
