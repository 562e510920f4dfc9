/*
 * Reports a channel's current mutex mode id to a listener. It first syncs the detection mutex
 * config, and only sends a cloud request if the manager then holds a non-empty mutex config list.
 * The mode id is parsed from the reply. The listener is always called on the main dispatcher, and
 * gets -1 and null when no configs are held.
 */
package app.devicesetting

import app.device.callback.ResultListener
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CurrentMutexConfigGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CurrentMutexConfigGetResp
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun currentMutexFetcher(
    deviceId: String, channelId: Int, listLevel: Int,
    resultListener: ResultListener<String>
) {
    // Runs before getMutexConfigs is read, so the emptiness check sees the state left by this
    // sync.
    DeviceSettingHelper.syncDetectionMutexConfig(deviceId, channelId, listLevel)
    val tpDeviceSettingManager = SettingManagerContext
    val mutexConfigs = tpDeviceSettingManager.getMutexConfigs()
    if (mutexConfigs != null && !mutexConfigs.isEmpty()) {
        val devResponse =
            tpDeviceSettingManager.sendCloudRequest(
                deviceId,
                channelId,
                listLevel,
                CurrentMutexConfigGet(),
                true
            )
        // Stays null when the request fails, so the listener gets the nonzero error with no mode
        // id.
        var currentResult: String? = null
        if (devResponse.error == 0) {
            val curResp =
                TPGson.fromJson(devResponse.data, CurrentMutexConfigGetResp::class.java)
            currentResult = curResp?.curMutexConfig?.curMutexMode?.modeId
        }
        withContext(Dispatchers.Main) {
            resultListener.onResult(devResponse.error, currentResult, "")
        }
    } else {
        withContext(Dispatchers.Main) {
            resultListener.onResult(-1, null, "")
        }
    }
}
