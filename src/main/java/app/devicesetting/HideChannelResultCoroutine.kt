/*
 * Wraps a hide-channel result code in a DevResponse with empty data and passes it to the callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

internal class HideChannelResultCoroutine(
    private val callback: DevCallback,
    private val result: Int
) {
    operator fun invoke() {
        callback.onResponse(DevResponse(result, ""))
    }
}
