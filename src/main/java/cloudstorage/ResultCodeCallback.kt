/*
 * Maps a request's result code onto an Int handler and ignores the response text; code 0 reports
 * success with value 0 and no message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ResultCodeCallback(
    private val handler: ResponseHandler<Int>
): (Pair<Int, String>) -> Unit{
    override fun invoke(it: Pair<Int, String>) {
        when (it.first) {
            0 -> {
                handler.onResponse(0, 0, "")
            }
            else -> {
                // A failure repeats the code as the value, so code -5 gives onResponse(-5, -5, the
                // message for -5).
                handler.onResponse(it.first, it.first,
                    TPNetworkContext.getErrorMessage(it.first))
            }
        }
    }
}
