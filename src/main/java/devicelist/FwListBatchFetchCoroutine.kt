/*
 * Fetches firmware lists for device IDs from the cloud in batches of up to 25, then hands the
 * combined entries to the callback on the main thread. Each sent batch is removed from the passed
 * list, so the caller's list ends empty.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchReqBean
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchResBean
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FwListBatchFetchCoroutine(
    private val deviceIds: ArrayList<String>,
    private val callback: ResponseHandler<List<FwListBatchInfoBean>?>
) {
    suspend fun run() {
        var temp: List<String>
        val result = ArrayList<FwListBatchInfoBean>()
        while(true) {
            // Requests are sent in batches of at most 25 device IDs
            val batchSubList = if (deviceIds.size > 25) {
                // With 60 IDs the batches are 25, 25 and 10; an empty list still sends one request
                // with no IDs.
                deviceIds.subList(0, 25)
            } else {
                deviceIds
            }
            var reqJson = TPGson.toJson(FwListBatchReqBean(ArrayList(batchSubList)))
            if (reqJson == null) {
                return
            }
            val resPair = TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getFwListByDeviceIds", reqJson)
            // A nonzero code reports that code with a null result and drops the entries from
            // earlier batches.
            if (resPair.first != 0) {
                withContext(Dispatchers.Main) {
                    callback.onResponse(
                        resPair.first,
                        null,
                        TPNetworkContext.getErrorMessage(resPair.first)
                    )
                }
                return
            }
            TPGson.fromJson(resPair.second, FwListBatchResBean::class.java)?.deviceList?.let {
                result.addAll(it)
            }
            temp = batchSubList
            // subList is a view of deviceIds, so it is copied to a set before removeAll changes
            // the backing list.
            deviceIds.removeAll(temp.toSet())
            if (deviceIds.isEmpty()) {
                break
            }
        }
        withContext(Dispatchers.Main) {
            callback.onResponse(0, result, "")
        }
    }
}
