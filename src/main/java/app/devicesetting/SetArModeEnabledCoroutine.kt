/*
 * Sets AR mode through SettingManagerContext in the caller's coroutine context, then delivers the
 * returned error code to the callback on the main thread.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setArModeEnabled(
    deviceId: String,
    channel: Int,
    enable: Boolean,
    callback: (errorCode: Int) -> Unit
) {
    val result = SettingManagerContext.setARModeEnabled(deviceId, channel, enable)
    withContext(Dispatchers.Main) {
        callback(result)
    }
}
