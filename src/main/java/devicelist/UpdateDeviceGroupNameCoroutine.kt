/*
 * Sends a group-rename request to the cloud and, on code 0, renames the matching cached group bean
 * while holding the lock on the bean list; the raw result is returned either way.
 */
package devicelist

import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun updateDeviceGroupNameCoroutine(requestObject: JSONObject, device_list_manager : DeviceListManagerImpl, groupID : kotlin.String, groupName : kotlin.String): Pair<Int, String>{
    val result =  (TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/", "updateDeviceGroupInfo/post", requestObject.toString()))
    var groupBeans = device_list_manager.getGroupBeans()
    if (result.first == 0) {
        synchronized(groupBeans) {
            // An unknown group id changes nothing; only the first bean with that id is renamed.
            groupBeans.firstOrNull { it.id == groupID }?.let {
                it.name = groupName
            }
        }
        if (result.first == 0){
            TPLog.d("devicelist_manager", "UpdateDeviceGroupName_success")
        }
    }
    return result
}
