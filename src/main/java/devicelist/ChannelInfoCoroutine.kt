/*
 * Requests one channel's info from the storage context in the caller's coroutine context and wraps
 * the result in a DevResponse with an empty message. It then hands the response to the listener on
 * the main dispatcher through ChannelInfoCallbackCoroutine.
 */
package devicelist

import channel.adapter.DevResponseListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelInfoCoroutine(
    private val deviceId: String,
    private val channelId: Int,
    private val listener: DevResponseListener,
) {
    suspend operator fun invoke() {
        val devResult = TPDeviceInfoStorageContext.reqGetChannelInfo(deviceId, channelId)
        val response = DevResponse(devResult, "")

        withContext(Dispatchers.Main) {
            ChannelInfoCallbackCoroutine(listener, response)()
        }
    }
}
