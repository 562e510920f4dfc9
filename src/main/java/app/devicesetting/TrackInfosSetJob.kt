/*
 * Builds a set request that carries tracking scale, time and return time for one detection, and
 * sends it to the device. On success it updates the cached tracking info under the same key. The
 * callback then gets the device error code on the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun trackInfosSetJob(trackScale: Float, trackTime: Int, trackBackTime: Int, deviceID: String, channelID: Int, sensorID: Int, detectionSubType: Int, callback: (Int) -> Unit) {
    // Values are sent as strings, so 1.5f becomes "1.5".
    val trackInfo = JSONObject().apply {
        put("track_scale", trackScale.toString())
        put("track_time", trackTime.toString())
        put("track_backtime", trackBackTime.toString())
    }
    val content = JSONObject().apply {
        put(TPDeviceInfoStorageContext.buildMultiSensorName(deviceID, channelID, sensorID, false, "track_info"), trackInfo)
    }
    // This key both names the request section and finds the cache entry, so the two must stay the
    // same.
    val updateKey = SettingMsgDetectionImp.getDetectionKey(deviceID, channelID, sensorID, detectionSubType)
    val json = JSONObject().apply {
        put("method", "set")
        put(updateKey, content)
    }

    // The cache changes only on error code 0, and the callback runs whatever the code.
    TPDeviceInfoStorageContext.sendDevRequest(deviceID, channelID, sensorID, json.toString(), false).let {
        withContext(Dispatchers.Main) {
            if (it.error == 0) {
                SettingManagerContext.getTargetTrackInfoMap()?.get(updateKey)?.apply {
                    this.trackScale = trackScale
                    this.trackTime = trackTime
                    this.trackBackTime = trackBackTime
                }
            }

            callback(it.error)
        }
    }
}
