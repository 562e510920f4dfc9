/*
 * Wraps a watched-face reply bean and, when invoked, hands the listener a DevResponse holding the
 * bean's errorCode, or -1 if the bean is null, along with the device id.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import kotlinx.coroutines.CoroutineScope

internal class FollowedFaceListResultHandler(
    private val listener: DevRequestCallback,
    private val bean: FaceWatchedRespBean?,
    private val deviceId: String
) {
    suspend fun invoke(it: CoroutineScope) {
        listener.onDevResponse(
            DevResponse(
                bean?.errorCode ?: -1,
                deviceId
            )
        )
    }
}
