/*
 * Asks the cloud to add a device group; on result code 0 it reads groupId from the reply and
 * stores it, with the name, on the device through the manager.
 */
package devicelist

import com.google.gson.JsonParser
import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun addDeviceGroupCoroutine(
    jsonObject : JSONObject, device_list_manager : DeviceListManagerImpl, devId : String, groupName : String
): Pair<Int,String>{
    val res =  TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/", "addDeviceGroup", jsonObject.toString()
    )
    var groupId = ""
    if(res.first == 0){
        val json = JsonParser().parse(res.second)
        val jsonObject = json.asJsonObject
        if(jsonObject != null) {
            groupId = jsonObject.get("groupId").asString
            device_list_manager.setDeviceAttribute(devId, groupId, groupName)
        }
    }
    // The group id stays empty whenever the code is nonzero.
    return (Pair (res.first, groupId))
}
