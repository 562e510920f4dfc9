/*
 * Turns a failed add-group call into a debug log line and a -1 response carrying the throwable's
 * text.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog

class CloudAddGroupFailureHandler(private val handler: ResponseHandler<String>): (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        TPLog.d("devicelist_manager", "addDeviceGroup_failed")
        handler.onResponse(-1, "", it.toString()) }
}
