/*
 * Queries LTE status in the caller's coroutine context, then switches to the main dispatcher.
 * There it saves the status only when the code is 0 and reports the code to the callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestLteStatus(
    deviceId: String,
    channelCount: Int,
    listener: Int,
    callback: LoadCallback,
) {
    val result = LteInfoLoader.queryLteStatusInfo(deviceId, channelCount, listener)
    withContext(Dispatchers.Main) {
        // A nonzero code leaves any previously saved status untouched, but the callback still
        // receives that code.
        if (result.first == 0) SettingManagerContext.saveLteStatus(result.second)
        callback.onResponse(DevResponse(result.first))
    }
}
