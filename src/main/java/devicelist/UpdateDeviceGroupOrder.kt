/*
 * Posts the given JSON to the cloud biz/v1 updateDeviceGroupInfo/updateOrder method and returns
 * the result pair unparsed.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext

import org.json.JSONObject

suspend fun updateDeviceGroupOrder(jsonObject: JSONObject): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        apiType = "/biz/v1/",
        method = "updateDeviceGroupInfo/updateOrder",
        bodyStr = jsonObject.toString()
    )
}
