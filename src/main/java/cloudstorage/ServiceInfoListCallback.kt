package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

class ServiceInfoListCallback(private val a: ResponseHandler<Int>) :
    ResponseHandler<List<CloudStorageServiceInfo>> {
    /**
     * On failure both caches keep their old entries.
     */
    override fun onResponse(i: Int, res: List<CloudStorageServiceInfo>, error: String) {
        if (i == 0) {
            for (info in res) {
                // Both maps use the key (cloudDeviceID, channelID), so a later duplicate
                // overwrites an earlier one.
                PelreRexServiceManagerImpl.cloudServiceInfoMap[Pair(
                    info.cloudDeviceID,
                    info.channelID
                )] = info
                PelreRexServiceManagerImpl.serviceInfoMap[Pair(
                    info.cloudDeviceID,
                    info.channelID
                )] = info
            }
        }
        // The result code is also passed as the value.
        a.onResponse(i, i, error)
    }
}
