/*
 * Gathers transferable devices page by page into a beans list supplied by the caller. Each
 * successful page is parsed and added in full; the next batch is then requested while the ids
 * exceed the page size, and otherwise the handler gets the gathered list. On an error code the
 * handler receives the code, its message and the beans collected so far.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.ServeTransBean
import com.jaltatia.tpserviceimplmodule.bean.TransferDeviceListResponseBean

internal class TransferableDeviceListPageCallback(
    private val deviceIds: List<String>,
    private val pageSize: Int,
    private val channelIds: IntArray,
    private val beans: MutableList<ServeTransBean>,
    private val handler: ResponseHandler<List<ServeTransBean>>,
    private val tag: String
): (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            // A body that fails to parse adds nothing, but paging or the reply still goes ahead.
            TPGson.fromJson(it.second, TransferDeviceListResponseBean::class.java)?.run {
                beans.addAll(this.deviceList)
            }
            if (deviceIds.size > pageSize) {
                CloudStorageServiceManagerImpl.getServiceTransferBatch(
                    deviceIds,
                    channelIds,
                    pageSize,
                    beans,
                    handler,
                    tag)
            }
            else {
                handler.onResponse(0, beans, "")
            }
        }
        else {
            handler.onResponse(it.first, beans,
                TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
