/*
 * Builds a JSON body that sets the active comparison type and submits it to the cloud face
 * service. On result code 0 it also updates whiteMode on the cached face comparison status bean.
 * The callback always receives the code and its message.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

suspend fun modifyComparisonTypeCoroutine(
    deviceId: String,
    channelId: Int,
    whiteMode: Boolean,
    callback: (Int, String) -> Unit
) {
    val requestBody = JSONObject()
    requestBody.put("deviceId", deviceId)
    requestBody.put("channelId", channelId)
    // True is sent as "0" and false as "1".
    requestBody.put("activeComparisonType", if (whiteMode) "0" else "1")

    val requestPayload = requestBody.toString()
    val networkResult = TPNetworkContext.submitCloudRequestWithSubUrl(
        "/tcss/face/v1/",
        "modifyComparisonType",
        requestPayload,
        "service.bizCloud"
    )

    if (networkResult.first == 0) {
        val faceBean = SettingManagerContext.getFaceComparisonStatusBean()
        faceBean?.let {
            it.whiteMode = whiteMode
        }
    }

    callback(networkResult.first, TPNetworkContext.getErrorMessage(networkResult.first))
}
