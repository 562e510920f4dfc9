/*
 * Forwards a prepared DevResponse unchanged to the callback when execute runs.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

internal class LteInfoResultNotifier(
    private val callback: DevCallback,
    private val response: DevResponse,
) {
    fun execute() {
        callback.onResponse(response)
    }
}
