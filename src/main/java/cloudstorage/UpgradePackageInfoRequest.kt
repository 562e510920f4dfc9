/*
 * Sends the given JSON as text to getUpgradePackageInfo under service.bizCloud, returning the
 * result code and response text.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun upgradePackageInfoRequest(jsonObject: JSONObject): Pair<Int, String> =
    TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/service/v1/", "getUpgradePackageInfo",
        jsonObject.toString(), "service.bizCloud")
