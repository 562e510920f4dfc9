/*
 * Combines two pending face gallery requests into one result code: the stranger error if nonzero,
 * otherwise the family error, so 0 means both succeeded.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlinx.coroutines.Deferred

class FaceListResultCoroutine(
    private val callback: DevRequestCallback,
    private val strangerFaces: Deferred<DevResponse>,
    private val familyFaces: Deferred<DevResponse>
) {
    suspend operator fun invoke() {
        val result = if (strangerFaces.await().error == 0) {
            familyFaces.await().error
        } else {
            strangerFaces.await().error
        }
        callback.onDevResponse(DevResponse(result, ""))
    }
}
