/*
 * Stores the hide-inactive-channels setting and hands its result code, with an empty message, to
 * the listener on the main thread.
 */
package devicelist

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import channel.adapter.DevResponseListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setHideInactiveChannelsCoroutine(
    deviceId: Long,
    channelId: Int,
    hideInactive: Boolean,
    callback: DevResponseListener,
) {
    // The storage call runs on the caller's dispatcher; only the callback switches to Main.
    val response = DevResponse(
        TPDeviceInfoStorageContext.setHideInactiveChannels(deviceId, channelId, hideInactive),
        ""
    )
    withContext(Dispatchers.Main) {
        callback.onDevResponse(response)
    }
}
