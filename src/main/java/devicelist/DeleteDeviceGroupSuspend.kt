/*
 * Deletes a device group through the cloud and returns the cloud's code-and-body pair whatever it
 * is. Only when that code is 0 does it remove the group and the homes that point to it from the
 * manager's cached lists. Each list is locked on itself while its iterator removes entries.
 */
package devicelist

import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal class DeleteDeviceGroupSuspend(private val jsonObject: JSONObject, private val manager: DeviceListManagerImpl, private val groupId: String?) {
    suspend fun invoke(): Pair<Int, String> {
        val jsonString: String = jsonObject.toString()
        val result: Pair<Int, String> =
            TPNetworkContext.submitCloudRequestWithSubUrl(
                "/biz/v1/",
                "deleteDeviceGroup",
                jsonString
            )
        // A non-zero code leaves both caches unchanged.
        if (result.first == 0) {
            synchronized(manager.groups) {
                val groupIterator = manager.groups.iterator()

                while (groupIterator.hasNext()) {
                    val groupBean: GroupBean = groupIterator.next()
                    // Every matching group is removed, not just the first; a null groupId matches
                    // groups whose id is null.
                    if (groupBean.id == groupId) {
                        groupIterator.remove()
                    }
                }
            }

            synchronized(manager.homeList) {
                val homeIterator = manager.homeList.iterator()

                while (homeIterator.hasNext()) {
                    val homeBean: HomeBean = homeIterator.next()
                    if (homeBean.groupId == groupId) {
                        // Sync is re-enabled once for each home removed.
                        manager.setSyncEnabled(true)
                        homeIterator.remove()
                    }
                }
            }
            TPLog.d("devicelist_manager", "deleteDeviceGroup_success")
        }
        return result
    }
}
