/*
 * Refreshes the service info cache from a list response and passes the code to the handler as both
 * code and data. On code 0, every entry is reset before the new list is stored by device and
 * channel and marked used.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

class ServiceInfoListCallback(private val callback: ResponseHandler<Int>) : ResponseHandler<List<CloudStorageServiceInfo>> {
    override fun onResponse(code: Int, res: List<CloudStorageServiceInfo>, error: String) {
        if (code == 0) {
            // Entries missing from the response keep their cached value but end up marked unused.
            CloudStorageServiceManagerImpl.serviceInfoCache.entries.forEach {
                it.value.setIsUsedInMyCloudStorage(false)
            }
            for (serviceInfo in res) {
                CloudStorageServiceManagerImpl.serviceInfoCache[Pair(serviceInfo.cloudDeviceID, serviceInfo.channelID)] =
                    serviceInfo
                CloudStorageServiceManagerImpl.serviceInfoCache[Pair(serviceInfo.cloudDeviceID, serviceInfo.channelID)]
                    ?.setIsUsedInMyCloudStorage(true)
            }
        }
        callback.onResponse(code, code, error)
    }
}
