/*
 * Reports any thrown error to a string handler as code -1, an empty value and the message looked
 * up for -1.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class StringErrorCallback(private val callback: ResponseHandler<String>) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        callback.onResponse(
            -1,
            "",
            TPNetworkContext.getErrorMessage(-1)
        )
    }
}
