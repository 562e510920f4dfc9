/*
 * Reports a throwable as code -1 with null service info and its message text. It does nothing when
 * the handler is null.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

class ServiceInfoErrorHandler(private val handler: ResponseHandler<CloudStorageServiceInfo>?) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler?.onResponse(
            -1,
            null,
            it.message.toString()
        )
    }
}
