/*
 * Hands the state of a transfer-family response to the callback as its code, with empty data and
 * an empty message.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.TransferFamilyResponse

internal class TransferFamilyResultFinish(
    private val response: TransferFamilyResponse,
    private val callback: ResponseHandler<String>
) {
    fun run() {
        callback.onResponse(
            response.state,
            "",
            ""
        )
    }
}
