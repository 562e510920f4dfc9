/*
 * Sends the face group request in a child coroutine of the receiver scope and waits for it. On
 * success, it updates the matching cached config. It then hands the completed job to
 * faceGroupConfigDelivery on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.faceGroupConfigUpdater(
    channelID: Int, msgPushEnabled: Boolean, soundAlarmEnabled: Boolean,
    lightAlarmEnabled: Boolean, isOnlyAlarm: Boolean, deviceID: String,
    listType: Int, callback: DevCallback,
) {
    // If the request throws, await rethrows the exception, and neither the cache update nor the
    // delivery runs.
    val job: Deferred<DevResponse> = async {
        faceGroupConfigRequest(channelID, msgPushEnabled, soundAlarmEnabled, lightAlarmEnabled, isOnlyAlarm, deviceID, listType)
    }
    val response = job.await()
    // Update local list
    if (response.error == 0) {
        val faceConfigList = SettingManagerContext.getFaceComparisonConfigList()
        // Only the first config whose white mode matches isOnlyAlarm is updated. A null list or no
        // match skips the update.
        val faceConfig = faceConfigList?.find { it.isWhiteMode == isOnlyAlarm }
        faceConfig?.apply {
            setMsgPushEnable(msgPushEnabled)
            setSoundAlarmEnable(soundAlarmEnabled)
            setLightAlarmEnable(lightAlarmEnabled)
        }
    }
    withContext(Dispatchers.Main) {
        faceGroupConfigDelivery(callback, job)
    }
}
