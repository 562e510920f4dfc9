/*
 * Sends updateDeviceGroupInfo/post to the cloud and, on success, sets activeMode on the manager's
 * local group beans named in groupIdList; the result is returned unchanged.
 */
package devicelist

import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun updateGroupActiveModeCoroutine(
    paramsJson: JSONObject,
    manager: DeviceListManagerImpl,
    groupIdList: List<String>,
    activeMode: Int,
): Pair<Int, String> {
    val result = TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/v1/",
        "updateDeviceGroupInfo/post",
        paramsJson.toString(),
    )
    if (result.first == 0) {
        TPLog.d("devicelist_manager", "updateDeviceTag_success")
        synchronized(manager.getGroupBeans()) {
            // Ids with no matching bean are skipped, and where several beans share an id only the
            // first one changes.
            groupIdList.forEach { groupId ->
                manager.getGroupBeans()
                    .firstOrNull { it.id == groupId }
                    ?.activeMode = activeMode
            }
        }
    }
    return result
}
