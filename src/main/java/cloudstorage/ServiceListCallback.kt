/*
 * Handles one page of a paged service lookup. A successful response is parsed and its services are
 * added to the shared list, and then either the next batch is requested or the handler gets the
 * full list. The services list is carried across pages, so every page adds to the same collection,
 * and an error reply still includes what earlier pages gathered.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServiceListResponseBean
import kotlinx.coroutines.CoroutineScope

internal class ServiceListCallback(
    private val deviceIds: List<String>,
    private val pageSize: Int,
    private val scope: CoroutineScope,
    private val channelIds: IntArray,
    private val services: MutableList<CloudStorageServiceInfo>,
    private val handler: ResponseHandler<List<CloudStorageServiceInfo>>,
) : (Pair<Int, String>) -> Unit {

    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val response = TPGson.fromJson(it.second, ServiceListResponseBean::class.java)
            response?.run {
                this.serviceList?.forEach { bean ->
                    val info = bean.transferForGetServiceByDeviceList()
                    // Every service from this response is flagged current before it is collected.
                    info.isCurrent = true
                    services.add(info)
                }
            }
            // When the ids exceed the page size, the batch call continues with the same shared
            // list and handler instead of replying now.
            if (deviceIds.size > pageSize) {
                CloudStorageServiceManagerImpl.getServiceInfoBatch(
                    scope,
                    deviceIds,
                    channelIds,
                    pageSize,
                    services,
                    handler
                )
            }
            else {
                handler.onResponse(0, services, "")
            }
        }
        else {
            handler.onResponse(it.first, services,
                TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
