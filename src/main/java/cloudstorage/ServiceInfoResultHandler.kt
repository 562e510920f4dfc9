/*
 * Handles a service-info result pair. On status 0 it parses the body into ServiceResponseBean,
 * converts it with transfer(0), stores it in CloudStorageServiceManagerImpl.serviceInfoCache under
 * the (name, id) key, and then reports it. A failed parse reports -1 with null, and a nonzero
 * status is forwarded with its error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServiceResponseBean

class ServiceInfoResultHandler(
    private val name: String,
    private val id: Int,
    private val handler: ResponseHandler<CloudStorageServiceInfo?>?
) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            // apply returns the parsed bean itself, so the elvis branch runs only when parsing
            // yields null, even when handler is null.
            TPGson.fromJson(
                it.second,
                ServiceResponseBean::class.java
            )?.apply {
                CloudStorageServiceManagerImpl.serviceInfoCache[Pair(name, id)] =
                    this.transfer(
                        0
                    )
                // The value reported is read back from the cache, so the caller gets exactly what
                // was just stored for this key.
                handler?.onResponse(
                    0,
                    CloudStorageServiceManagerImpl.serviceInfoCache[Pair(name, id)],
                    ""
                )
            }
                ?: handler?.onResponse(
                    -1,
                    null,
                    TPNetworkContext.getErrorMessage(-1)
                )
        } else {
            handler?.onResponse(
                it.first,
                null,
                TPNetworkContext.getErrorMessage(it.first)
            )
        }
    }


}
