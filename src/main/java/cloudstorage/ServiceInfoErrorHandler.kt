/*
 * Reports a thrown error to the optional handler as code -1 with null data; nothing happens when
 * the handler is null.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

class ServiceInfoErrorHandler(private val g: ResponseHandler<CloudStorageServiceInfo?>?) :
    Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        g?.onResponse(-1, null, it.message.toString())
    }
}
