/*
 * Posts the JSON body as a string to the service endpoint, calling enableService when enable is
 * true and disableService otherwise.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal suspend fun enableServiceCoroutine(enable: Boolean, jsonData: JSONObject) =
    TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/service/v1/",
        if (enable) "enableService" else "disableService",
        jsonData.toString(),
        "service.bizCloud",
    )
