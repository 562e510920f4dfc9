/*
 * Posts JSON to the getSingleServiceTransferableDeviceInfo endpoint and returns the status code
 * and body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun PelreRexServiceManagerImpl.transferableDeviceInfoRequest(
    postData: JSONObject
): Pair<Int, String?> = TPNetworkContext.submitCloudRequestWithSubUrl(
    "/taas/service/v1/",
    "getSingleServiceTransferableDeviceInfo",
    postData.toString(),
    "service.bizCloud"
)

/**
 * Unlike the extension above, this top-level variant needs no receiver, uses the /tcss sub-URL and
 * declares a non-null body.
 */
suspend fun transferableDeviceInfoRequest(jsonObject: JSONObject): Pair<Int, String> =
    TPNetworkContext.submitCloudRequestWithSubUrl("/tcss/service/v1/", "getSingleServiceTransferableDeviceInfo",
        jsonObject.toString(), "service.bizCloud")
