/*
 * Logs a failed add-home call, then reports it to the callback as code -1, empty data and the
 * error's string form.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog

internal class AddHomeFailureHandler(
    private val callback: ResponseHandler<String>
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        TPLog.d("devicelist_manager", "addHome_failed")
        callback.onResponse(
            -1,
            "",
            "$error"
        )
    }
}
