/*
 * On a success code, this picks the service with the given ID from the list cached for this device
 * and channel. It stores that service as the channel's single cached service entry, then reports
 * 0. Any other code goes back with its error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ServiceCacheLookupHandler(
    private val cloudDeviceId: String,
    private val channelId: Int,
    private val callback: ResponseHandler<Int>,
    private val serviceId: String
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            // If no list is cached or no ID matches, serviceInfoCache stays unchanged, but success
            // is still reported.
            CloudStorageServiceManagerImpl.serviceInfoListCache[Pair(cloudDeviceId, channelId)]?.find {
                it.serviceID == serviceId
            }?.let {
                CloudStorageServiceManagerImpl.serviceInfoCache[Pair(cloudDeviceId, channelId)] = it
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
