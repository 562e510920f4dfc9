/*
 * Saves the hide-inactive-channels flag through the setting manager, passing -1 as the third
 * argument. It then reports the returned code to the callback on the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setHideInactiveChannels(
    deviceId: String,
    channelCount: Int,
    hideInactiveChannels: Boolean,
    callback: DevCallback,
) {
    val response = SettingManagerContext.saveHideInactiveChannels(
        deviceId,
        channelCount,
        -1,
        hideInactiveChannels
    )
    // Only the callback runs on Main; the save above runs in the caller's context.
    withContext(Dispatchers.Main) {
        callback.onResponse(DevResponse(response))
    }
}
