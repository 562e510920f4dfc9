/*
 * Passes only the error code of a DevResponse on to a StatusListener and drops its data.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import app.device.callback.StatusListener

class ErrorCodeFinishCallback(private val callback: StatusListener)
    : ((DevResponse) -> Unit) {
    override fun invoke(response: DevResponse) {
        callback.onFinish(response.error)
    }
}
