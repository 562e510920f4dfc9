/*
 * Suspends until the deferred response completes, then passes it to the callback on the calling
 * dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlinx.coroutines.Deferred

suspend fun faceComparisonStatusDelivery(callback: DevCallback, deferred: Deferred<DevResponse>) {
    val resp = deferred.await()
    callback.onResponse(resp)
}
