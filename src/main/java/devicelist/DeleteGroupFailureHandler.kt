/*
 * Handles a failed device-group deletion: it reports code -1 with the error's string form, then
 * writes a debug log line.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog

class DeleteGroupFailureHandler(
    private val callback: ResponseHandler<String>
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        callback.onResponse(-1, "", error.toString())
        TPLog.d("devicelist_manager", "deleteDeviceGroup_failed")
    }
}
