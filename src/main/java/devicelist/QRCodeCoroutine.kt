/*
 * Requests the QR code for one cloud device by posting a JSON body that holds only its deviceId,
 * and returns the network result pair unchanged.
 */
package devicelist

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair
import org.json.JSONObject

internal suspend fun qrCodeCoroutine(cloudDeviceId: String): Pair<Int, String> {
    val data = JSONObject().apply {
        put("deviceId", cloudDeviceId)
    }.toString()

    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/biz/v1/",
        "getQRCodeByDeviceId",
        data
    )
}
