/*
 * Sends a detection setting request. On error code 0 it copies the new target tracking flag into
 * the cached detection entry, then reports the code on the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun targetTrackEnabledJob(deviceID: String, channelID: Int, detectionType: Int, detectionOption: Any, detectionSubType: Int, targetTrackEnabled: Boolean, callback: (Int) -> Unit) {
    val response = SettingManagerContext.sendSettingRequest(deviceID, channelID, detectionType, detectionOption, false)
    withContext(Dispatchers.Main) {
        if (response.error == 0) {
            // A missing map or key leaves the cache unchanged, and the callback still runs.
            SettingManagerContext.getDetectionNotifyListMap()?.get(SettingMsgDetectionImp.getDetectionKey(deviceID, channelID, detectionType, detectionSubType))?.apply {
                this.targetTrackEnabled = targetTrackEnabled
            }
        }
        callback(response.error)
    }
}
