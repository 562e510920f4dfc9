/*
 * Reports a failed group-rename call to the handler as code -1 with the throwable's text, then
 * logs it.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog

class CloudUpdateGroupNameFailureHandler(private val handler: ResponseHandler<String>): (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        handler.onResponse(-1, "", it.toString())
        TPLog.d("devicelist_manager", "UpdateDeviceGroupNamep_failed")
    }
}
