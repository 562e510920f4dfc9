/*
 * Sends the given UsrDefAudioAlarmGet request for deviceID and channelID through
 * TPDeviceInfoStorageContext.sendDeviceRequest, with httpVersion and true as the last arguments,
 * and returns the DevResponse unchanged; invoke is not suspend.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioAlarmGet

class GetUserDefAudioAlarmCoroutine(
    private val deviceID: String,
    private val channelID: Int,
    private val httpVersion: Int,
    private val userDefAudioAlarmGetReq: UsrDefAudioAlarmGet
) {
    operator fun invoke(): DevResponse {
        return TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceID,
            channelID,
            httpVersion,
            userDefAudioAlarmGetReq,
            true
        )
    }
}
