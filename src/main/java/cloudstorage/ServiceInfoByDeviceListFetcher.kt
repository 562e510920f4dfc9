/*
 * Fetches cloud storage service info for a list of device/channel pairs, one page of up to 20
 * devices per request, starting at index. Each page's results are appended to the caller's
 * serviceInfoList. When devices remain, the next start index, the same list and the same callback
 * go to bridgeFetchStoragePage. Each callback made here runs on the main dispatcher with whatever
 * has been gathered so far: code 0 when nothing is left, or the failing code and its message
 * otherwise.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.PelreRexServiceListResponseBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

suspend fun PelreRexServiceManagerImpl.fetchServiceInfoByDeviceList(
    index: Int,
    list: List<Pair<String, Int>>,
    coroutineScope: CoroutineScope,
    serviceInfoList: MutableList<CloudStorageServiceInfo>,
    callback: ResponseHandler<List<CloudStorageServiceInfo>>
) {
    // A negative start index is rejected with code -1 and the entries gathered so far.
    if (index < 0) {
        withContext(Dispatchers.Main) {
            callback.onResponse(-1, serviceInfoList, TPNetworkContext.getErrorMessage(-1))
        }
        return
    } else {
        if (list.size > index) {
            // At most 20 devices per request; the remainder is fetched as the next page
            val endIndex = if (list.size - index > 20) {
                // For example, with 45 devices, index 0 gives endIndex 20, index 20 gives 40, and
                // index 40 gives 45 because only 5 remain.
                index + 20
            } else {
                list.size
            }
            val jsonArray = JSONArray()
            for (i in index until endIndex) {
                val jsonObject1 = JSONObject()
                jsonObject1.put("deviceId", list[i].first)
                // Negative channel ids are sent as 0.
                jsonObject1.put("channelId", list[i].second.coerceAtLeast(0))
                jsonArray.put(jsonObject1)
            }
            val request = JSONObject()
            request.put("deviceInfoList", jsonArray)
            val response = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/taas/service/v1/",
                "getServiceInfoByDeviceList",
                request.toString(),
                "service.bizCloud"
            )
            if (response.first == 0) {
                val responseBean = TPGson.fromJson(
                    response.second,
                    PelreRexServiceListResponseBean::class.java
                )
                responseBean?.serviceInfoList?.let { infoList ->
                    infoList.forEach {
                        val cloudStorageServiceInfo: CloudStorageServiceInfo = it.transferForGetServiceByDeviceList(5)
                        // Every entry from this response is flagged as current before it joins the
                        // accumulated list.
                        cloudStorageServiceInfo.isCurrent = true
                        serviceInfoList.add(cloudStorageServiceInfo)
                    }
                }
                // endIndex is exclusive, so devices remain only when the list extends beyond it.
                if (list.size > endIndex) {
                    bridgeFetchStoragePage(
                        coroutineScope,
                        list,
                        endIndex,
                        serviceInfoList,
                        callback
                    )
                } else {
                    withContext(Dispatchers.Main) {
                        callback.onResponse(0, serviceInfoList, "")
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback.onResponse(
                        response.first,
                        serviceInfoList,
                        TPNetworkContext.getErrorMessage(response.first)
                    )
                }
            }
        } else {
            // This branch is reached when index is at or past the list size, including an empty
            // list; nothing is left to fetch, so success is reported.
            withContext(Dispatchers.Main) {
                callback.onResponse(0, serviceInfoList, "")
            }
        }
        return
    }
}
