/*
 * Handles one page of the service list. On success it parses the response, appends the services to
 * the list cached for the device and channel, and advances the shared offset by the page size. A
 * refresh first empties the list cache, drops this channel's cached service and resets the offset
 * to zero, so the page starts a new listing. Failures pass the code and its message to the
 * callback.
 */
package cloudstorage

import android.text.TextUtils
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.ServiceListResponseBean

internal class ServiceListResultHandler(
    private val isRefresh: Boolean,
    private val cloudDeviceId: String,
    private val channelId: Int,
    private val callback: ResponseHandler<Int>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            val currentServiceId = CloudStorageServiceManagerImpl.serviceInfoCache[Pair(cloudDeviceId, channelId)]?.serviceID
            if (isRefresh) {
                // This clears the lists for every device and channel, not only this one.
                CloudStorageServiceManagerImpl.serviceInfoListCache.clear()
                CloudStorageServiceManagerImpl.serviceInfoCache.remove(Pair(cloudDeviceId, channelId))
                CloudStorageServiceManagerImpl.cloudListOffset = 0
            }
            val responseBean = TPGson.fromJson(result.second, ServiceListResponseBean::class.java)
            // A null bean or a null list adds 0. For example, an offset of 20 plus a 10-item page
            // gives 30.
            CloudStorageServiceManagerImpl.cloudListOffset += responseBean?.serviceList?.size ?: 0
            val list = ArrayList<CloudStorageServiceInfo>()
            responseBean?.serviceList?.forEach { serviceInfoBean ->
                val serviceInfo = serviceInfoBean.transfer(0)
                // Marked current when its ID matches the cached service for this channel, read
                // before a refresh removes that entry.
                if (TextUtils.equals(serviceInfo.serviceID, currentServiceId)) {
                    serviceInfo.isCurrent = true
                }
                list.add(serviceInfo)
            }
            // After a refresh this is null, so the page becomes the new list instead of being
            // appended.
            val cacheList = CloudStorageServiceManagerImpl.serviceInfoListCache[Pair(cloudDeviceId, channelId)]
            if (cacheList == null) {
                CloudStorageServiceManagerImpl.serviceInfoListCache[Pair(cloudDeviceId, channelId)] = list
            } else {
                cacheList.addAll(list)
            }
            callback.onResponse(0, 0, "")
        } else {
            callback.onResponse(
                result.first,
                result.first,
                TPNetworkContext.getErrorMessage(result.first)
            )
        }
    }
}
