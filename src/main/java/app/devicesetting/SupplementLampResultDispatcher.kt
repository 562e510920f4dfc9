/*
 * Forwards the held device response's error code and data to the callback when invoked, in the
 * caller's context.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlinx.coroutines.CoroutineScope

class SupplementLampResultDispatcher(
    private val callback: (Int, String?) -> Unit,
    private val response: DevResponse
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        callback(response.error, response.data)
    }
}
