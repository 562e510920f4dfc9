/*
 * Delivers a fetched channel info response to its listener; ChannelInfoCoroutine runs it on the
 * main dispatcher.
 */
package devicelist

import channel.adapter.DevResponseListener
import com.jaltatia.deviceinfoliststorage.DevResponse

class ChannelInfoCallbackCoroutine(
    private val listener: DevResponseListener,
    private val response: DevResponse,
) {
    operator fun invoke() {
        listener.onDevResponse(response)
    }
}
