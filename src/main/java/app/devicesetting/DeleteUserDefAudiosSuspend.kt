/*
 * Suspends on a device request carrying the given user-defined audio alarm object with
 * isSendSmartAid true, and returns the whole DevResponse, not just its error code.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioAlarmDo

suspend fun deleteUserDefAudiosSuspend(
    deviceId: String, channelId: Int, serviceType: Int,
    userDefAudioAlarmDo: UsrDefAudioAlarmDo
): DevResponse {
    return TPDeviceInfoStorageContext.requestSuspend(deviceId, channelId, serviceType, userDefAudioAlarmDo, isSendSmartAid = true)
}
