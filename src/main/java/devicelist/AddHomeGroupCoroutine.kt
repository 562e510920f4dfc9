/*
 * Sends an addDeviceGroup cloud request and, on success, inserts a new custom home into the
 * manager's shared home list and enables sync; the code and body are returned unchanged either
 * way.
 */
package devicelist

import com.google.gson.JsonParser
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun addHomeGroupCoroutine(
    paramsJson: JSONObject,
    manager: DeviceListManagerImpl,
    groupName: String,
): Pair<Int, String> {
    val result = TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/v1/",
        "addDeviceGroup",
        paramsJson.toString(),
    )
    val errorCode = result.first
    if (errorCode == 0) {
        // On code 0 the body must be a JSON object carrying a string groupId.
        val groupId = JsonParser().parse(result.second).asJsonObject.get("groupId").asString
        synchronized(manager.homeList) {
            // Index 1 places the new home after the first entry, so the list must already hold at
            // least one entry.
            manager.homeList.add(1, HomeBean(groupId, groupName, "CUSTOM", 0, 0, false))
        }
        manager.setSyncEnabled(true)
    }
    return Pair(result.first, result.second)
}
