/*
 * Suspends until a response prepared elsewhere completes, then hands it to the callback on the
 * caller's dispatcher; if await throws, the callback is not reached.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlinx.coroutines.Deferred

class FaceComparisonAwaitTask(
        private val callback: DevCallback,
        private val deferred: Deferred<DevResponse>
) {
    suspend fun run() {
        val result = deferred.await()
        callback.onResponse(result)
    }
}
