/*
 * Updates device order from a map of device IDs to order tags, then reports the resulting code and
 * its message to the optional callback on the main thread.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.GroupOrderTag
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateGroupOrderCoroutine(
    private val groupOrderTags: Map<String, GroupOrderTag>,
    private val manager: DeviceListManagerImpl,
    private val callback: ResponseHandler<String>?
) {
    suspend fun run() {
        val devIds = ArrayList<String>()
        val tagInfos = ArrayList<GroupOrderTag>()

        // One pass over the map fills both lists in the same order, so index i of devIds pairs
        // with index i of tagInfos.
        for ((k, v) in groupOrderTags) {
            devIds.add(k)
            tagInfos.add(v)
        }

        val error = manager.updateDeviceOrderByIndex(devIds, tagInfos, 0)
        withContext(Dispatchers.Main) {
            if (callback != null) {
                callback.onResponse(error, "", TPNetworkContext.getErrorMessage(error))
            }
        }
    }
}
