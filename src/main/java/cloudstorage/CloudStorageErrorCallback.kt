/*
 * On a thrown error, gives the handler code -1, the services collected so far and the throwable's
 * message, or "null" if it has none.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

class CloudStorageErrorCallback(
    private val handler: ResponseHandler<List<CloudStorageServiceInfo>>,
    private val services: MutableList<CloudStorageServiceInfo>,
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, services, throwable.message.toString())
    }
}
