/*
 * Loads LTE base info for one channel in the caller's coroutine context, then hands the returned
 * status and bean to the result step on the main dispatcher.
 */
package app.devicesetting

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LteInfoRequestCoroutine(
    private val devId: String, private val channelId: Int, private val type: Int,
    private val callback: DevCallback
) {
    suspend operator fun invoke() {
        val lteInfoPair = LteInfoLoader.queryLteBaseInfo(devId, channelId, type)
        // Saving the info and calling the callback happen on the main thread, after the query has
        // finished.
        withContext(Dispatchers.Main) {
            LteInfoResultCoroutine(lteInfoPair, callback).invoke()
        }
    }
}
