package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

/**
 * Posts to getSingleServiceTransferableDeviceInfo and returns the unparsed (code, body) pair.
 */
suspend fun PelreRexServiceManagerImpl.transferableDeviceInfoRequest(
    postData: JSONObject
): Pair<Int, String?> = TPNetworkContext.submitCloudRequestWithSubUrl(
    "/taas/service/v1/",
    "getSingleServiceTransferableDeviceInfo",
    postData.toString(),
    "service.bizCloud"
)
