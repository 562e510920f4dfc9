/*
 * Reports a failed order update as code -1, empty data and the throwable's string as the message.
 */
package devicelist

import callbacks.ResponseHandler

import com.jaltatia.log.TPLog

class UpdateOrderFailCallback(private val callback:ResponseHandler<String>): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        TPLog.d("devicelist_manager", "updateOrder_failed")
        callback.onResponse(-1, "", "$throwable")
    }
}
