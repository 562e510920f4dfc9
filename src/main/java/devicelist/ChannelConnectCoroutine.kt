/*
 * Connects a device's channels in order through the storage context, then reports the last result
 * code to the loading callback on the main dispatcher.
 */
package devicelist

import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelConnectCoroutine(
    private val channelIds: ArrayList<Int>,
    private val deviceId: String,
    private val channelType: Int,
    private val callback: LoadingCallback,
) {
    suspend operator fun invoke() {
        val result = Ref.IntRef()
        for (id in channelIds) {
            val channelId = if (id < 0) -1 else id
            result.element = TPDeviceInfoStorageContext.channelConnect(deviceId, channelId, channelType)
            // Stops at the first nonzero code or after a negative id, which is sent as -1; ids [2,
            // -5, 7] call 2, then -1. An empty list reports 0.
            if (result.element != 0 || channelId == -1) {
                break
            }
        }

        withContext(Dispatchers.Main) {
            ChannelFinishCoroutine(callback, result)()
        }
    }
}
