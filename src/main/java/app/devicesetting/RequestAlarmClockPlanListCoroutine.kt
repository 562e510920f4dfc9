/*
 * Sends an alarm clock plan request for one device channel and hands back the raw device response
 * without parsing it.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqAudioAlarmClockPlan

class RequestAlarmClockPlanListCoroutine(
    private val deviceID: String,
    private val channelId: Int,
    private val requestType: Int,
) {
    suspend operator fun invoke(): DevResponse {
        // The request bean is built with no arguments; device, channel and request type go to
        // sendDeviceRequest as separate parameters.
        val reqBeanList = ReqAudioAlarmClockPlan()
        val deviceGreeterInfoResponse =
            TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceID,
                channelId,
                requestType,
                reqBeanList
            )

        return deviceGreeterInfoResponse
    }
}
