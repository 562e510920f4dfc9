/*
 * Submits the wrapped JSON object as a getServiceTransferableDeviceListByPage request on the v1
 * service path and returns the (code, body) pair as is.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

internal class CloudReqGetTransferDevicesLambda(private val jsonObject: JSONObject) {

    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/taas/service/v1/",
            "getServiceTransferableDeviceListByPage",
            jsonObject.toString(),
            "service.bizCloud"
        )
    }
}
