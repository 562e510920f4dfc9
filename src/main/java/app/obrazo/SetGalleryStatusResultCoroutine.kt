/*
 * Waits for a deferred device response, then passes its error and data to the callback as a new
 * DevResponse.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlinx.coroutines.Deferred

class SetGalleryStatusResultCoroutine(
    private val callback: DevRequestCallback,
    private val deferred: Deferred<DevResponse>
) {
    suspend fun invokeSuspend() {
        val error = deferred.await().error
        val data = deferred.await().data
        val devResponse = DevResponse(error, data)
        callback.onDevResponse(devResponse)
    }
}
